/*
 * Declares loading facts page by page, either as a refresh or after a scroll, and marking a fact
 * as a favourite.
 */
package app.welletro

import app.base.Presenter

interface FactsPresenter:Presenter {
    fun loadFacts(isRefresh: Boolean, itemCount: Int, lastVisiblePosition: Int)

    fun addFavourite(factId: Int)

}

/*
 * Declares loading favourites for a given factStatus, either as a refresh or after a scroll, using
 * the same paging arguments as the facts screen.
 */
package app.welletro

import app.base.Presenter

interface FavouritesPresenter:Presenter {
    fun loadFavourites(factStatus:Int, isRefresh: Boolean, itemCount: Int, lastVisiblePosition: Int)
}

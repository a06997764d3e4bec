/*
 * Adds loadFacts to the base Presenter contract for the featured list.
 */
package app.blog

import app.base.Presenter

interface BlogPresenter : Presenter {
    fun loadFacts()
}

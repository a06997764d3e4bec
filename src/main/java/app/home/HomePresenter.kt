/*
 * Actions the home screen forwards to its presenter, plus the current fact id.
 */
package app.home

import app.base.Presenter

interface HomePresenter : Presenter {
    fun loadTodayFact()
    fun likeOrDislike(isLike: Boolean)
    val factId: Int
    fun share()
    fun addFavourite()
}

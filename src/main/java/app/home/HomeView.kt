/*
 * Callbacks the presenter uses to display today's fact and to start sharing its text.
 */
package app.home

import app.base.BaseView

interface HomeView : BaseView {
    fun shareFact(fact: String)
    fun showFact(
        userName: String, fact: String, likeIcon: Int, likeCount: String, dislikeIcon: Int,
        dislikeCount: String, favIcon: Int, isGuest: Boolean
    )
}

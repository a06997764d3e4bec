/*
 * Declares what the comments screen can ask for: posting a comment on a fact, and loading its
 * comments either as a refresh or after a scroll.
 */
package app.welletro

import app.base.Presenter

interface CommentsPresenter:Presenter {
    fun addComment(commentText:String, factId:Int)
    fun loadComments(factId:Int, isRefresh:Boolean, itemCount:Int, lastVisiblePosition:Int)
}

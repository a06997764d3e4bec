/*
 * Callbacks the comments presenter uses to show a list, ask for a reload after a post, and show
 * the empty state.
 */
package app.welletro

import app.base.BaseView
import com.dorlanix.data.model.CommentDetails
import java.util.ArrayList

interface CommentsView:BaseView {
    fun showComments(comments:ArrayList<CommentDetails>)
    fun refreshComments()
    fun showEmpty()
}

/*
 * Talks to the server for the comments screen. addComment posts a new comment and, when it
 * succeeds, asks the view to refresh; loadComments fetches a fact's comments and passes them to
 * the view. The loading, hasMore and offset fields are shared between calls and callbacks, and
 * they gate scroll loads: a scroll load runs only when none is pending, more comments are expected
 * and the last row is visible. Both methods do nothing when AppUtils reports no network, and every
 * callback checks isActive before touching the view.
 */
package app.welletro

import app.base.ApiCallback
import app.base.BasePresenter
import app.helpers.AppUtils
import com.dorlanix.data.model.CommentDetails
import com.dorlanix.data.model.CommentsResponse
import com.dorlanix.data.model.Dependencies
import com.indemand.fotd.R
import app.network.ApiResponse
import java.util.ArrayList

class CommentsPresenterImpl(private var view:CommentsView):BasePresenter(),CommentsPresenter {
    /**
     * This is the last list handed to the view. A refresh replaces it, and a scroll load clears it
     * and refills it.
     */
    private var comments:ArrayList<CommentDetails> = ArrayList()
    /**
     * Each scroll load moves this forward by pageSize, and a failed scroll load moves it back.
     */
    private var offset: Int = 0
    /**
     * Set to false once a scroll load returns fewer than pageSize comments. Nothing here sets it
     * back to true, so later scroll loads in this presenter stop.
     */
    private var hasMore:Boolean=true
    val pageSize: Int = 10
    /**
     * True only from the start of a scroll load until its callback runs. It also decides which
     * branch onSuccess takes.
     */
    private var loading:kotlin.Boolean=false

    override fun addComment(commentText: String, factId: Int) {
        if (AppUtils.isNetworkConnected()) {
            // The user id and name are read from Dependencies at call time, so they come from
            // whatever session was stored last.
            val requestParams =
                mapOf(
                    "access_token" to Dependencies.getAccessToken(),
                    "fact_id" to factId,
                    "user_id" to Dependencies.getUserDetails().userId,
                    "user_name" to Dependencies.getUserDetails().name,
                    "comment_text" to commentText,
                )
            // Progress is shown before the post and hidden again in each of the three callbacks.
            view.showProgress()
            apiClient.post("fact/addComment", requestParams, object : ApiCallback {
                override fun onError(message: String) {
                    if (isActive) {
                        view.hideProgress()
                        view.showMessage(message, 0)
                    }
                }

                override fun onSuccess(response: ApiResponse) {
                    if(isActive){
                        view.hideProgress()
                        // After a successful post, the view reloads the comments; the new comment
                        // is not inserted locally.
                        view.refreshComments()
                    }
                }

                override fun onFailure() {
                    if (isActive) {
                        view.hideProgress()
                        view.showMessageResource(R.string.please_try_again, 0)
                    }
                }

            })
        }
    }


    override fun loadComments(factId: Int, isRefresh: Boolean, itemCount: Int, lastVisiblePosition: Int) {
        if (AppUtils.isNetworkConnected()) {
            // A refresh skips the gate below and leaves loading false, so its result takes the
            // replace branch in onSuccess.
            if (!isRefresh) {
                if (loading || !hasMore) {
                    return
                }
                // A scroll load runs only when the last visible row is the last item. For example,
                // with itemCount 10 it needs lastVisiblePosition 9; at 8 nothing is fetched.
                if (itemCount != lastVisiblePosition + 1) {
                    return
                }
                // loading is set before the request is sent, so another scroll event that arrives
                // while waiting returns at the check above.
                loading = true
                offset += pageSize
            }
            val requestParams =
                mapOf(
                    "access_token" to Dependencies.getAccessToken(),
                    "fact_id" to factId,
                )
            apiClient.get("fact/comments", requestParams, object : ApiCallback {
                override fun onError(message: String) {
                    // A page that did not arrive is asked for again on the next scroll.
                    if (loading) { loading = false; offset -= pageSize }
                    if (isActive) {
                        view.hideProgress()
                        view.showMessage(message, 0)
                    }
                }

                override fun onSuccess(response: ApiResponse) {
                    if (isActive) {
                        val commentsResponse: CommentsResponse = response.parse(CommentsResponse::class.java)
                        // There are three cases. A non-empty list outside a scroll load replaces
                        // the list. Any non-null list during a scroll load refills it and updates
                        // hasMore: for example, 7 comments with pageSize 10 set hasMore to false.
                        // A null list, or an empty list outside a scroll load, shows the empty
                        // state.
                        if(commentsResponse.getComments()!=null && commentsResponse.getComments().size>0 && !loading){
                            comments = commentsResponse.getComments()
                            view.showComments(comments)
                        }else  if(commentsResponse.getComments()!=null && loading){
                            hasMore = commentsResponse.getComments().size >= pageSize
                            comments.clear()
                            comments.addAll(commentsResponse.getComments())
                            loading = false
                            view.showComments(comments)
                        }else{
                            view.showEmpty()
                        }
                    }
                }

                override fun onFailure() {
                    if (loading) { loading = false; offset -= pageSize }
                    if (isActive) {
                        view.hideProgress()
                        view.showMessageResource(R.string.please_try_again, 0)
                    }
                }

            })
        }
    }
}

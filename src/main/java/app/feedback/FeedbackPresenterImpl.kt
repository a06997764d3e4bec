/*
 * Drives the feedback screen. setRating records a rating and rebuilds the comment options the view
 * shows, and submitFeedback checks the rating and the chosen options before posting them with the
 * free text to feedback/add. Both methods share the comments list, so selections made on the
 * objects passed to showOptions are what submission later reads. setRating must be called before a
 * submission can go through, because rating stays -1 until then and submitFeedback stops at that
 * check.
 */
package app.feedback

import app.base.ApiCallback
import app.base.BasePresenter
import app.network.ApiResponse
import com.dorlanix.data.model.CommentObj
import com.dorlanix.data.model.Dependencies
import com.indemand.fotd.R

/**
 * The type FeedbackPresenterImpl - Presenter implementation
 * @see FeedbackPresenter
 */
class FeedbackPresenterImpl(
    private var view: FeedbackView
) : BasePresenter(), FeedbackPresenter {
    /**
     * Holds the options for the current rating. The view receives this same list, and isSelected
     * on its objects is read back when submitting.
     */
    private val comments = ArrayList<CommentObj>()
    /**
     * -1 marks that no rating has been chosen yet.
     */
    private var rating = -1


    /**
     * Build a comma separated string from selected comments
     *
     * @return comma separated comments string
     */
    private fun buildCommentsString(): String {
        // Appends each selected comment followed by ", ", so choosing "buggy" and "other" yields
        // "buggy, other, ". With nothing selected the result is empty.
        val commentsString = StringBuffer()
        for (c in comments) {
            if (c.isSelected) {
                commentsString.append(c.comment)
                commentsString.append(", ")
            }
        }
        return commentsString.toString()

    }

    /**
     *Comments selected by the user or not
     */
    private fun hasSelectedComment(): Boolean {
        for (obj in comments) {
            if (obj.isSelected)
                return true
        }
        return false
    }

    /**
     * Select user perceived satisfaction level rating
     *@param rating rating value selected
     */
    override fun setRating(rating: Int) {
        this.rating = rating
        // Clearing first drops the previous rating's options and their selections, so changing the
        // rating starts with nothing selected.
        comments.clear()
        with(view)
        {
            resetRatingStars()
            // A rating outside 1 to 3 adds no options and calls none of the show*Options methods,
            // yet showOptions below still runs with the empty list.
            when (rating) {

                1 -> {
                    comments.add(CommentObj("wrong information"))
                    comments.add(CommentObj("grammar issues"))
                    comments.add(CommentObj("buggy"))
                    comments.add(CommentObj("design issues"))
                    comments.add(CommentObj("not compatible"))
                    comments.add(CommentObj("other"))

                    showPoorOptions()
                }
                2 -> {

                    comments.add(CommentObj("irrelevant design"))
                    comments.add(CommentObj("less data"))
                    comments.add(CommentObj("lagging"))
                    comments.add(CommentObj("grammar issues"))
                    comments.add(CommentObj("tough to use"))
                    comments.add(CommentObj("other"))
                    showMediumOptions()
                }
                3 -> {

                    comments.add(CommentObj("design"))
                    comments.add(CommentObj("easy to use"))
                    comments.add(CommentObj("relevant facts"))
                    comments.add(CommentObj("other"))
                    showBestOptions()
                }
            }
            showOptions(comments)
        }

    }

    /**
     * Submit the user inputs of feedback screen
     * @param feedback feedback message given by the user
     */
    override fun submitFeedback(feedback: String) {
        // Checks run in order, and each failure shows one message and stops: no rating, then no
        // selected option, then no network.
        if (rating == -1) {
            view.showMessageResource(R.string.feedback_no_rating, 0)
        } else if (!hasSelectedComment()) {
            // The else branch covers rating 3 and any other value except -1, such as 5, for which
            // no options exist and so none can be selected.
            when (rating) {
                1 -> view.showMessageResource(R.string.feedback_mesaage_poor, 0)
                2 -> view.showMessageResource(R.string.feedback_mesaage_medium, 0)
                else -> view.showMessageResource(R.string.feedback_mesaage_best, 0)
            }
        } else {
            when {
                !isNetworkConnected -> view.showMessageResource(R.string.error_no_internet, 0)
                else -> {
                    view.showProgress()
                    apiClient.request(
                        "feedback/add",
                        mapOf(
                            "access_token" to Dependencies.getAccessToken(),
                            "rating" to rating,
                            "comments" to buildCommentsString(),
                            "feedback" to feedback,
                            "device_type" to 2
                        ),
                        object : ApiCallback {
                            override fun onSuccess(response: ApiResponse) {
                                // Callbacks touch the view only while isActive holds. Each outcome
                                // hides the progress shown before the request.
                                if (isActive) {
                                    view.hideProgress()
                                    // The sheet cannot be dismissed, and only its okay action
                                    // closes the screen, so the user acknowledges success before
                                    // leaving.
                                    view.showBottomSheet(
                                        getString(R.string.feedback_success_title),
                                        getString(R.string.feedback_success_message),
                                        cancelable = false,
                                        getString(R.string.text_okay),
                                        Runnable { view.closeScreen() })
                                }
                            }

                            override fun onError(message: String) {
                                if (isActive) {
                                    view.hideProgress()
                                    view.showMessage(message, 0)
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
        }
    }


}

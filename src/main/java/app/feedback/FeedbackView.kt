package app.feedback

import app.base.BaseView
import com.dorlanix.data.model.CommentObj

/**
 * Callback interface for feedback screen
 *
 */
interface FeedbackView : BaseView {

    /**
     * Show comments for poor rating
     */
    fun showPoorOptions()

    /**
     * Show comments for medium rating
     */
    fun showMediumOptions()

    /**
     * Show comments for best rating
     */
    fun showBestOptions()


    /**
     * Invoked from the success sheet's button to leave the feedback screen.
     */
    fun closeScreen()

    /**
     * show options
     */
    fun showOptions(options: ArrayList<CommentObj>)

    /**
     * Reset the rating stars to unselected
     */
    fun resetRatingStars()
}

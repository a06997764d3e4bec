package app.feedback

import app.base.Presenter

/**
 * Presenter interface for feedback screen
 *
 */
interface FeedbackPresenter : Presenter {

    fun submitFeedback(feedback: String)

    /**
     * Replaces the offered comments with the set for ratings 1 to 3.
     */
    fun setRating(rating: Int)
}

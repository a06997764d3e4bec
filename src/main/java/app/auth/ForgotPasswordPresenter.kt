package app.auth

import app.base.Presenter

/**
 * Presenter interface for forget password screen
 *
 */
interface ForgotPasswordPresenter : Presenter {
    /**
     * Asks the server to send a password reset for this email address.
     */
    fun requestPasswordReset(email: String)
}

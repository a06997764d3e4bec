package app.auth

import app.base.BaseView

/**
 * Callback interface for forget password screen
 *
 */
interface ForgotPasswordView : BaseView {
    /**
     * Show reset password sent message
     */
    fun showPasswordResetSent()
}

package profile.password

import app.base.BaseView

/**
 * Defines Ui interaction for changing password
 */
interface PasswordChangeView : BaseView {

    /**
     * Called once the server has accepted the new password.
     */
    fun onPasswordChanged()
}

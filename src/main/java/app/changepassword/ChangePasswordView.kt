package app.changepassword

import app.base.BaseView

/**
 * view layer for Change Password Screen.
 */
interface ChangePasswordView : BaseView {
    /**
     * Called only after the server reports code 200.
     */
    fun onPasswordChanged()
}

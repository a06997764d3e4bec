package app.changepassword

import app.base.Presenter

/**
 * presenter layer for Change Password Screen.
 */
interface ChangePasswordPresenter : Presenter {
    /**
     * Validates both passwords locally before calling the server.
     */
    fun changePassword(oldPassword: String, newPassword: String)
}

package profile.password

import app.base.Presenter

/**
 * Defines contract of change password screen
 */
interface PasswordChangeContract : Presenter {

    /**
     * Sends the new password with the given access token; validation happens in the
     * implementation.
     */
    fun changePassword(accessToken: String, password: String)
}

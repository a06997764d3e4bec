/*
 * Declares the sign-in actions: logging in with an email and password (isGuest defaults to false),
 * and registering a guest from a device id.
 */
package auth

import app.base.Presenter

interface LoginView : Presenter {
    fun loginUser(email: String, password: String, isGuest: Boolean = false)
    fun registerGuest(deviceId: String)
}

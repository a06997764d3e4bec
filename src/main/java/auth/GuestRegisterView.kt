/*
 * Callback the login presenter calls once a session has been stored.
 */
package auth

import app.base.BaseView

interface GuestRegisterView : BaseView{
    fun onRegistered()
}

/*
 * Declares the registration action that a presenter must offer its view.
 */
package app.register

import app.base.Presenter

interface RegisterPresenter : Presenter {
    fun register(name: String, email: String, password: String)
}

/*
 * Adds openHome to the base view, called after registration succeeds.
 */
package app.register

import app.base.BaseView

interface RegisterView : BaseView {
    fun openHome()
}

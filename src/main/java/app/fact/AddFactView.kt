/*
 * Screen contract for adding a fact: the base view operations plus closing.
 */
package app.fact

import app.base.BaseView

interface AddFactView : BaseView {
    fun close()
}

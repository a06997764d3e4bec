/*
 * Presenter contract for submitting a single fact string, alongside the base lifecycle hooks.
 */
package app.fact

import app.base.Presenter

interface AddFactPresenter : Presenter {
    fun addFact(fact: String)
}

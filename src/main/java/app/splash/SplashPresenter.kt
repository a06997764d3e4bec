/*
 * Extends the base Presenter contract with a single start entry point.
 */
package app.splash

import app.base.Presenter

interface SplashPresenter : Presenter{
    fun start()
}

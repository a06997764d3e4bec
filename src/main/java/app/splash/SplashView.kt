/*
 * Declares the navigation actions that the splash presenter drives: showing login, showing home,
 * or opening the store.
 */
package app.splash

import app.base.BaseView

interface SplashView : BaseView {
    fun showLogin()
    fun showHome()
    fun openStore(packageName: String,link:String)
}

/*
 * Lifecycle hooks for presenters: one for start and one for destroy.
 */
package app.base

interface Presenter {
    fun onStart()
    fun onDestroy()
}

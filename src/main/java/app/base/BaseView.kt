/*
 * UI operations a presenter can call on its screen: show and hide progress, snackbar messages by
 * text or by resource, and bottom sheets with one or two buttons.
 */
package app.base

interface BaseView {

    fun showProgress()
    fun showMessage(message: String, length: Int)
    fun showMessageResource(messageResId: Int, length: Int)
    fun showBottomSheetWithButtons(
        title: String?, message: String, cancelable: Boolean, positiveBtnText: String, negativeBtnText: String?,
        positiveRunnable: Runnable?, negativeRunnable: Runnable?
    )

    fun showBottomSheet(title: String, message: String, cancelable: Boolean, positiveBtnText: String, runnable: Runnable?)
    fun hideProgress()
}

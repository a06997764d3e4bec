/*
 * Gives fragments the same BaseView operations as the activity base: a reused progress dialog,
 * snackbar messages colored by kind, and one- or two-button bottom sheets. Dialogs are built with
 * the Context stored in onAttach, so every dialog method needs the fragment to have been attached
 * first. Snackbars attach to the hosting activity's content view and are skipped when the fragment
 * has no activity. viewCache is emptied in onDestroyView, which ties its entries to the current
 * view.
 */
package app.base

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.indemand.fotd.R
import com.wang.avi.AVLoadingIndicatorView

/**
 * Base fragment providing progress dialog, snackbar message and bottom sheet helpers
 */
open class BaseFragment : Fragment(), BaseView {

    /**
     * Set in onAttach; the dialog and snackbar code read it, and reading it before the first
     * attach throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    /**
     * Built on the first showProgressDialog call and reused for every later call; it stays null
     * until then.
     */
    private var progressDialog: Dialog? = null

    // Cache of views by id, cleared when the view is destroyed
    val viewCache = mutableMapOf<Int, View>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    /**
     * If you need to show a normal progress of 'undefined' duration
     */
    open fun showProgressDialog(message: String?) {
        // The message only takes effect when the dialog is built. For example,
        // showProgressDialog("Loading"), then hideProgress, then showProgress still shows
        // "Loading".
        if (progressDialog == null) {
            progressDialog = Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar)
            progressDialog?.setContentView(R.layout.dialog_progress)
            progressDialog?.setCancelable(false)
            val tvMessage = progressDialog?.findViewById<AppCompatTextView>(R.id.dialog_progress_tv_message)
            progressDialog?.findViewById<AVLoadingIndicatorView>(R.id.dialog_progress_iv_loading)
            if (message != null) {
                tvMessage?.visibility = View.VISIBLE
                tvMessage?.text = message
            } else {
                tvMessage?.visibility = View.GONE
            }
        }
        // The dialog is shown only when it is not already visible, so repeated calls open a single
        // dialog.
        if (progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    /**
     * Delegates with no negative button text and no negative action.
     */
    override fun showBottomSheet(title: String, message: String, cancelable: Boolean, positiveBtnText: String, runnable: Runnable?) {
        showBottomSheetWithButtons(title, message, cancelable, positiveBtnText, null, runnable, null)
    }

    override fun showBottomSheetWithButtons(
        title: String?, message: String, cancelable: Boolean, positiveBtnText: String,
        negativeBtnText: String?, positiveRunnable: Runnable?, negativeRunnable: Runnable?
    ) {
        val bottomSheetDialog = BottomSheetDialog(mContext, R.style.BaseBottomSheetDialogThem)
        bottomSheetDialog.setContentView(R.layout.dialog_bottom_message)
        bottomSheetDialog.setCancelable(cancelable)
        // The same flag controls back press and outside touch; dismissing the sheet this way runs
        // neither Runnable.
        bottomSheetDialog.setCanceledOnTouchOutside(cancelable)
        bottomSheetDialog.findViewById<AppCompatTextView>(R.id.bottom_dialog_tv_message)!!.text = message

        // The slide handle appears only on cancelable sheets.
        if (cancelable)
            bottomSheetDialog.findViewById<AppCompatImageView>(R.id.bottom_dialog_iv_slide)!!.visibility = View.VISIBLE
        else
            bottomSheetDialog.findViewById<AppCompatImageView>(R.id.bottom_dialog_iv_slide)!!.visibility = View.GONE

        // A null or empty title hides the title view.
        if (title != null && title.isNotEmpty()) {
            bottomSheetDialog.findViewById<AppCompatTextView>(R.id.bottom_dialog_tv_title)!!.visibility = View.VISIBLE
            bottomSheetDialog.findViewById<AppCompatTextView>(R.id.bottom_dialog_tv_title)!!.text = title
        } else {
            bottomSheetDialog.findViewById<AppCompatTextView>(R.id.bottom_dialog_tv_title)!!.visibility = View.GONE
        }

        // Without negative text the button is hidden, and negativeRunnable never runs.
        if (negativeBtnText != null && negativeBtnText.isNotEmpty()) {
            bottomSheetDialog.findViewById<AppCompatButton>(R.id.bottom_dialog_btn_negative)!!.text = negativeBtnText
            bottomSheetDialog.findViewById<AppCompatButton>(R.id.bottom_dialog_btn_negative)!!.setOnClickListener {
                onNegativeClick(bottomSheetDialog, negativeRunnable, it)
            }
        } else {
            bottomSheetDialog.findViewById<AppCompatButton>(R.id.bottom_dialog_btn_negative)!!.visibility = View.GONE
        }

        // The positive button always shows; its runnable may be null, in which case the click only
        // dismisses the sheet.
        bottomSheetDialog.findViewById<AppCompatButton>(R.id.bottom_dialog_btn_positive)!!.text = positiveBtnText
        bottomSheetDialog.findViewById<AppCompatButton>(R.id.bottom_dialog_btn_positive)!!.setOnClickListener {
            onPositiveClick(bottomSheetDialog, positiveRunnable, it)
        }

        bottomSheetDialog.show()
    }

    /**
     * Dismiss is called before the action runs, for both buttons.
     */
    private fun onPositiveClick(bottomSheetDialog: BottomSheetDialog, runnable: Runnable?, view: View) {
        bottomSheetDialog.dismiss()
        runnable?.run()
    }

    private fun onNegativeClick(bottomSheetDialog: BottomSheetDialog, runnable: Runnable?, view: View) {
        bottomSheetDialog.dismiss()
        runnable?.run()
    }

    /**
     * This is a no-op when no dialog exists or it is not showing; the dialog itself is kept for
     * reuse.
     */
    override fun hideProgress() {
        progressDialog?.let {
            if (it.isShowing)
                it.dismiss()
        }
    }

    override fun showProgress() {
        showProgressDialog(null)
    }

    /**
     * Open, so subclasses can extend the clearing; it is called from onDestroyView.
     */
    open fun clearViewCache() = viewCache.clear()

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after super.onDestroyView, so cached views do not outlive the
        // destroyed view hierarchy.
        clearViewCache()
    }

    /**
     * Shows a short Snackbar on the hosting activity's content view, on the UI thread.
     * Does nothing when the fragment is not attached to an activity.
     *
     * @param message The text to show
     * @param length  1 for a success, 2 for a plain message, anything else for an error
     */
    fun showSnackbar(message: String, length: Int) {
        // When activity is null, the safe call skips the whole block and nothing is shown.
        activity?.runOnUiThread {
            try {
                val v = activity?.findViewById<View>(android.R.id.content)
                // If the content view is missing, the assertion throws inside the try and the
                // message is dropped.
                val snackbar = Snackbar.make(v!!, message, Snackbar.LENGTH_SHORT)
                val snackbarView = snackbar.view
                val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
                textView.maxLines = 3
                textView.gravity = Gravity.CENTER_HORIZONTAL
                textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                // Styling uses the Context stored at attach time, not the activity looked up
                // above.
                textView.setTextAppearance(mContext, R.style.Font_Regular)
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                // 1 gives the success color, 2 the message color, and any other value the error
                // color.
                when (length) {
                    1 -> snackbarView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.snackbar_bg_color_success))
                    2 -> snackbarView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.snackbar_bg_color_message))
                    else -> snackbarView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.snackbar_bg_color_error))
                }
                snackbar.show()
            } catch (e: Exception) {
                // Any exception is printed, and the snackbar is not shown.
                e.printStackTrace()
            }
        }
    }

    override fun showMessage(message: String, length: Int) {
        showSnackbar(message, length)
    }

    /**
     * Shows a short Snackbar with the given string resource on the hosting activity's content view.
     *
     * @param messageResId The resource id of the string resource to use.
     * @param length  1 for a success, 2 for a plain message, anything else for an error
     */
    override fun showMessageResource(messageResId: Int, length: Int) {
        // getString runs outside the try and outside the activity check, so calling this while the
        // fragment is detached throws rather than being skipped.
        showSnackbar(getString(messageResId), length)
    }


}

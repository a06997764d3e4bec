/*
 * Gives activities the BaseView operations: a full-screen progress dialog built once and reused,
 * snackbar messages colored by a numeric kind, and bottom sheets with a required positive button
 * and an optional negative button. showProgress and hideProgress share the single progressDialog
 * field, so a hide always targets the dialog the last show opened. Bottom sheets are built fresh
 * on each call, and each button dismisses its sheet before running its Runnable. Text and resource
 * messages both end in showSnackbar, which runs on the UI thread and swallows any exception.
 */
package app.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.indemand.fotd.R
import com.wang.avi.AVLoadingIndicatorView

/**
 * Base activity providing progress dialog, snackbar message and bottom sheet helpers
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * Created by the first showProgressDialog call and kept for the activity's lifetime; it stays
     * null until progress is first shown.
     */
    private var progressDialog: Dialog? = null

    // Cache of views by id
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * If you need to show a normal progress of 'undefined' duration
     */
    open fun showProgressDialog(message: String?) {
        // The message is applied only when the dialog is first built, so later calls keep it:
        // showProgress() first and then showProgressDialog("Saving") still shows no text.
        if (progressDialog == null) {
            progressDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
            progressDialog?.setContentView(R.layout.dialog_progress)
            // Not cancelable, so back press cannot close it; it stays until hideProgress dismisses
            // it.
            progressDialog?.setCancelable(false)
            val tvMessage = progressDialog?.findViewById<AppCompatTextView>(R.id.dialog_progress_tv_message)
            val ivLoading = progressDialog?.findViewById<AVLoadingIndicatorView>(R.id.dialog_progress_iv_loading)
            if (message != null) {
                tvMessage?.visibility = View.VISIBLE
                tvMessage?.text = message
            } else {
                tvMessage?.visibility = View.GONE
            }
        }
        // Showing only when hidden keeps repeated calls from reopening a dialog that is already
        // visible.
        if (progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    /**
     * A single-button sheet, with no negative button text and no negative action.
     */
    override fun showBottomSheet(title: String, message: String, cancelable: Boolean, positiveBtnText: String, runnable: Runnable?) {
        showBottomSheetWithButtons(title, message, cancelable, positiveBtnText, null, runnable, null)
    }

    override fun showBottomSheetWithButtons(
        title: String?,
        message: String,
        cancelable: Boolean,
        positiveBtnText: String,
        negativeBtnText: String?,
        positiveRunnable: Runnable?,
        negativeRunnable: Runnable?
    ) {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BaseBottomSheetDialogThem)
        bottomSheetDialog.setContentView(R.layout.dialog_bottom_message)
        bottomSheetDialog.setCancelable(cancelable)
        // One flag controls both back-press and outside-touch dismissal; dismissing this way runs
        // neither Runnable, because only the button listeners run them.
        bottomSheetDialog.setCanceledOnTouchOutside(cancelable)
        // The layout must contain every bottom_dialog view used here; a missing one throws at the
        // non-null assertion.
        bottomSheetDialog.findViewById<AppCompatTextView>(R.id.bottom_dialog_tv_message)!!.text = message
        // The slide handle is shown only when the sheet can be dismissed by the user.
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

        // Null or empty text hides the negative button, so negativeRunnable is then never run.
        if (negativeBtnText != null && negativeBtnText.isNotEmpty()) {
            bottomSheetDialog.findViewById<AppCompatButton>(R.id.bottom_dialog_btn_negative)!!.text = negativeBtnText
            bottomSheetDialog.findViewById<AppCompatButton>(R.id.bottom_dialog_btn_negative)!!.setOnClickListener {
                onNegativeClick(bottomSheetDialog, negativeRunnable, it)
            }
        } else {
            bottomSheetDialog.findViewById<AppCompatButton>(R.id.bottom_dialog_btn_negative)!!.visibility = View.GONE
        }

        // The positive button is always visible, whatever the other arguments are.
        bottomSheetDialog.findViewById<AppCompatButton>(R.id.bottom_dialog_btn_positive)!!.text = positiveBtnText
        bottomSheetDialog.findViewById<AppCompatButton>(R.id.bottom_dialog_btn_positive)!!.setOnClickListener {
            onPositiveClick(bottomSheetDialog, positiveRunnable, it)
        }
        bottomSheetDialog.show()
    }

    /**
     * The sheet is dismissed before the action runs; a null runnable means the click only closes
     * the sheet.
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
     * Does nothing when no dialog has been built yet or it is already hidden; the dialog object is
     * kept for reuse.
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
     * Shows a short Snackbar on the activity's content view, on the UI thread.
     *
     * @param message The text to show
     * @param length  1 for a success, 2 for a plain message, anything else for an error
     */
    fun showSnackbar(message: String, length: Int) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it there
        // from any other thread.
        runOnUiThread {
            try {
                val v = findViewById<View>(android.R.id.content)
                val snackbar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT)
                val snackbarView = snackbar.view
                val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
                textView.maxLines = 3
                textView.gravity = Gravity.CENTER_HORIZONTAL
                textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                textView.setTextAppearance(this, R.style.Font_Regular)
                textView.setTextColor(ContextCompat.getColor(this, R.color.white))
                // The kind picks the background: 1 gives the success color, 2 the message color,
                // and any other value, such as the 0 that AddFactPresenterImpl passes, the error
                // color.
                when (length) {
                    1 -> snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_bg_color_success))
                    2 -> snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_bg_color_message))
                    else -> snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_bg_color_error))
                }
                snackbar.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Text messages and resource messages share showSnackbar, so both look the same.
     */
    override fun showMessage(message: String, length: Int) { showSnackbar(message, length) }

    /**
     * Shows a short Snackbar with the given string resource on the activity's content view.
     *
     * @param messageResId The resource id of the string resource to use.
     * @param length  1 for a success, 2 for a plain message, anything else for an error
     */
    override fun showMessageResource(messageResId: Int, length: Int) { showSnackbar(getString(messageResId), length) }
}

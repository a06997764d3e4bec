/*
 * Collects an email address on a forgot-password screen and hands it to ForgotPasswordPresenter,
 * which drives the screen back through the ForgotPasswordView callbacks. When the presenter
 * reports success via showPasswordResetSent, the activity opens OTPActivity and passes the address
 * under "extra_email". onCreate wires the click listeners, binds a presenter to this view and
 * starts it. onDestroy releases the presenter.
 */
package com.dorlanix.ui.email

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseActivity
import app.helpers.AppUtils
import com.dorlanix.ui.otp.OTPActivity
import com.indemand.fotd.R
import app.auth.ForgotPasswordPresenter
import app.auth.ForgotPasswordPresenterImpl
import app.auth.ForgotPasswordView

class EmailActivity : BaseActivity(), ForgotPasswordView, View.OnClickListener {
    private lateinit var mPresenter: ForgotPasswordPresenter

    fun setupListeners() {
        findViewById<AppCompatButton>(R.id.email_btn).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.email_tv_back).setOnClickListener(this)
    }

    /**
     * The field is read again here rather than reusing the value sent with the request. If the
     * user edits the text before this callback arrives, OTPActivity receives the edited address.
     */
    override fun showPasswordResetSent() {
        val intent = Intent(this, OTPActivity::class.java)
        val email = findViewById<AppCompatEditText>(R.id.email_et_email).text.toString().trim()
        intent.putExtra("extra_email", email)
        startActivity(intent)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.email_btn -> {
                // Trimming means an address surrounded by spaces is sent bare. A blank field
                // reaches the presenter as an empty string.
                val email = findViewById<AppCompatEditText>(R.id.email_et_email).text.toString().trim()
                mPresenter.requestPasswordReset(email)
            }
            R.id.email_tv_back -> {
                AppUtils.hideKeyboard(this, findViewById<AppCompatEditText>(R.id.register_et_user_name))
                finish()
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email)
        setupListeners()
        // The presenter is built with this activity as its view, then started. onDestroy depends
        // on this assignment having happened.
        mPresenter = ForgotPasswordPresenterImpl(this)
        mPresenter.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }
}

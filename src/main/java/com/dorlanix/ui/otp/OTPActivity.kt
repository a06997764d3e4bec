/*
 * Screen where the user enters a one-time code split across four text fields, for the email
 * address passed in by the launching intent. Clicks send the code or a resend request to
 * OtpPresenter along with that email. The presenter answers through the OtpView callbacks.
 * onResent clears the fields for a fresh entry, and onAccessToken hands the received token to
 * ResetActivity. onCreate must read the email before the presenter starts, and onDestroy releases
 * the presenter.
 */
package com.dorlanix.ui.otp

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import com.dorlanix.ui.password.ResetActivity
import com.indemand.fotd.R
import app.helpers.AppUtils
import kotlinx.android.synthetic.main.activity_otp.*
import app.otp.OtpPresenter
import app.otp.OtpPresenterImpl
import app.otp.OtpView

/**
 * View to manage otp feature.
 *
 */
class OTPActivity : BaseActivity(), OtpView, View.OnClickListener {

    //region VAR
    private lateinit var mPresenter: OtpPresenter
    private lateinit var mEmail: String
    //endregion

    //region listeners
    private fun setupClickListeners() {
        otp_btn.setOnClickListener(this)
        otp_tv_resend.setOnClickListener(this)
        otp_tv_back.setOnClickListener(this)
        AppUtils.linkEditTexts(1, otp_et_1, otp_et_2, otp_et_3, otp_et_4)
    }
    //endregion

    //region Other Overrides
    /**
     * clear fields.
     * */
    override fun onResent() {
        // Focus moves back to the first field so the new code can be typed from its first digit.
        otp_et_1.requestFocus()
        otp_et_1.text?.clear()
        otp_et_2.text?.clear()
        otp_et_3.text?.clear()
        otp_et_4.text?.clear()
    }

    /**
     * Opens the password reset screen.
     * @param access access token received after the otp was verified.
     */
    override fun onAccessToken(access: String) {
        val intent = Intent(this, ResetActivity::class.java)
        // This key must match the one ResetActivity reads in readAccessTokenExtra.
        intent.putExtra("extra_access_token", access)
        startActivity(intent)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.otp_btn -> {
                AppUtils.hideKeyboard(this, register_et_user_name)
                // Each field's text is passed as it stands, so an empty field arrives as an empty
                // string and is not trimmed here.
                mPresenter.verifyOtp(
                    mEmail,
                    otp_et_1.text.toString(),
                    otp_et_2.text.toString(),
                    otp_et_3.text.toString(),
                    otp_et_4.text.toString()
                )
            }
            R.id.otp_tv_resend -> {
                AppUtils.hideKeyboard(this, register_et_user_name)
                // Only the email is sent; the presenter reports success through onResent, which
                // clears the four fields.
                mPresenter.resendOtp(mEmail)
            }
            R.id.otp_tv_back -> {
                AppUtils.hideKeyboard(this, register_et_user_name)
                finish()
            }
        }
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        setupClickListeners()
        // The email is read before the presenter is built and started, so clicks and callbacks
        // always find mEmail set.
        readEmailExtra()
        mPresenter = OtpPresenterImpl(this)
        mPresenter.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    private fun readEmailExtra() {
        // The launching intent must carry "extra_email"; if it is absent, the non-null assertion
        // throws and the screen fails during onCreate.
        mEmail = intent.getStringExtra("extra_email")!!
    }
}

/*
 * Screen where the user sets a new password after verifying a one-time code. The access token from
 * the launching intent is sent, together with the typed password, to PasswordChangePresenter. When
 * the presenter calls onPasswordChanged, the login screen is opened. The token is read before the
 * presenter is created and started.
 */
package com.dorlanix.ui.password

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import com.dorlanix.ui.login.LoginActivity
import com.indemand.fotd.R
import app.helpers.AppUtils
import kotlinx.android.synthetic.main.activity_reset_pass.*
import profile.password.PasswordChangeContract
import profile.password.PasswordChangePresenter
import profile.password.PasswordChangeView

/**
 * view to reset password.
 *
 */
class ResetActivity : BaseActivity(), PasswordChangeView, View.OnClickListener {

    //region listeners
    private fun setupClickListeners() {
        reset_tv_back.setOnClickListener(this)
        reset_btn.setOnClickListener(this)
    }
    //endregion

    //region Other overrides
    override fun onClick(v: View) {
        when (v.id) {
            R.id.reset_btn -> {
                AppUtils.hideKeyboard(this, reset_et_pass)
                // The password is trimmed before sending, so "  abc  " is submitted as "abc".
                mPresenter.changePassword(mAccessToken, reset_et_pass.text.toString().trim())
            }
            R.id.reset_tv_back -> {
                AppUtils.hideKeyboard(this, reset_et_pass)
                finish()
            }
        }
    }

    override fun onPasswordChanged() {
        // The reset screen is not finished here, so it stays behind the login screen.
        startActivity(Intent(this, LoginActivity::class.java))
    }
    //endregion

    //region VAR
    private lateinit var mPresenter: PasswordChangeContract
    private lateinit var mAccessToken: String
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pass)
        setupClickListeners()
        readAccessTokenExtra()
        mPresenter = PasswordChangePresenter(this)
        mPresenter.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the activity's own teardown.
        mPresenter.onDestroy()
    }

    private fun readAccessTokenExtra() {
        // The token comes from OTPActivity.onAccessToken under this key; if it is missing, the
        // assertion throws during onCreate.
        mAccessToken = intent.getStringExtra("extra_access_token")!!
    }
}

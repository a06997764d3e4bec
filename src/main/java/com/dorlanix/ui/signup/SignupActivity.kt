/*
 * The sign-up screen. The button sends the trimmed name, email and password to
 * RegisterPresenterImpl, which calls openHome on success. The presenter is made and started in
 * onCreate and released in onDestroy, so its lifetime matches the activity's.
 */
package com.dorlanix.ui.signup

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import app.base.BaseActivity
import app.helpers.AppUtils
import app.register.RegisterPresenter
import app.register.RegisterPresenterImpl
import app.register.RegisterView
import com.dorlanix.ui.HomeActivity
import com.indemand.fotd.R

/**
 * Sign-up with name, email and password; home opens once the success sheet is dismissed.
 */
class SignupActivity : BaseActivity(), RegisterView, View.OnClickListener {
    private lateinit var mPresenter: RegisterPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        findViewById<AppCompatButton>(R.id.register_btn).setOnClickListener(this)
        mPresenter = RegisterPresenterImpl(this)
        mPresenter.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun onClick(v: View) {
        AppUtils.hideKeyboard(this, findViewById<AppCompatEditText>(R.id.register_et_user_name))
        mPresenter.register(
            findViewById<AppCompatEditText>(R.id.register_et_user_name).text.toString().trim(),
            findViewById<AppCompatEditText>(R.id.register_et_email).text.toString().trim(),
            findViewById<AppCompatEditText>(R.id.register_et_password).text.toString().trim()
        )
    }

    override fun openHome() {
        // NEW_TASK together with CLEAR_TASK empties the back stack, so home becomes its only
        // screen. Back from home then leaves the app and does not return to sign-up or login.
        startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        // Finishing here as well ends this screen right away, not only when the cleared task goes.
        finish()
    }
}

package com.dorlanix.ui.splash

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.base.BaseActivity
import app.splash.SplashPresenter
import app.splash.SplashPresenterImpl
import app.splash.SplashView
import com.dorlanix.ui.HomeActivity
import com.dorlanix.ui.login.LoginActivity
import com.indemand.fotd.R

/**
 * The launcher: the presenter checks the version and the saved token, then routes to login or home.
 */
class SplashActivity : BaseActivity(), SplashView {
    private lateinit var mPresenter: SplashPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mPresenter = SplashPresenterImpl(this)
        mPresenter.onStart()
        // onStart runs first. start then runs the version and token checks that end in showLogin,
        // showHome or openStore.
        mPresenter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun showLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        // finish drops the splash, so back from the next screen never lands here again.
        finish()
    }

    override fun showHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    // The store app opens the market: page; without one, the link opens in a browser.
    override fun openStore(packageName: String, link: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }
}

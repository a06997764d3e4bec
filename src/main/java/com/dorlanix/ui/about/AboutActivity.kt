/*
 * Shows an about page in a WebView, loading the URL from AppUtils.getAboutUrl() only when
 * AppUtils.isNetworkConnected reports a connection; with no connection the view stays blank and no
 * load is tried later. The toolbar row finishes the activity.
 */
package com.dorlanix.ui.about

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseActivity
import app.helpers.AppUtils
import com.indemand.fotd.R

class AboutActivity : BaseActivity(), View.OnClickListener 
{

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    //
    // Activity Life Cycle
    //

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setupToolbar()
        setupWebView()
    }

    fun setupToolbar() {

        findViewCached(R.id.toolbar_ll_main)!!
            .setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.toolbar_ll_main -> finish()
        }
    }

    //
    // WebView
    //

    fun setupWebView() {

        (findViewCached(
            R.id.about_wv_details
        ) as WebView).setWebViewClient(
            WebViewClient()
        )

        // The plain WebViewClient set just before makes links open inside this WebView rather than
        // being handed to another app.
        if (AppUtils.isNetworkConnected(this)) {

            (findViewCached(
                R.id.about_wv_details
            ) as WebView).loadUrl(AppUtils.getAboutUrl())
        }
    }

    // Same memo as the other screens: hits come from viewCache, and null results of findViewById
    // are not stored.
    fun findViewCached(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                cache[id] = view
            }
        }
        return view
    }
}

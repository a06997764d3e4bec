/*
 * Collects the old and new password and passes them to a ChangePasswordPresenter, which answers
 * through onPasswordChanged. onCreate inflates the layout, wires the submit and toolbar clicks,
 * then creates the presenter and calls onStart; onDestroy forwards to the presenter's onDestroy.
 * Both fields are trimmed before the call, and the activity finishes without setting a result
 * either after a change or through the toolbar.
 */
package com.dorlanix.ui.changepass

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import app.base.BaseActivity
import app.changepassword.ChangePasswordPresenter
import app.changepassword.ChangePasswordPresenterImpl
import app.changepassword.ChangePasswordView
import app.helpers.AppUtils
import com.indemand.fotd.R

class ChangePasswordActivity : BaseActivity(), ChangePasswordView, View.OnClickListener 
{

    private lateinit var mPresenter: ChangePasswordPresenter

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    //
    // Activity Life Cycle
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_pass)
        setupListeners()

        // The presenter gets this activity as its view; onPasswordChanged is the only callback
        // shown here.
        this.mPresenter = ChangePasswordPresenterImpl(this)

        this
            .mPresenter
            .onStart()

    }

    override fun onDestroy() {
        super.onDestroy()
        this.mPresenter.onDestroy()
    }

    //
    // Presenter View
    //

    fun setupListeners() {
        (findViewCached(R.id.change_pass_btn_submit) as AppCompatButton)

                .setOnClickListener(this)

        findViewCached(R.id.toolbar_ll_main)!!

                .setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.change_pass_btn_submit -> {
                // Both values are trimmed, so a field holding only spaces reaches changePassword
                // as an empty string.
                val old = (findViewCached(R.id.change_pass_et_old)

                                   as AppCompatEditText).text.toString().trim()

                val new = (findViewCached(R.id.change_pass_et_new)

                                   as AppCompatEditText).text.toString().trim()
                this
                        .mPresenter
                        .changePassword(old, new)
            }
            R.id.toolbar_ll_main -> {
                AppUtils.hideKeyboard(this, findViewCached(R.id.register_et_user_name) as AppCompatEditText?)
                finish()
            }
        }
    }

    // Finishes without setResult, so the caller sees no RESULT_OK from this screen.
    override fun onPasswordChanged() {
        finish()
    }

    // Returns the cached view for the id, or looks it up with findViewById and caches it when
    // found.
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

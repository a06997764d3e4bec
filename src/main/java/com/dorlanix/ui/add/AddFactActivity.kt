/*
 * Collects the text of a new fact and hands it to an AddFactPresenter, which answers through the
 * AddFactView method close. onCreate inflates the layout and wires the submit and toolbar clicks,
 * then creates the presenter and calls onStart; onDestroy forwards to the presenter after the
 * activity's own teardown. Submit trims the description, so surrounding whitespace never reaches
 * the presenter and a blank field arrives as an empty string.
 */
package com.dorlanix.ui.add

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import app.base.BaseActivity
import app.fact.AddFactPresenter
import app.fact.AddFactPresenterImpl
import app.fact.AddFactView
import app.helpers.AppUtils
import com.indemand.fotd.R

class AddFactActivity : BaseActivity(), AddFactView, View.OnClickListener 
{

    private lateinit var mPresenter: AddFactPresenter

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    //
    // Activity Life Cycle
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_fact)
        setupListeners()

        // The presenter gets this activity as its view, which is how it later reaches close.
        this.mPresenter = AddFactPresenterImpl(this)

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
        (findViewCached(R.id.add_fact_btn_submit) as AppCompatButton)

                .setOnClickListener(this)

        findViewCached(R.id.toolbar_ll_main)!!

                .setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_fact_btn_submit -> {
                // The text is trimmed before the call, so "  tea  " reaches addFact as "tea".
                val descri = (findViewCached(R.id.add_fact_et_description)

                                    as AppCompatEditText).text.toString().trim()
                this
                        .mPresenter
                        .addFact(descri)
            }
            R.id.toolbar_ll_main -> {
                AppUtils.hideKeyboard(this, (findViewCached(R.id.register_et_user_name) as AppCompatEditText?))
                finish()
            }
        }
    }

    // Clears the field, then sets the result before finishing.
    override fun close() {
        (findViewCached(R.id.add_fact_et_description)

            as AppCompatEditText).text!!.clear()
        // The caller receives RESULT_OK only on this path; leaving through the toolbar finishes
        // without setting a result.
        setResult(RESULT_OK)
        finish()
    }

    // Returns the cached view or looks it up with findViewById, storing only non-null results.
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

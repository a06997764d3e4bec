/*
 * Shows a feedback form with three rating stars, a list of selectable comment options and a
 * free-text field. Star taps send the star's position to FeedbackPresenter, and the submit button
 * sends the trimmed text. The presenter answers through FeedbackView callbacks that reset or fill
 * the stars, fill the options list and close the screen. onCreate sets up the listeners, then the
 * list and adapter, then the presenter. Because of that order, the adapter already exists when the
 * presenter starts calling back.
 */
package com.dorlanix.ui.feedback

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.helpers.AppUtils
import com.dorlanix.data.model.CommentObj
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.indemand.fotd.R
import app.feedback.CommentAdapter
import app.feedback.FeedbackPresenter
import app.feedback.FeedbackPresenterImpl
import app.feedback.FeedbackView

class AddFeedbackActivity : BaseActivity(), FeedbackView, View.OnClickListener {
    private lateinit var mPresenter: FeedbackPresenter
    /**
     * Assigned only in setupOptionsList. showOptions writes to it, so setupOptionsList must run
     * before any presenter callback can reach showOptions.
     */
    private lateinit var mAdapter: CommentAdapter

    /**
     * The flexbox layout manager places option items in rows from left to right, packed toward the
     * start edge, instead of one item per line. The same RecyclerView is looked up twice: once for
     * its layout manager and once for its adapter.
     */
    private fun setupOptionsList() {
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.feedback_rv_options).layoutManager = layoutManager

        mAdapter = CommentAdapter(this)
        findViewById<RecyclerView>(R.id.feedback_rv_options).adapter = mAdapter

    }

    /**
     * The show*Options methods below only turn stars on, never off. Moving from three stars to one
     * leaves stars two and three pressed unless this reset runs before the new fill.
     */
    override fun resetRatingStars() {
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_1).setImageResource(R.drawable.ic_star_default)
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_2).setImageResource(R.drawable.ic_star_default)
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_3).setImageResource(R.drawable.ic_star_default)
    }

    fun setupClickListeners() {
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_1).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_2).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_3).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.feedback_btn_submit).setOnClickListener(this)
        findViewById<View>(R.id.toolbar_ll_main).setOnClickListener(this)
    }

    /**
     * The list starts out hidden or in its layout default state. This callback makes it visible
     * and hands the options to the adapter by setting its comments property.
     */
    override fun showOptions(listOfOptions: ArrayList<CommentObj>) {
        findViewById<RecyclerView>(R.id.feedback_rv_options).visibility = View.VISIBLE
        mAdapter.comments = listOfOptions
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The toolbar tap acts as a back action: it hides the keyboard, then finishes the
            // activity.
            R.id.toolbar_ll_main -> {
                AppUtils.hideKeyboard(this, findViewById<AppCompatEditText>(R.id.register_et_user_name))
                finish()
            }
            R.id.feedback_btn_submit -> {
                // The description is trimmed, so whitespace-only input is submitted as an empty
                // string. The presenter decides whether to accept it.
                val feedback = findViewById<AppCompatEditText>(R.id.feedback_et_description).text.toString().trim()
                mPresenter.submitFeedback(feedback)
            }

            // Each star passes its own position, from 1 to 3, as the rating value. The star images
            // change only when the presenter calls one of the show or reset callbacks.
            R.id.feedback_iv_rate_1 -> {
                mPresenter.setRating(1)
            }
            R.id.feedback_iv_rate_2 -> {
                mPresenter.setRating(2)
            }
            R.id.feedback_iv_rate_3 -> {
                mPresenter.setRating(3)
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setupClickListeners()
        setupOptionsList()
        // This is created after setupOptionsList so that showOptions, called during onStart, can
        // use mAdapter.
        mPresenter = FeedbackPresenterImpl(this)
        mPresenter.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    /**
     * Fills stars one and two only. Star three keeps whatever image it had, so a reset has to come
     * first to clear it.
     */
    override fun showMediumOptions() {
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_1).setImageResource(R.drawable.ic_star_pressed)
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_2).setImageResource(R.drawable.ic_star_pressed)
    }

    /**
     * Fills all three stars. No reset is needed for this case, because every star ends up pressed.
     */
    override fun showBestOptions() {
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_1).setImageResource(R.drawable.ic_star_pressed)
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_2).setImageResource(R.drawable.ic_star_pressed)
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_3).setImageResource(R.drawable.ic_star_pressed)
    }

    /**
     * Fills star one only. Stars two and three stay as they were unless resetRatingStars cleared
     * them first.
     */
    override fun showPoorOptions() {
        findViewById<AppCompatImageView>(R.id.feedback_iv_rate_1).setImageResource(R.drawable.ic_star_pressed)
    }

    /**
     * Called by the presenter, for example after a submission completes. It simply finishes the
     * activity.
     */
    override fun closeScreen() {
        finish()
    }
}

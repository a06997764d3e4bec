/*
 * Shows the comments for one fact, whose id comes from the "factId" intent extra, and lets the
 * user post a new comment. onCreate first wires the click listeners and sets up the RecyclerView
 * with its adapter and scroll listener. It then creates the presenter, calls onStart and asks for
 * the first load. The scroll listener reads mPresenter at each scroll, so it uses the instance
 * assigned later in onCreate. The presenter answers through showComments or showEmpty,
 * refreshComments repeats the initial load, and onDestroy forwards to the presenter.
 */
package com.dorlanix.ui.myfacts

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.welletro.CommentsAdapter
import app.welletro.CommentsPresenter
import app.welletro.CommentsPresenterImpl
import app.welletro.CommentsView
import com.dorlanix.data.model.CommentDetails
import com.google.android.material.textfield.TextInputEditText
import com.indemand.fotd.R

class CommentsActivity : BaseActivity(), CommentsView, View.OnClickListener {

  /**
   * Assigned in onCreate and read directly by CommentsScrollListener on every scroll event.
   */
  private lateinit var mPresenter: CommentsPresenter
  private lateinit var mAdapter: CommentsAdapter

  private fun setupRecyclerView() {
    //Layout Manager
    val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    findViewById<RecyclerView>(R.id.fact_rv_comments).layoutManager = layoutManager
    // Attach Comments Adapter
    mAdapter = object : CommentsAdapter(this) {
    }
    findViewById<RecyclerView>(R.id.fact_rv_comments).adapter = mAdapter
    // Pagination, Add Scroll Listener
    setupScrollListener()
  }

  private fun setupScrollListener() {
    // The cast needs setupRecyclerView to have set a LinearLayoutManager first; otherwise it would
    // fail.
    val layoutManager = findViewById<RecyclerView>(R.id.fact_rv_comments).layoutManager as LinearLayoutManager
    findViewById<RecyclerView>(R.id.fact_rv_comments).addOnScrollListener(
        CommentsScrollListener(layoutManager,this)
    )
  }



  override fun showComments(listOfComments: ArrayList<CommentDetails>) {
    findViewById<AppCompatTextView>(R.id.comments_tv_no_data).visibility = View.GONE
    findViewById<RecyclerView>(R.id.fact_rv_comments).visibility = View.VISIBLE
    // The input field is visible in both the list and the empty state, so a comment can be written
    // either way.
    findViewById<TextInputEditText>(R.id.fact_comment_text_added).visibility = View.VISIBLE
    mAdapter.setComments(listOfComments)
  }

  override fun refreshComments() {
    val inputDetails = intent.extras
    val factId = inputDetails!!.getInt("factId")
    // Uses the same arguments as the initial load in onCreate, with true and zero counts instead
    // of the scroll values.
    mPresenter.loadComments( factId,true, 0, 0)
  }


  fun setClickListeners(){
    findViewById<View>(R.id.toolbar_ll_main).setOnClickListener(this)
    findViewById<AppCompatImageButton>(R.id.fact_comment_submit_button).setOnClickListener(this)
  }
  override fun showEmpty() {
    findViewById<AppCompatTextView>(R.id.comments_tv_no_data).visibility = View.VISIBLE
    findViewById<RecyclerView>(R.id.fact_rv_comments).visibility = View.GONE
    findViewById<TextInputEditText>(R.id.fact_comment_text_added).visibility = View.VISIBLE
  }

  override fun onClick(v: View) {
    if(v.id == R.id.toolbar_ll_main) {
      finish()
    }
    if(v.id == R.id.fact_comment_submit_button) {
      val comment= findViewById<TextInputEditText>(R.id.fact_comment_text_added).text.toString()
      val inputDetails = intent.extras
      val factId = inputDetails!!.getInt("factId")
      mPresenter.addComment(comment,factId)
      // Cleared only after the text has been handed to the presenter; blank text is passed on as
      // it is.
      findViewById<TextInputEditText>(R.id.fact_comment_text_added).text?.clear()
    }
  }



  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_comments)
    setClickListeners()
    setupRecyclerView()
    val inputDetails = intent.extras
    val factId = inputDetails!!.getInt("factId")

    mPresenter = CommentsPresenterImpl(this)
    mPresenter.onStart()
    mPresenter.loadComments(factId,true, 0, 0)
  }

  override fun onDestroy() {
    super.onDestroy()
    mPresenter.onDestroy()
  }

  /**
   * Asks the presenter for more comments while the list is scrolled.
   */
  class CommentsScrollListener(private val manager: LinearLayoutManager,private val activity: CommentsActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)
      val itemCount = manager.itemCount
      // This is RecyclerView.NO_POSITION (-1) when nothing is visible; for example, with 20 items
      // loaded and the last one showing, the values 20 and 19 are sent on each scroll callback.
      val lastVisiblePosition = manager.findLastVisibleItemPosition()
      val inputDetails = activity.intent.extras
      val factId = inputDetails!!.getInt("factId")
      activity.mPresenter.loadComments( factId,false, itemCount, lastVisiblePosition)
    }

  }
}

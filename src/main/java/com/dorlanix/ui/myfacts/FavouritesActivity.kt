package com.dorlanix.ui.myfacts

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.welletro.FactsPresenter
import app.welletro.FactsPresenterImpl
import app.welletro.FactsView
import app.welletro.FavouritesAdapter
import com.dorlanix.data.model.FactDetails
import com.dorlanix.ui.details.DetailsActivity
import com.indemand.fotd.R

class FavouritesActivity : BaseActivity(), FactsView, View.OnClickListener {

  private lateinit var mPresenter: FactsPresenter
  private lateinit var mAdapter: FavouritesAdapter


  /**
   * This method is used to setup various properties of Recycler View. Layout manager
   * is set here and Adapter is attached. Pagination scroll listener is attached here
   */
  private fun setupRecyclerView() {
    //Layout Manager
    val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    findViewById<RecyclerView>(R.id.favourites_rv_facts).layoutManager = layoutManager
    // Attach Facts Adapter
    mAdapter = object : FavouritesAdapter(this) {
      // Passes the whole current list plus the tapped position, so the details screen can page
      // across all favourites; fact type 4 marks this source.
      override fun onFactClick(pos: Int,listOffacts : ArrayList<FactDetails>) {
        val intent=Intent(this@FavouritesActivity, DetailsActivity::class.java)
        intent.putParcelableArrayListExtra("extra_all_facts", listOffacts)
        intent.putExtra("extra_clicked_position", pos)
        intent.putExtra("extra_fact_type", 4)
        startActivity(intent)
      }

      // Removal reuses addFavourite with the same id, so the presenter is expected to toggle the
      // favourite state.
      override fun onFavouriteRemove(factId: Int) {
        mPresenter.addFavourite(factId)
      }
    }
    findViewById<RecyclerView>(R.id.favourites_rv_facts).adapter = mAdapter
    // Pagination, Add Scroll Listener
    setupScrollListener()
  }

  /**
   * Attaches the scroll listener that drives the pagination of the list.
   */
  private fun setupScrollListener() {
    val layoutManager = findViewById<RecyclerView>(R.id.favourites_rv_facts).layoutManager as LinearLayoutManager
    findViewById<RecyclerView>(R.id.favourites_rv_facts).addOnScrollListener(
        FavouritesScrollListener(layoutManager,this)
    )
  }


  /**
   * The callback interface when the presenter expects the View to render the page
   *
   * @param listOfFact The list of facts to rendered on the screen
   */
  override fun showFacts(listOfFact: ArrayList<FactDetails>) {
    findViewById<AppCompatTextView>(R.id.favourites_tv_no_data).visibility = View.GONE
    findViewById<RecyclerView>(R.id.favourites_rv_facts).visibility = View.VISIBLE
    mAdapter.setFavourites(listOfFact)
  }




  /**
   * The callback interface when the presenter expects the View to render the page
   * with empty view
   */
  override fun showEmpty() {
    findViewById<AppCompatTextView>(R.id.favourites_tv_no_data).visibility = View.VISIBLE
    findViewById<RecyclerView>(R.id.favourites_rv_facts).visibility = View.GONE
  }


  /**
   * [View.OnClickListener] on click implementation for this activity
   */
  override fun onClick(v: View) {
    if(v.id == R.id.toolbar_ll_main) {
      finish()
    }
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_favourite)
    setClickListeners()
    // The adapter has to exist before the presenter starts, because showFacts writes straight into
    // mAdapter.
    setupRecyclerView()
    mPresenter = FactsPresenterImpl(this)
    mPresenter.onStart()
    // The first load asks with a zero range and the true flag; later pages come from the scroll
    // listener with false.
    mPresenter.loadFacts(true, 0, 0)
  }

  override fun onDestroy() {
    super.onDestroy()
    mPresenter.onDestroy()
  }

  fun setClickListeners(){
    findViewById<View>(R.id.toolbar_ll_main).setOnClickListener(this)
  }

  /**
   * Asks the presenter for more facts while the list is scrolled.
   */
  class FavouritesScrollListener(private val manager: LinearLayoutManager,private val activity: FavouritesActivity) : RecyclerView.OnScrollListener() {

    /**
     * Runs on every scroll event, including small ones, so the presenter gets the visible range
     * repeatedly and must ignore ranges it already served.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)
      val itemCount = manager.itemCount
      val lastVisiblePosition = manager.findLastVisibleItemPosition()
      activity.mPresenter.loadFacts(false, itemCount, lastVisiblePosition)
    }

  }
}

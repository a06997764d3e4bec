package com.dorlanix.ui.myfacts

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.welletro.FactsAdapter
import app.welletro.FavouritesPresenter
import app.welletro.FavouritesView
import app.welletro.WelleTroPresenter
import com.dorlanix.data.model.FactDetails
import com.dorlanix.ui.details.DetailsActivity
import com.indemand.fotd.R

/**
 * Lists the user's own facts for the status passed in the intent.
 */
class MyFactsActivity : BaseActivity(), FavouritesView, View.OnClickListener {

  /**
   * Status from "extra_fact_status", defaulting to 0 when absent; it picks which facts load and
   * whether tapping opens details.
   */
  private var status: Int = 0
  private lateinit var mPresenter: FavouritesPresenter
  private lateinit var mAdapter: FactsAdapter


  /**
   * This method is used to setup various properties of Recycler View. Layout manager
   * is set here and Adapter is attached. Pagination scroll listener is attached here
   */
  private fun setupRecyclerView() {
    //Layout Manager
    val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    findViewById<RecyclerView>(R.id.my_facts_rv_facts).layoutManager = layoutManager
    // Attach Facts Adapter
    mAdapter = object : FactsAdapter(this) {
      override fun onFactClick(factDetails: FactDetails) {
        // Only facts with status 1 open the details screen, by id with fact type 2; taps on other
        // statuses do nothing.
        if (status == 1) {
          val intent = Intent(this@MyFactsActivity, DetailsActivity::class.java)
          intent.putExtra("extra_fact_id", factDetails.factId)
          intent.putExtra("extra_fact_type", 2)
          startActivity(intent)
        }
      }

    }
    findViewById<RecyclerView>(R.id.my_facts_rv_facts).adapter = mAdapter
    // Pagination, Add Scroll Listener
    setupScrollListener()
  }

  /**
   * Attaches the scroll listener that drives the pagination of the list.
   */
  private fun setupScrollListener() {
    val layoutManager = findViewById<RecyclerView>(R.id.my_facts_rv_facts).layoutManager as LinearLayoutManager
    findViewById<RecyclerView>(R.id.my_facts_rv_facts).addOnScrollListener(
        MyFactsScrollListener(layoutManager,this)
    )
  }


  /**
   * The callback interface when the presenter expects the View to render the page
   *
   * @param listOfFact The list of facts to rendered on the screen
   */
  override fun showFavourites(listOfFact: ArrayList<FactDetails>) {
    findViewById<AppCompatTextView>(R.id.my_facts_tv_no_data).visibility = View.GONE
    findViewById<RecyclerView>(R.id.my_facts_rv_facts).visibility = View.VISIBLE
    mAdapter.setFacts(listOfFact)
  }

  /**
   * The callback interface when the presenter expects the View to render the page
   * with empty view
   * @param messageResId string resource of the message shown in the empty view
   */
  override fun showEmpty(messageResId: Int) {
    findViewById<AppCompatTextView>(R.id.my_facts_tv_no_data).visibility = View.VISIBLE
    findViewById<RecyclerView>(R.id.my_facts_rv_facts).visibility = View.GONE
    findViewById<AppCompatTextView>(R.id.my_facts_tv_no_data).text = getString(messageResId)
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
    setContentView(R.layout.activity_my_facts)
    // Read before the adapter and presenter are set up, since both the click handler and the first
    // load use status.
    readStatus()
    setClickListeners()
    setupRecyclerView()
    // Created after setupRecyclerView so showFavourites can fill mAdapter on the first callback.
    mPresenter = WelleTroPresenter(this)
    mPresenter.onStart()
    // The first load uses the true flag with a zero range; the scroll listener requests later
    // ranges with false.
    mPresenter.loadFavourites(status, true, 0, 0)
  }

  override fun onDestroy() {
    super.onDestroy()
    mPresenter.onDestroy()
  }


  private fun readStatus() {
    status = intent.getIntExtra("extra_fact_status", 0)
  }


  fun setClickListeners(){
    findViewById<View>(R.id.toolbar_ll_main).setOnClickListener(this)
  }

  /**
   * Asks the presenter for more facts while the list is scrolled.
   */
  class MyFactsScrollListener(private val manager: LinearLayoutManager,private val activity: MyFactsActivity) : RecyclerView.OnScrollListener() {

    /**
     * Runs on every scroll event and resends the visible range with the activity's current status,
     * so the presenter must cope with repeated identical requests.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)
      val itemCount = manager.itemCount
      val lastVisiblePosition = manager.findLastVisibleItemPosition()
      activity.mPresenter.loadFavourites(activity.status, false, itemCount, lastVisiblePosition)
    }

  }
}

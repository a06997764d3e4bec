package com.dorlanix.ui.search

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import com.dorlanix.data.model.FactDetails
import com.dorlanix.ui.details.DetailsActivity
import com.indemand.fotd.R
import facts.list.FactSearchContract
import facts.list.FactsAdapter
import facts.list.FactsPresenter
import facts.list.FactsView
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), FactsView, View.OnClickListener {

    /**
     * The delay in ms, after which the search will be triggered
     */
    private val delayMillis = 1000L

    /**
     * time of the last text input, on the uptime clock the handler's delay runs on
     */
    private var lastInputTime: Long = 0

    /**
     * The handler that will manage the search delay logic
     */
    private val handler = Handler()

    /**
     * The runnable that has the search logic, to be launched after the delay finishes
     */
    private val searchRunnable = Runnable { triggerSearch() }


    /**
     * Searched query.
     */
    private var query: String = ""

    //region VAR
    private lateinit var mPresenter: FactSearchContract
    // Assigned in setupRecyclerView, which onCreate calls before the presenter can deliver
    // results.
    private lateinit var mAdapter: FactsAdapter
    //endregion

    /**
     * sets up the facts list
     * */
    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        search_facts_rv.layoutManager = linearLayoutManager

        mAdapter = object : FactsAdapter(this) {
            override fun onFactClicked(position: Int, listOffacts: ArrayList<FactDetails>) {
                val intent = Intent(this@SearchActivity, DetailsActivity::class.java)
                // DetailsActivity receives the whole loaded list and the clicked index, so it can
                // page through it without loading again.
                intent.putParcelableArrayListExtra("extra_all_facts", listOffacts)
                intent.putExtra("extra_clicked_position", position)
                // Sends the last query that actually ran, not the text currently in the field.
                intent.putExtra("extra_fact_search", query)
                intent.putExtra("extra_fact_type", 0)
                startActivity(intent)
            }
        }
        search_facts_rv.adapter = mAdapter
        attachScrollListener()
    }

    /**
     * runs the search if no newer input arrived during the delay.
     * */
    private fun triggerSearch() {
        // Skips the search if newer input arrived. The margin is 500 ms, so a runnable firing 1000
        // ms after typing runs, but one firing only 400 ms after a later keystroke does not.
        if (SystemClock.uptimeMillis() > lastInputTime + delayMillis - 500) {
            query = search_facts_et_description.text.toString().trim()
            // The true flag and 0, 0 mark a fresh search; the scroll listener passes false and
            // layout-manager values instead.
            mPresenter.loadFacts(query, true, 0, 0)
        }
    }

    private fun attachScrollListener() {
        val layoutManager = search_facts_rv.layoutManager as LinearLayoutManager
        val onScrollListener = SearchScrollListener(layoutManager, this)
        search_facts_rv.addOnScrollListener(onScrollListener)
    }

    //region Other Overrides
    /**
     * showing progress loader
     * */
    override fun showProgress() {
        search_pw_loading.startSpinning()
        search_pw_loading.visibility = View.VISIBLE
    }

    /**
     * showing facts
     * @param listOfFact current list entries.
     */
    override fun showFacts(listOfFact: ArrayList<FactDetails>) {
        search_facts_tv_no_data.visibility = View.GONE
        search_facts_rv.visibility = View.VISIBLE
        mAdapter.setFacts(listOfFact)
    }

    /**
     * showing empty view
     * */
    override fun showEmpty() {
        search_facts_tv_no_data.visibility = View.VISIBLE
        search_facts_rv.visibility = View.GONE
    }

    /**
     * hiding progress loader
     */
    override fun hideProgress() {
        search_pw_loading.stopSpinning()
        search_pw_loading.visibility = View.GONE
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setupSearchField()
        // Must run before the presenter is created, because showFacts uses mAdapter.
        setupRecyclerView()
        mPresenter = FactsPresenter(this)
        mPresenter.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(searchRunnable)
        mPresenter.onDestroy()
    }

    /**
     * setting listeners
     * */
    fun setupSearchField() {
        toolbar_ll_main.setOnClickListener(this)
        search_facts_et_description.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Clearing the field only shows the empty view; no search is sent and the query
                // stays as it was.
                if (s.isNotEmpty()) {
                    // Restart the delay process
                    lastInputTime = SystemClock.uptimeMillis()
                    // Every non-empty edit reschedules the search, so it runs about 1000 ms after
                    // the last keystroke.
                    handler.postDelayed(searchRunnable, delayMillis)
                } else
                    showEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Remove any previous search runnable still in the delay pool
                handler.removeCallbacks(searchRunnable)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.toolbar_ll_main -> {
                finish()
            }
        }
    }

    /**
     * loads facts for the current query while the list scrolls
     * */
    class SearchScrollListener(val layoutManager: LinearLayoutManager, val searchActivity: SearchActivity) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Fires on every scroll callback; repeat loads for the same position are left to the
            // presenter to ignore.
            searchActivity.mPresenter.loadFacts(
                searchActivity.query,
                false,
                layoutManager.itemCount,
                layoutManager.findLastVisibleItemPosition()
            )
        }
    }
}

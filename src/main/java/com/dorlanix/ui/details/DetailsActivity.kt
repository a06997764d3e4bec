/*
 * Shows a vertical, page-snapping list of facts with comment, favourite, vote and share actions,
 * driven by a FactsView presenter that calls back through FactsListView. onCreate builds the list
 * and adapter, creates the presenter and calls onStart, then reads the intent extras: type 2 loads
 * one fact by id, any other type shows the parcelled list from the clicked position, and type 0
 * also keeps a search query. DetailsScrollListener reads the type, query and presenter through the
 * companion accessors and asks for the next page on every scroll.
 */
package com.dorlanix.ui.details

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.base.BaseActivity
import app.facts.FactsAdapter
import app.facts.FactsListView
import app.facts.FactsPresenterImpl
import app.facts.FactsView
import app.helpers.AppUtils
import com.dorlanix.data.model.FactDetails
import com.dorlanix.ui.myfacts.CommentsActivity
import com.indemand.fotd.R

class DetailsActivity : BaseActivity(), FactsListView, View.OnClickListener 
{

    private lateinit var mAdapter: FactsAdapter

    // Replaced from the intent extras unless the type is 2, in which case it stays empty.
    private var facts = arrayListOf<FactDetails>()

    private var clickedPosition = 0

    // Set only for type 0; for other types the scroll listener passes an empty string.
    private var searchQuery = ""

    // Defaults to 0 when the extra is absent, which routes the activity to the search path.
    private var factType = 0

    private var factId = 0

    private lateinit var mPresenter: FactsView

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    //
    // Activity Life Cycle
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        setupBackButton()
        setupRecyclerView()
        // Must be set before readIntentExtras, which calls the presenter, and before any scroll,
        // since the listener reaches it through getPresenter.
        mPresenter = FactsPresenterImpl(this)
        mPresenter.onStart()
        readIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    private fun setupRecyclerView() {

        val llm = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )

        (findViewCached(R.id.details_rv_facts) as RecyclerView).layoutManager = llm

        // Comment, favourite and vote go to the presenter by position; share goes straight to
        // AppUtils with the fact's text.
        mAdapter = object : FactsAdapter(this) {

            override fun onCommentRequested(position: Int) {
                mPresenter.openComments(position)
            }

            override fun onFavouriteRequested(position: Int) {
                mPresenter.toggleFavourite(position)
            }

            override fun onVoteRequested(
                position: Int,
                isUpward: Boolean
            ) {
                mPresenter.updateVoteState(position, isUpward)
            }

            override fun onShareRequested(factDetails: FactDetails) {
                AppUtils.shareFact(
                    this@DetailsActivity,
                    factDetails.fact
                )
            }
        }

        (findViewCached(R.id.details_rv_facts) as RecyclerView).adapter = mAdapter
        // Attaches PagerSnapHelper to the list after the adapter is set.
        PagerSnapHelper().attachToRecyclerView((findViewCached(R.id.details_rv_facts) as RecyclerView))
        // Runs after the layout manager is set, because addScrollListener casts it to
        // LinearLayoutManager.
        addScrollListener()
    }

    private fun addScrollListener() {

        val layoutManager = (findViewCached(
            R.id.details_rv_facts
        ) as RecyclerView
                ).layoutManager as LinearLayoutManager

        (findViewCached(
            R.id.details_rv_facts
        ) as RecyclerView
                ).addOnScrollListener(DetailsScrollListener(layoutManager, this))
    }

    //
    // Views
    //

    override fun showFactsPage(
        scrollPosition: Int?,
        listOfFacts: ArrayList<FactDetails>
    ) {

        // The list is replaced first, then scrolled; a null scrollPosition keeps the current
        // position.
        mAdapter.setFacts(listOfFacts)

        if (null != scrollPosition) {
            (findViewCached(
                R.id.details_rv_facts
            ) as RecyclerView).scrollToPosition(scrollPosition)
        }
    }

    // Rebinds only the row at this position, for example after a vote or favourite change.
    override fun refreshFact(position: Int) {
        mAdapter.notifyItemChanged(position)
    }

    fun readIntentExtras() {

        this.factType = intent.getIntExtra(
            "extra_fact_type",
            0
        )

        // With type 0 the search extra is required; !! throws if it is absent.
        if (factType == 0) {
            searchQuery = intent.getStringExtra(
                "extra_fact_search"
            )!!
        }

        // Example: type 2 with id 15 calls loadFact(15) and reads no list extras; type 1 with
        // position 3 shows the parcelled list from index 3.
        if (factType == 2) {

            factId = intent.getIntExtra(
                "extra_fact_id",
                0
            )

            mPresenter.loadFact(factId)

        } else {

            // For any type other than 2 this extra is required; !! throws if it is absent.
            facts = intent.getParcelableArrayListExtra<FactDetails>(
                "extra_all_facts"
            )!!

            clickedPosition = intent.getIntExtra(
                "extra_clicked_position",
                0
            )

            mPresenter.showFacts(clickedPosition, facts)
        }
    }

    // Passes the id under the key "factId" for CommentsActivity.
    override fun openComments(factId: Int) {
        var intent = Intent(this, CommentsActivity::class.java);
        intent.putExtra("factId", factId);
        startActivity(intent)
    }

    fun setupBackButton() {

        (findViewCached(
            R.id.details_iv_back
        ) as AppCompatImageView).setOnClickListener(
            this
        )
    }

    // The back icon always returns RESULT_OK, whether or not anything changed.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.details_iv_back -> {
                this.setResult(RESULT_OK)
                this.finish()
            }
        }
    }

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

    // Give DetailsScrollListener read access to private state; getPresenter throws if called
    // before onCreate assigns the presenter.
    companion object {

        fun getFactType(activity: DetailsActivity): Int {
            return activity.factType
        }

        fun getSearchQuery(activity: DetailsActivity): String {
            return activity.searchQuery
        }

        fun getPresenter(activity: DetailsActivity): FactsView {
            return activity.mPresenter
        }
    }
}

package com.dorlanix.ui.details

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * On every scroll, reports the item count and the last visible position to the presenter along with the
 * current type and query.
 */
class DetailsScrollListener(
    private val manager: LinearLayoutManager,
    private val activity: DetailsActivity
) :
    RecyclerView.OnScrollListener() {


    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        // This runs for every scroll callback, including small steps, so the presenter gets many
        // calls during a single fling.
        super.onScrolled(recyclerView, dx, dy)

        // Positions come from the manager given at construction, which must be the one attached to
        // the RecyclerView being scrolled.
        val itemCount = manager.itemCount
        val lastVisiblePosition = manager.findLastVisibleItemPosition()

        DetailsActivity.getPresenter(activity).loadNextPage(
            DetailsActivity.getFactType(activity),
            DetailsActivity.getSearchQuery(activity),
            itemCount,
            lastVisiblePosition
        )

    }
}

package facts.list

import app.base.Presenter

interface FactSearchContract : Presenter {

    /**
     * itemCount and lastVisiblePosition decide whether a next page is due; refreshFacts reloads
     * without paging.
     */
    fun loadFacts(
        text: String, refreshFacts: Boolean,
        itemCount: Int,
        lastVisiblePosition: Int
    )
}

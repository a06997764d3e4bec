package facts.list

import app.base.Presenter

interface FactSearchContract : Presenter {

    /**
     * lastPosition and itemCount decide whether a next page is due; refreshFacts reloads without
     * paging.
     */
    fun loadFacts(
        text: String, refreshFacts: Boolean,
        lastPosition: Int,
        itemCount: Int
    )
}

package app.facts

import app.base.Presenter
import com.dorlanix.data.model.FactDetails
import java.util.ArrayList

interface FactsView : Presenter {
    fun showFacts(position: Int, facts: ArrayList<FactDetails>?)
    fun openComments(position: Int)
    fun updateVoteState(position: Int, isLike: Boolean)
    fun toggleFavourite(position: Int)
    fun loadFact(factId: Int)
    /**
     * Called on every scroll with the list's type, its search query, the item count and the last
     * visible position.
     */
    fun loadNextPage(type: Int, query: String, itemCount: Int, lastVisiblePosition: Int)
}

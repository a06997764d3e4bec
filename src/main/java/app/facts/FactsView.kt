package app.facts

import app.base.Presenter
import com.dorlanix.data.model.FactDetails
import java.util.ArrayList

interface FactsView : Presenter {
    fun showFacts(position: Int, facts: ArrayList<FactDetails>?)
    fun showEmptyState(position: Int)
    fun updateVoteState(position: Int, isLike: Boolean)
    fun showFavouriteState(position: Int)
    fun showCommentsState(position: Int)
    /**
     * Carries everything needed to share the item at position.
     */
    fun showShareState(position: Int, url: String, chosenId: Int, protoId: Int)
}

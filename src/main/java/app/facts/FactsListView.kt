package app.facts

import app.base.BaseView
import com.dorlanix.data.model.FactDetails
import java.util.ArrayList

interface FactsListView : BaseView {
    /**
     * A null scrollPosition keeps the current scroll.
     */
    fun showFactsPage(scrollPosition: Int?, facts: ArrayList<FactDetails>)
    fun refreshFact(position: Int)
    fun openComments(factId: Int)
}

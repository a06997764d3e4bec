/*
 * Screen side of the fact list, which receives loaded facts or an empty state.
 */
package facts.list

import app.base.BaseView
import com.dorlanix.data.model.FactDetails

interface FactsView : BaseView {

    fun showFacts(facts: ArrayList<FactDetails>)

    fun showEmpty()
}

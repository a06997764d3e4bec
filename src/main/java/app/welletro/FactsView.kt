/*
 * Callbacks the facts presenter uses to show the accumulated fact list or the empty state.
 */
package app.welletro

import app.base.BaseView
import com.dorlanix.data.model.FactDetails
import java.util.ArrayList

interface FactsView:BaseView {
    fun showFacts(facts: ArrayList<FactDetails>)
    fun showEmpty()

}

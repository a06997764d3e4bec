package app.facts

import app.base.BaseView
import com.dorlanix.data.model.FactDetails
import java.util.ArrayList

interface FactsListView : BaseView {
    /**
     * A null pageNumber is allowed here, unlike in showPageError.
     */
    fun showFactsPage(pageNumber: Int?, data: ArrayList<FactDetails>)
    fun showPageError(pageNumber: Int)
    fun showToast(message: Int)
}

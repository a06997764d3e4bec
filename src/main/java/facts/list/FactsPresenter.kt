/*
 * Fetches facts from fact/v2/get one page at a time and passes them to FactsView. A refresh resets
 * paging to the first page. A scroll to the last item moves skip forward by limit and sets
 * loading. The callback replaces the list after a refresh, appends the page after a paging
 * request, and on errors undoes the skip step. The fields loading, skip, hasMore and facts carry
 * paging state between calls.
 */
package facts.list

import app.base.ApiCallback
import app.base.BasePresenter
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.FactDetails
import com.dorlanix.data.model.FactResponse
import com.indemand.fotd.R
import app.helpers.AppUtils
import app.network.ApiResponse

class FactsPresenter(private val view: FactsView) : BasePresenter(), FactSearchContract {

    /**
     * True only from the start of a paging request until its response arrives, so overlapping page
     * requests are refused.
     */
    private var loading = false

    /**
     * Offset sent to the server, which goes up by limit for each page.
     */
    private var skip: Int = 0

    /**
     * Set false once a page returns fewer than limit items, which stops further paging until a
     * refresh.
     */
    private var hasMore = true

    private val limit = 10

    /**
     * The list handed to the view, replaced after a refresh and appended to after a page.
     */
    private var facts = ArrayList<FactDetails>()

    override fun loadFacts(text: String, refreshFacts: Boolean, itemCount: Int, lastVisiblePosition: Int) {

        // With no connection the call does nothing, with no progress indicator and no message.
        if (AppUtils.isNetworkConnected()) {
            if (!refreshFacts) {
                // Fetch the next page only when not already loading and more facts remain
                if (loading || (!hasMore || itemCount != lastVisiblePosition + 1)) {
                    return
                }

                loading = true
                // With 10 items and the last one visible at position 9, the check passes and skip
                // goes from 0 to 10.
                skip += limit
            } else {
                // A new search starts again from the first page.
                skip = 0
                hasMore = true
            }

            view.showProgress()

            val params = mapOf(
                "access_token" to Dependencies.getAccessToken(),
                "search_string" to text,
                "fact_type" to 0,
                "limit" to limit,
                "skip" to skip
            )

            apiClient.get("fact/v2/get", params, object : ApiCallback {

                override fun onSuccess(response: ApiResponse) {
                    view.hideProgress()

                    // Progress is hidden before the active check, here and on errors, so it is
                    // cleared even after the view is detached.
                    if (isActive) {
                        val factResponse = response.parse(FactResponse::class.java)
                        // The refresh path replaces the list only when the response holds at least
                        // one fact.
                        if (factResponse.facts != null && factResponse.facts.size > 0 && !loading) {
                            facts = factResponse.facts
                            view.showFacts(facts)
                        } else if (factResponse.facts != null && loading) {
                            val l = factResponse.facts
                            // For example, 4 returned facts with a limit of 10 set hasMore to
                            // false.
                            hasMore = l.size >= limit
                            facts.addAll(l)
                            loading = false
                            view.showFacts(facts)
                        } else {
                            // Reached when facts is null, or when a refresh returns no facts.
                            view.showEmpty()
                        }
                    }
                }

                override fun onError(message: String) {
                    view.hideProgress()
                    // A page that did not arrive is asked for again on the next scroll.
                    if (loading) { loading = false; skip -= limit }
                    if (isActive) {
                        view.showMessage(message, 0)
                    }
                }

                override fun onFailure() {
                    view.hideProgress()
                    // Same rollback as onError, so skip goes back to the page before the failed
                    // one.
                    if (loading) { loading = false; skip -= limit }
                    if (isActive) {
                        view.showMessageResource(R.string.please_try_again, 0)
                    }
                }
            })
        }
    }
}

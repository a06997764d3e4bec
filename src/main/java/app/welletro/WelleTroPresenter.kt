/*
 * Loads the user's added facts for one status, page by page, from the server and hands them to the
 * view. A call is either a reload or a scroll request. A reload resets paging to the first page. A
 * scroll request goes ahead only when the end of the list is visible and no other request is in
 * flight. The loading flag marks a scroll request in flight. On success it decides whether the
 * page replaces or extends the list, and on error or failure it rolls the offset back.
 */
package app.welletro

import app.base.ApiCallback
import app.base.BasePresenter
import app.helpers.AppUtils
import app.network.ApiResponse
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.FactDetails
import com.dorlanix.data.model.FactResponse
import com.indemand.fotd.R

class WelleTroPresenter(private var view: FavouritesView) : BasePresenter(),
    FavouritesPresenter {

    private var loading = false
    /**
     * The skip value sent with each request, moved in steps of pageSize.
     */
    private var offset = 0
    /**
     * Turns false once a scroll page returns fewer than pageSize items, which stops further scroll
     * requests until a reload.
     */
    private var hasMore = true
    private val pageSize = 10
    private var facts = ArrayList<FactDetails>()

    override fun loadFavourites(
        factStatus: Int,
        isReload: Boolean,
        itemCount: Int,
        lastVisiblePosition: Int
    ) {
        // Without a network connection nothing is sent and the view gets no callback.
        if (!AppUtils.isNetworkConnected()) return

        if (!isReload) {
            if (loading || !hasMore) return
            // The next page is requested only when the last loaded item is visible
            if (itemCount != lastVisiblePosition + 1) return
            loading = true
            // Offset moves before the request, so the first scroll request sends skip 10 and the
            // next sends skip 20. A reload starts again from the first page.
            offset += pageSize
        } else {
            // loading stays false on this path, so the success handler treats the reply as a fresh
            // list rather than an appended page.
            offset = 0
            hasMore = true
        }

        val payload = mapOf(
            "access_token" to Dependencies.getAccessToken(),
            "fact_status" to factStatus,
            "limit" to pageSize,
            "skip" to offset
        )

        getApiClient().postRequest("fact/userAddedfact", payload, object : ApiCallback {
            override fun onError(message: String) {
                // A page that did not arrive is asked for again on the next scroll.
                if (loading) { loading = false; offset -= pageSize }
                // Paging state above is restored even when the view is no longer active; only the
                // view call is skipped.
                if (isActive()) {
                    view.showMessage(message, 0)
                }
            }

            override fun onSuccess(response: ApiResponse) {
                if (isActive()) {
                    val data = response.parse(FactResponse::class.java)
                    // With loading false, as on a reload, a non-empty result replaces the held
                    // list instead of adding to it.
                    if (data.facts != null && data.facts!!.size > 0 && !loading) {
                        facts = data.facts!!
                        view.showFavourites(facts)
                    } else if (data.facts == null || !loading) {
                        loading = false
                        val empty = when (factStatus) {
                            0 -> R.string.my_facts_tv_no_pending
                            1 -> R.string.my_facts_tv_no_approved
                            else -> R.string.my_facts_tv_no_discarded
                        }
                        view.showEmpty(empty)
                    } else {
                        // For example, a scroll page of 7 items sets hasMore false, while a full
                        // page of 10 keeps it true.
                        hasMore = data.facts!!.size >= pageSize
                        facts.addAll(data.facts!!)
                        loading = false
                        view.showFavourites(facts)
                    }
                }
            }

            override fun onFailure() {
                // This is the same rollback as in onError, here for a request that got no usable
                // reply.
                if (loading) { loading = false; offset -= pageSize }
                if (isActive()) {
                    view.showMessageResource(R.string.please_try_again, 0)
                }
            }
        })
    }
}

/*
 * Fetches facts from the server in pages of pageSize, passes them to the view, and posts favourite
 * additions. The loading, hasMore and offset fields carry paging state across calls. A refresh
 * restarts at offset 0. A scroll load moves the offset forward one page, but only when no load is
 * pending, more pages are expected and the last row is visible. The offset goes out as "skip" with
 * "limit" set to pageSize, and a failed scroll load moves it back. Every callback checks isActive
 * before touching the view.
 */
package app.welletro

import app.base.ApiCallback
import app.base.BasePresenter
import app.helpers.AppUtils
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.FactDetails
import com.dorlanix.data.model.FactResponse
import com.indemand.fotd.R
import app.network.ApiResponse
import java.util.ArrayList

class FactsPresenterImpl(private var view:FactsView):BasePresenter(),FactsPresenter {
    override fun loadFacts(isRefresh: Boolean, itemCount: Int, lastVisiblePosition: Int) {
        if (AppUtils.isNetworkConnected()) {
            if (!isRefresh) {
                // A scroll load runs only if nothing is pending, more pages are expected, and the
                // last item is visible. For example, with itemCount 20 it needs
                // lastVisiblePosition 19.
                if (loading || !hasMore) {
                    return
                }
                if (itemCount != lastVisiblePosition + 1) {
                    return
                }
                loading = true
                // Example: starting from offset 10, the next scroll load sends skip 20 with limit
                // 10.
                offset += pageSize
            } else {
                // A refresh starts again from the first page.
                offset = 0
                // Resetting hasMore lets scroll loads resume even if a short page was seen
                // earlier.
                hasMore = true
            }
            val requestParams =
                mapOf(
                    "access_token" to Dependencies.getAccessToken(),
                    "fact_type" to 0,
                    "need_user_fav_facts" to 1,
                    "limit" to pageSize,
                    "skip" to offset,
                )
            apiClient.get("fact/v2/get", requestParams, object : ApiCallback {
                override fun onError(message: String) {
                    // A page that did not arrive is asked for again on the next scroll.
                    if (loading) { loading = false; offset -= pageSize }
                    if (isActive) {
                        view.showMessage(message, 0)
                    }
                }

                override fun onSuccess(response: ApiResponse) {
                    if (isActive) {
                        val factResponse: FactResponse =
                            response.parse(FactResponse::class.java)
                        // A refresh (loading false) that returns facts replaces the list. A scroll
                        // load appends its page and sets hasMore from the page size: 10 facts keep
                        // hasMore true, and 4 make it false, as does an empty page. A null list,
                        // or an empty refresh, shows the empty state.
                        if(factResponse.getFacts()!=null && factResponse.getFacts().size>0 && !loading){
                            facts = factResponse.getFacts()
                            view.showFacts(facts)
                        }else  if(factResponse.getFacts()!=null && loading){
                            hasMore = factResponse.getFacts().size >= pageSize
                            facts.addAll(factResponse.getFacts())
                            loading = false
                            view.showFacts(facts)
                        }else{
                            view.showEmpty()
                        }
                    }
                }

                override fun onFailure() {
                    if (loading) { loading = false; offset -= pageSize }
                    if (isActive) {
                        view.showMessageResource(R.string.please_try_again, 0)
                    }
                }

            })
        }
    }

    /**
     * No progress is shown here. Success changes nothing on screen; only errors and failures reach
     * the view.
     */
    override fun addFavourite(factId: Int) {
        if (AppUtils.isNetworkConnected()) {
            val requestParams =
                mapOf(
                    "access_token" to Dependencies.getAccessToken(),
                    "fact_id" to factId,
                    "status" to 0,
                )
            apiClient.post("fact/favourite/add", requestParams, object : ApiCallback {
                override fun onError(message: String) {
                    if (isActive) {
                        view.showMessage(message, 0)
                    }
                }

                override fun onSuccess(response: ApiResponse) {
                    if (isActive) {

                    }
                }

                override fun onFailure() {
                    if (isActive) {
                        view.showMessageResource(R.string.please_try_again, 0)
                    }
                }

            })
        }
    }

    /**
     * These fields are declared after the methods, but Kotlin initialises them at construction,
     * before either method can run.
     */
    private  var facts:ArrayList<FactDetails> = ArrayList()
    private var offset: Int = 0
    private var hasMore:Boolean=true
    private val pageSize: Int = 10
    private var loading:kotlin.Boolean=false
}

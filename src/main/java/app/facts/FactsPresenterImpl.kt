package app.facts

import app.base.ApiCallback
import app.base.BasePresenter
import app.network.ApiResponse
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.FactDetails
import com.dorlanix.data.model.FactResponse
import com.dorlanix.data.model.LikeAPIResponse
import com.indemand.fotd.R
import java.util.ArrayList

/**
 * Details screen presenter: holds the shown list (the same reference the adapter draws), pages it
 * for search (type 0) and favourites (type 4), and toggles votes and favourites per card.
 */
class FactsPresenterImpl(private val view: FactsListView) : BasePresenter(), FactsView {
    /**
     * Replaced by showFacts and loadFact. loadNextPage appends to this list and uses its size as
     * the skip count.
     */
    private var facts: ArrayList<FactDetails> = ArrayList()
    /**
     * Set before a page request and cleared on every kind of reply, so scrolls during a request do
     * nothing.
     */
    private var loading = false
    /**
     * Set only from a page reply. Once it is false, this presenter sends no more page requests.
     */
    private var hasMore = true
    private val limit = 10

    /**
     * Shows the list handed over by the calling screen at the tapped position.
     */
    override fun showFacts(position: Int, facts: ArrayList<FactDetails>?) {
        // A null list is shown as an empty one instead of failing.
        this.facts = facts ?: ArrayList()
        view.showFactsPage(position, this.facts)
    }

    /**
     * Loads the one fact with this id (type 2) and shows it.
     */
    override fun loadFact(factId: Int) {
        if (!isNetworkConnected()) {
            view.showMessageResource(R.string.error_no_internet, 0)
            return
        }
        view.showProgress()
        val params = mapOf(
            "access_token" to Dependencies.getAccessToken(),
            "fact_id" to factId
        )
        apiClient.get("fact/v2/get", params, object : ApiCallback {
            override fun onSuccess(response: ApiResponse) {
                // Progress is hidden even when the screen is no longer active. Only the content
                // and message updates are gated on isActive.
                view.hideProgress()
                if (isActive) {
                    // The loaded list replaces the shown one and is shown from position 0.
                    facts = response.parse(FactResponse::class.java).facts ?: ArrayList()
                    view.showFactsPage(0, facts)
                }
            }

            override fun onError(message: String) {
                view.hideProgress()
                if (isActive)
                    view.showMessage(message, 0)
            }

            override fun onFailure() {
                view.hideProgress()
                if (isActive)
                    view.showMessageResource(R.string.please_try_again, 0)
            }
        })
    }

    /**
     * Opens the comments of the fact at this position.
     */
    override fun openComments(position: Int) {
        val fact = facts.getOrNull(position) ?: return
        view.openComments(fact.factId)
    }

    /**
     * Sends like and dislike of the fact at this position, as HomePresenterImpl does.
     */
    override fun updateVoteState(position: Int, isLike: Boolean) {
        // A card that is no longer in the list (NO_POSITION) is ignored.
        val fact = facts.getOrNull(position) ?: return
        if (!isNetworkConnected()) {
            view.showMessageResource(R.string.error_no_internet, 0)
            return
        }
        // Tapping the active choice clears it (2); otherwise like gives 1 and dislike 0.
        val likeStatus = if (fact.userLikeStatus == 2) (if (isLike) 1 else 0)
        else if (fact.userLikeStatus == 1) (if (isLike) 2 else 0)
        else (if (isLike) 1 else 2)
        val params = mapOf(
            "access_token" to Dependencies.getAccessToken(),
            "fact_id" to fact.factId,
            "status" to likeStatus
        )
        apiClient.post("fact/like", params, object : CardCallback() {
            override fun onSuccess(response: ApiResponse) {
                if (isActive) {
                    val likeAPIResponse = response.parse(LikeAPIResponse::class.java)
                    // Counts come from the server, the status is the one sent.
                    fact.setLikeDislikeResponse(likeStatus, likeAPIResponse.likeCount, likeAPIResponse.dislikeCount)
                    // fact is the same object the list holds, so redrawing this one position shows
                    // the new state.
                    view.refreshFact(position)
                }
            }

        })
    }

    /**
     * Toggles the favourite of the fact at this position, as HomePresenterImpl does.
     */
    override fun toggleFavourite(position: Int) {
        val fact = facts.getOrNull(position) ?: return
        if (!isNetworkConnected()) {
            view.showMessageResource(R.string.error_no_internet, 0)
            return
        }
        // 0 becomes 1, any other value becomes 0.
        val favStatus = if (fact.userFavStatus == 0) 1 else 0
        val params = mapOf(
            "access_token" to Dependencies.getAccessToken(),
            "fact_id" to fact.factId,
            "status" to favStatus
        )
        apiClient.post("fact/favourite/add", params, object : CardCallback() {
            override fun onSuccess(response: ApiResponse) {
                if (isActive) {
                    // Local state changes only after the server confirms.
                    fact.userFavStatus = favStatus
                    view.refreshFact(position)
                }
            }

        })
    }

    /**
     * Called on every scroll: at the last card of a search (type 0) or favourites (type 4) list,
     * loads the next page and appends it.
     */
    override fun loadNextPage(type: Int, query: String, itemCount: Int, lastVisiblePosition: Int) {
        if (type != 0 && type != 4) return
        // The next page is loaded only when the last card is visible. For example, with 10 items
        // the last visible position must be 9.
        if (loading || !hasMore || itemCount != lastVisiblePosition + 1) return
        // Offline, nothing is requested and no message is shown, as in the other list presenters.
        if (!isNetworkConnected()) return
        // Set before the request is sent, so later scroll calls return at the check above until a
        // reply arrives.
        loading = true
        view.showProgress()
        // The next page starts after everything already shown.
        val params = if (type == 0) mapOf(
            "access_token" to Dependencies.getAccessToken(),
            "search_string" to query,
            "fact_type" to 0,
            "limit" to limit,
            "skip" to facts.size
        ) else mapOf(
            "access_token" to Dependencies.getAccessToken(),
            "fact_type" to 0,
            "need_user_fav_facts" to 1,
            "limit" to limit,
            "skip" to facts.size
        )
        apiClient.get("fact/v2/get", params, object : ApiCallback {
            override fun onSuccess(response: ApiResponse) {
                view.hideProgress()
                // Cleared even when the screen is inactive, so paging is not left blocked.
                loading = false
                if (isActive) {
                    val page = response.parse(FactResponse::class.java).facts ?: ArrayList()
                    // A page shorter than limit means the server has run out, so paging stops.
                    hasMore = page.size >= limit
                    // The server's skip equals the old size, so appending keeps positions in step
                    // with the next request.
                    facts.addAll(page)
                    view.showFactsPage(null, facts)
                }
            }

            override fun onError(message: String) {
                view.hideProgress()
                loading = false
                if (isActive)
                    view.showMessage(message, 0)
            }

            override fun onFailure() {
                view.hideProgress()
                loading = false
                if (isActive)
                    view.showMessageResource(R.string.please_try_again, 0)
            }
        })
    }

    /**
     * A card's vote or favourite reply: a refusal shows the server's message, a failure the retry
     * message.
     */
    private abstract inner class CardCallback : ApiCallback {
        /**
         * Card calls show no progress indicator, so there is nothing to hide here.
         */
        override fun onError(message: String) {
            if (isActive)
                view.showMessage(message, 0)
        }

        override fun onFailure() {
            if (isActive)
                view.showMessageResource(R.string.please_try_again, 0)
        }
    }
}

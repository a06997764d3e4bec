/*
 * Fetches today's fact, caches the response in mHomeFactDetails and shows it through the view. It
 * also sends like, dislike and favourite changes and writes the outcome back into that cache. Each
 * request first checks connectivity and reports being offline to the view instead of calling the
 * server. Each callback checks isActive before touching the view or the cache. renderFact is the
 * one path from the cached response to the screen, so each successful request ends by calling it.
 */
package app.home

import app.network.ApiResponse
import app.base.ApiCallback
import app.base.BasePresenter
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.LikeAPIResponse
import com.dorlanix.data.model.TodaysAPIResponse
import com.dorlanix.data.model.UserDetails
import com.indemand.fotd.R

class HomePresenterImpl(private var view: HomeView) : BasePresenter(), HomePresenter {
    /**
     * Stays null until the first successful load, and until then like, dislike and favourite
     * return early and share does nothing.
     */
    private var mHomeFactDetails: TodaysAPIResponse? = null
    /**
     * Read once when the presenter is built, and renderFact takes the signed-in user's display
     * name from it.
     */
    private val userDetails: UserDetails = Dependencies.getUserDetails()
    /**
     * Loads today fact from server
     */
    override fun loadTodayFact() {
        // When offline, a bottom sheet offers a retry whose Runnable calls this same method again.
        if (!isNetworkConnected()) {
            view.showBottomSheet(
                getString(R.string.text_oh_dear), getString(
                    R.string.error_internet_not_connected
                ), false,
                getString(R.string.text_retry), Runnable { loadTodayFact() })
        } else {
            val params = mapOf(
                "access_token" to Dependencies.getAccessToken()
            )
            // The request sends only the access token, and a parsed success replaces the cached
            // response before rendering.
            apiClient.get("fact/today", params, object : ApiCallback{
                override fun onError(message: String) {
                    if (isActive)
                        view.showMessage(message, 0)
                }

                override fun onSuccess(response: ApiResponse) {
                    if (isActive) {
                        mHomeFactDetails = response.parse(TodaysAPIResponse::class.java)
                        renderFact()
                    }
                }

                override fun onFailure() {
                    if (isActive)
                        view.showMessageResource(R.string.please_try_again, 0)
                }

            })
        }
    }

    fun renderFact() {
        // A userLikeStatus of 1 means liked and shows the pressed like icon. A 0 means disliked
        // and shows the pressed dislike icon. Any other value leaves both icons in their default
        // state.
        val likeIcon: Int
        val dislikeIcon: Int
        if (mHomeFactDetails!!.userLikeStatus == 1) {
            likeIcon = R.drawable.ic_like_pressed_white
            dislikeIcon = R.drawable.ic_dislike_default_white
        } else if (mHomeFactDetails!!.userLikeStatus == 0) {
            likeIcon = R.drawable.ic_like_default_white
            dislikeIcon = R.drawable.ic_dislike_pressed_white
        } else {
            likeIcon = R.drawable.ic_like_default_white
            dislikeIcon = R.drawable.ic_dislike_default_white
        }
        // Only a userFavStatus of 1 shows the pressed favourite icon.
        val favIcon =
            if (mHomeFactDetails!!.userFavStatus == 1) R.drawable.ic_fav_pressed else R.drawable.ic_fav_default_white
        // Signed-in users see only the first space-separated word of their name, so "Ana Lopez"
        // becomes "Ana".
        var userName = "Guest User"
        if (!Dependencies.isGuest()) {
            val name: String = userDetails.name
            userName = name.split(" ")[0]
        }
        view.showFact(
            userName, mHomeFactDetails!!.factDetails.fact, likeIcon, mHomeFactDetails!!.likeCount.toString(), dislikeIcon,
            mHomeFactDetails!!.dislikeCount.toString(), favIcon, Dependencies.isGuest()
        )
    }

    /**
     * Sends like and dislike request to server
     *
     * @param isLike
     */
    override fun likeOrDislike(isLike: Boolean) {
        // Returns silently when no fact has loaded yet.
        if (mHomeFactDetails == null) return
        if (!isNetworkConnected()) {
            view.showMessageResource(R.string.error_no_internet, 0)
        } else {
            // Tapping the current choice again clears it by sending 2, and tapping the other
            // choice switches to it. For example, liked (1) plus a like tap sends 2, and liked
            // plus a dislike tap sends 0. Disliked (0) plus a dislike tap sends 2. Neutral (2)
            // sends 1 for like and 0 for dislike.
            var likeStatus: Int
            if (mHomeFactDetails!!.userLikeStatus == 2)
                likeStatus = if(isLike) 1 else 0
            else if (mHomeFactDetails!!.userLikeStatus == 1) likeStatus = if(isLike) 2 else 0
            else
                likeStatus = if(isLike) 1 else 2
            val params = mapOf(
                "access_token" to Dependencies.getAccessToken(),
                "fact_id" to mHomeFactDetails!!.factDetails.factId,
                "status" to likeStatus
            )
            apiClient.post("fact/like", params, object : ApiCallback {
                override fun onError(message: String) {
                    if (isActive)
                        view.showMessage(message, 0)
                }

                override fun onSuccess(response: ApiResponse) {
                    if (isActive) {
                        val likeAPIResponse = response.parse(LikeAPIResponse::class.java)

                        // The cache takes the status that was sent together with the counts the
                        // server returned, so the displayed counts follow the server rather than a
                        // local guess.
                        mHomeFactDetails!!.setLikeDislikeResponse(likeStatus,
                            likeAPIResponse.likeCount, likeAPIResponse.dislikeCount)
                        renderFact()
                    }
                }

                override fun onFailure() {
                    if (isActive)
                        view.showMessageResource(R.string.please_try_again, 0)
                }

            })
        }
    }


    override val factId: Int
        get() = mHomeFactDetails!!.factDetails.factId

    override fun share() {
        // Does nothing until a fact with text has loaded.
        mHomeFactDetails?.factDetails?.fact?.let { view.shareFact(it) }
    }

    /**
     * Sends add to favourite request to server
     */
    override fun addFavourite() {
        // Returns silently when no fact has loaded yet.
        if (mHomeFactDetails == null) return
        if (!isNetworkConnected()) {
            view.showMessageResource(R.string.error_no_internet, 0)
        } else {
            // Toggles the status so that 0 becomes 1 and any other stored value becomes 0.
            val favStatus = if (mHomeFactDetails!!.userFavStatus == 0) 1 else 0
            val params = mapOf(
                "access_token" to Dependencies.getAccessToken(),
                "fact_id" to mHomeFactDetails!!.factDetails.factId, "status" to favStatus
            )
            apiClient.post("fact/favourite/add", params, object : ApiCallback{
                override fun onError(message: String) {
                    if (isActive)
                        view.showMessage(message, 0)
                }

                override fun onSuccess(response: ApiResponse) {
                    if (isActive) {
                        // The new status is stored only on success, so a failed request leaves the
                        // icon as it was.
                        mHomeFactDetails!!.userFavStatus = favStatus
                        renderFact()
                    }
                }

                override fun onFailure() {
                    if (isActive)
                        view.showMessageResource(R.string.please_try_again, 0)
                }

            })
        }
    }

}

/*
 * Fetches featured facts and reports them to a BlogView. With no network it shows a bottom sheet
 * whose retry action calls loadFacts again. Otherwise it GETs fact/featured with the access token.
 * Each callback touches the view only while isActive() holds.
 */
package app.blog

import app.base.ApiCallback
import app.base.BasePresenter
import app.network.ApiResponse
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.HomeResponse
import com.indemand.fotd.R

class BlogPresenterImpl(private val view: BlogView) : BasePresenter(), BlogPresenter {

    override fun loadFacts() {
        // No request is made offline; the Runnable repeats the same connectivity check when
        // tapped.
        if (!isNetworkConnected()) {
            view.showBottomSheet(
                getString(R.string.text_oh_dear),
                getString(R.string.error_internet_not_connected),
                false,
                getString(R.string.text_retry),
                Runnable { loadFacts() })
        } else {
            val params = mapOf("access_token" to Dependencies.getAccessToken())

            // Failure shows a fixed retry message, an error shows the server's message, and
            // success parses a HomeResponse.
            this.apiClient.get("fact/featured", params, object : ApiCallback {
                override fun onFailure() {
                    if (isActive()) {
                        view.showMessageResource(R.string.please_try_again, 0)
                    }
                }

                override fun onSuccess(apiResponse: ApiResponse) {
                    if (isActive()) {
                        val response = apiResponse.parse(HomeResponse::class.java)
                        view.showFeatured(response)
                    }
                }

                override fun onError(errorMessage: String) {
                    if (isActive()) {
                        view.showMessage(errorMessage, 0)
                    }
                }
            })
        }
    }
}

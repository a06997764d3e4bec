/*
 * Gives presenters one ApiClient, network checks that defer to AppUtils, and an active flag that
 * onStart sets and onDestroy clears, so callbacks can skip a destroyed view.
 */
package app.base

import app.helpers.AppUtils
import com.dorlanix.MyApplication

open class BasePresenter : Presenter {
    /**
     * The JVM name keeps this getter from clashing with the getApiClient() function.
     */
    @get:JvmName("apiClient")
    val apiClient = ApiClient()
    private var active = false
    fun getApiClient(): ApiClient {
        return apiClient
    }

    fun getString(resId: Int): String {
        return MyApplication.getAppContext().getString(resId)
    }

    val isNetworkConnected: Boolean
        @JvmName("networkConnected") get() = AppUtils.isNetworkConnected()

    fun isNetworkConnected(): Boolean = isNetworkConnected

    fun isNetworkAvailable(): Boolean = isNetworkConnected

    fun isActive(): Boolean {
        return active
    }

    val isActive: Boolean
        @JvmName("activeNow") get() = active

    override fun onStart() {
        active = true
    }

    override fun onDestroy() {
        active = false
    }
}

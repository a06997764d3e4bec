package app.service

import app.base.ApiClient

/**
 * What a caller of MyFirebaseMessagingService.begin hands in to receive the push token.
 */
interface ServiceListener {
    /**
     * Handed in by the caller together with the listener.
     */
    val apiRequester: ApiClient

    /**
     * Called once with the push token, or null when none can be had.
     */
    fun onTokenReceived(token: String?)

    fun onDestroy2()
}

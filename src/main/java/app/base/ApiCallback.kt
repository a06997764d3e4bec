/*
 * Receives the outcome of an API request through one of three callbacks.
 */
package app.base

import app.network.ApiResponse

interface ApiCallback {

    fun onSuccess(response: ApiResponse)
    fun onError(message: String)
    fun onFailure()
}

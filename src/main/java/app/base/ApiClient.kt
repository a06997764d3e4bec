package app.base

import app.network.ApiService
import app.network.ApiResponse
import app.network.ApiClient as RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.net.HttpURLConnection

/**
 * Thin wrapper that builds a Retrofit service per call and routes the reply to an ApiCallback
 * through one of three adapters.
 */
class ApiClient {
    fun get(url: String, query: Map<String, Any?>, apiListener: ApiCallback) {
        RetrofitClient.retrofit!!.create(ApiService::class.java)
            .getWithQuery(url, query).enqueue(ApiCallbackObject(apiListener))
    }

    fun post(url: String, mapBody: Map<String, Any?>, apiListener: ApiCallback) = postRequest(url, mapBody, apiListener)

    fun request(url: String, mapBody: Map<String, Any?>, apiListener: ApiCallback) = postRequest(url, mapBody, apiListener)

    /**
     * A multipart post whose values go as text parts, and files as file parts.
     */
    fun put(url: String, mapBody: Map<String, Any?>, apiListener: ApiCallback) =
        postTypedRequest(url, mapBody.entries.associate { (key, value) ->
            if (value is File) "$key\"; filename=\"${value.name}" to value.asRequestBody("image/*".toMediaType())
            else key to value.toString().toRequestBody("text/plain".toMediaType())
        }, apiListener)

    fun postRequest(url: String, mapBody: Map<String, Any?>, apiListener: ApiCallback) {
        // Throws if RetrofitClient.retrofit returns null; the map is copied with toMap() before
        // it is handed to the service.
        RetrofitClient.retrofit!!.create(ApiService::class.java)
            .postForm(url, mapBody.toMap()).enqueue(ApiCallbackObject(apiListener))
    }

    /**
     * Same as postRequest but goes through ApiCallbackObjectAlt.
     */
    fun postRequestAlt(url: String, mapBody: Map<String, Any?>, apiListener: ApiCallback) {
        RetrofitClient.retrofit!!.create(ApiService::class.java)
            .postForm(url, mapBody.toMap()).enqueue(ApiCallbackObjectAlt(apiListener))
    }

    /**
     * Body values are passed as given, without copying, since their type is RequestBody rather than Any.
     */
    fun postTypedRequest(url: String, mapBody: Map<String, RequestBody>, apiListener: ApiCallback) {
        RetrofitClient.retrofit!!.create(ApiService::class.java)
            .postMultipart(url, mapBody).enqueue(ApiCallbackTyped(apiListener))
    }

    /**
     * Maps a reply onto the three listener outcomes: a body with code 200 is success, any other
     * body code is an error carrying the body message (failure without one), and no body falls
     * back to the HTTP message or plain failure.
     */
    private class ApiCallbackObject(private val apiListener: ApiCallback) : Callback<ApiResponse> {
        override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
            if (response.body() != null) {
                val commonResponse = response.body()!!
                // The success test uses the code inside the body, not the HTTP status; a body with
                // a non-200 code and no message is a failure.
                if (commonResponse.code() == HttpURLConnection.HTTP_OK) apiListener.onSuccess(commonResponse)
                else commonResponse.message()?.let { apiListener.onError(it) } ?: apiListener.onFailure()
            } else if (response.message().length > 0) apiListener.onError(response.message()) else apiListener.onFailure()
        }

        /**
         * Transport errors and exceptions reach the listener as onFailure with no detail.
         */
        override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
            apiListener.onFailure()
        }
    }

    /**
     * Same outcome mapping as ApiCallbackObject.
     */
    private class ApiCallbackObjectAlt(private val apiListener: ApiCallback) : Callback<ApiResponse> {
        override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
            if (response.body() != null) {
                val commonResponse = response.body()!!
                if (commonResponse.code() == HttpURLConnection.HTTP_OK) apiListener.onSuccess(commonResponse)
                else commonResponse.message()?.let { apiListener.onError(it) } ?: apiListener.onFailure()
            } else if (response.message().length > 0) apiListener.onError(response.message()) else apiListener.onFailure()
        }

        override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
            apiListener.onFailure()
        }
    }

    /**
     * Same outcome mapping as ApiCallbackObject.
     */
    private class ApiCallbackTyped(private val apiListener: ApiCallback) : Callback<ApiResponse> {
        override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
            if (response.body() != null) {
                val commonResponse = response.body()!!
                if (commonResponse.code() == HttpURLConnection.HTTP_OK) apiListener.onSuccess(commonResponse)
                else commonResponse.message()?.let { apiListener.onError(it) } ?: apiListener.onFailure()
            } else if (response.message().length > 0) apiListener.onError(response.message()) else apiListener.onFailure()
        }

        override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
            apiListener.onFailure()
        }
    }
}

/*
 * Declares three Retrofit calls that each take the relative URL at call time and return an
 * ApiResponse: a GET with query parameters, a form-encoded POST with fields, and a multipart POST
 * with request-body parts.
 */
package app.network

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Url
import okhttp3.RequestBody

interface ApiService {
    @GET
    fun getWithQuery(@Url url: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    @FormUrlEncoded
    @POST
    fun postForm(@Url url: String, @FieldMap fields: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    @Multipart
    @POST
    fun postMultipart(
        @Url url: String,
        @PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>?
    ): Call<ApiResponse>
}

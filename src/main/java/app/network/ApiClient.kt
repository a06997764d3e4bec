/*
 * Builds one shared Retrofit instance the first time retrofit is read and returns it on later
 * reads. The base URL comes from the api.base.url system property when it is set, and from a
 * built-in default otherwise. The OkHttp client gets 120-second connect and read timeouts plus a
 * logging interceptor.
 */
package app.network

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiClient {

    companion object ApiClientFactory {

        private val timeoutSeconds = 120

        private var retrofitInstance: Retrofit? = null

        private fun createLoggingInterceptor(): HttpLoggingInterceptor {
            // No level is set, so the interceptor keeps the library's default.
            val interceptor = HttpLoggingInterceptor()
            return interceptor
        }

        private fun createHttpClientBuilder(): OkHttpClient.Builder {
            return OkHttpClient.Builder().apply {
                readTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                connectTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                addInterceptor(createLoggingInterceptor())
            }
        }

        val retrofit: Retrofit?
            get() {
                // The null check makes later reads reuse the first instance, so the property never
                // returns null despite its nullable type.
                if (retrofitInstance == null) {
                    retrofitInstance = Retrofit.Builder()
                        .baseUrl(System.getProperty("api.base.url", "http://203.0.113.10:8000/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(createHttpClientBuilder().build())
                        // Replies reach the callbacks on the main thread, as the views need.
                        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                        .build()
                }
                return retrofitInstance
            }
    }
}

package app.network

import f8.a_2
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import s7.b0_2
import java.util.concurrent.TimeUnit

class ApiClient {

    companion object ApiClientFactory {

        private val timeoutSeconds = 120

        private var retrofitInstance: Retrofit? = null

        private fun createLoggingInterceptor(): a_2 {
            val interceptor = a_2()
            return interceptor
        }

        private fun createHttpClientBuilder(): b0_2.a_2 {
            return b0_2.a_2().apply {
                H(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                c(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                a(createLoggingInterceptor())
            }
        }

        val retrofit: Retrofit?
            get() {
                if (retrofitInstance == null) {
                    retrofitInstance = Retrofit.Builder()
                        .baseUrl("http://203.0.113.10:8000/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(createHttpClientBuilder().b())
                        .build()
                }
                return retrofitInstance
            }
    }
}

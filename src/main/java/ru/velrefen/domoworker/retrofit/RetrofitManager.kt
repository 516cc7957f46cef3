/*
 * Builds one APIService and caches it, with its base URL taken from the stored endpoint. The
 * cached instance stays until removeApiService clears it, so a changed endpoint takes effect only
 * on the next getAPIService call after that.
 */
package ru.velrefen.domoworker.retrofit

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper

object RetrofitManager {

    private var apiService: APIService? = null

    fun getAPIService(): APIService? {
        if (apiService == null) {
            apiService = createRetrofit(SharedPreferencesHelper.getEndpoint()).create(
                APIService::class.java
            )
        }

        return apiService
    }

    /**
     * Retrofit.Builder.baseUrl throws for an unparsable URL or one without a trailing slash. That
     * exception becomes false, and the built instance is discarded.
     */
    fun validateEndpoint(endpoint: String): Boolean {
        return try {
            Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun createRetrofit(endpoint: String): Retrofit {
        val builder = OkHttpClient.Builder()
        // Added first, so the logging interceptor sees the request with the token header already
        // set.
        builder.addInterceptor(AuthInterceptor())
        builder.addInterceptor(ApiLoggingInterceptor())
        return Retrofit.Builder()
            .baseUrl(endpoint)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .client(builder.build())
            .build()
    }

    fun removeApiService() {
        this.apiService = null
    }
}

/*
 * Adds the saved auth token to each outgoing request. The token is read from
 * SharedPreferencesHelper on every call, so a newly saved token applies without rebuilding the
 * client.
 */
package ru.velrefen.domoworker.retrofit

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper

class AuthInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val newRequest: Request.Builder = request.newBuilder()
        val token: String? = SharedPreferencesHelper.getAuthToken()
        // A null or empty token leaves the request unchanged.
        if (!token.isNullOrEmpty()) {
            newRequest.header(APIService.AUTH_TOKEN_HEADER, token)
        }
        return chain.proceed(newRequest.build())
    }
}

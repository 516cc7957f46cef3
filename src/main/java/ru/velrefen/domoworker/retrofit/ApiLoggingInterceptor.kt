/*
 * Wraps OkHttp's logging interceptor and passes every request through it.
 */
package ru.velrefen.domoworker.retrofit

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class ApiLoggingInterceptor(
    private val origin: HttpLoggingInterceptor = HttpLoggingInterceptor()
) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Set on each call, so whatever level the passed-in instance had is overridden and nothing
        // is logged.
        origin.level = HttpLoggingInterceptor.Level.NONE
        return origin.intercept(chain)
    }
}

/*
 * Turns Retrofit's Callback into two hooks: onSuccess for 2xx responses, and onError with a
 * ready-made message for HTTP errors or network failures. When built with an Activity, it holds
 * that Activity weakly and drops results once the Activity is gone. Messages come from string
 * resources through App's context.
 */
package ru.velrefen.domoworker.retrofit

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R

abstract class RetrofitCallback<T> : Callback<T> {

    private var checkContext: Boolean = false
    private var context: WeakReference<Activity>? = null

    constructor(context: Activity) {
        this.context = WeakReference(context)
        this.checkContext = true
    }

    constructor() {
        this.checkContext = false
    }

    override fun onResponse(call: Call<T?>, response: Response<T?>) {
        // Only the Activity constructor sets checkContext, so a callback built with the
        // no-argument constructor always gets results.
        if (checkContext) {
            if (context == null || context!!.get() == null) return
        }
        if (response.isSuccessful) {
            onSuccess(call, response)
        } else {
            onError(getError(response))
        }
    }

    override fun onFailure(call: Call<T?>, t: Throwable) {
        // Failures are also dropped while the Activity lacks window focus, a check that onResponse
        // does not make.
        if (checkContext) {
            if (context == null || context!!.get() == null || !context!!.get()!!
                    .hasWindowFocus()
            ) return
        }
        var message: String =
            App.getContext().getResources().getString(R.string.connection_failed)
        onError(message)
    }

    abstract fun onSuccess(call: Call<T?>, response: Response<T?>)

    abstract fun onError(error: String)

    /**
     * Maps 400, 401 and 500 to their own strings. Any other code, for example 404, gives the
     * error_number string followed by a space and 404. Subclasses may override this.
     */
    protected open fun getError(response: Response<T?>): String {
        var res: Int = 0
        val message: String
        when (response.code()) {
            ErrorCodes.BAD_REQUEST_CODE -> res = R.string.bad_request
            ErrorCodes.UNAUTHORIZED_CODE -> res = R.string.unauthorized
            ErrorCodes.INTERNAL_SERVER_ERROR_CODE -> res = R.string.internal_server_error
        }

        message = if (res != 0) {
            App.getContext().getResources().getString(res)
        } else {
            (App.getContext().getResources()
                .getString(R.string.error_number) + " " + response.code())
        }

        return message
    }

    /**
     * Returns null for the no-argument constructor and after the Activity has been
     * garbage-collected.
     */
    fun getContext(): Context? {
        return if (context == null) null else context!!.get()
    }
}

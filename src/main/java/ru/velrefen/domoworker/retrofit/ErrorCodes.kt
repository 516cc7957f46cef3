/*
 * Holds the status codes that RetrofitCallback.getError matches to pick a localized message.
 */
package ru.velrefen.domoworker.retrofit

/**
 * These are HTTP status codes.
 */
object ErrorCodes {
    const val BAD_REQUEST_CODE: Int = 400
    const val UNAUTHORIZED_CODE: Int = 401
    const val FORBIDDEN_CODE: Int = 403
    const val INTERNAL_SERVER_ERROR_CODE: Int = 500
}

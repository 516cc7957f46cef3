/*
 * Declares the Retrofit HTTP endpoints the app calls. They cover login, the user profile and
 * rating, assigned tickets with their photos and state changes, chat comments with unread counts,
 * and downloading a file from an absolute URL. Paths are resolved against the base URL that
 * RetrofitManager sets. Each method returns a Call that the caller runs, often with a
 * RetrofitCallback. The token header is attached by AuthInterceptor, not by any method here.
 */
package ru.velrefen.domoworker.retrofit

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import ru.velrefen.domoworker.dto.EntryData
import ru.velrefen.domoworker.dto.PageInfo
import ru.velrefen.domoworker.dto.Photo
import ru.velrefen.domoworker.dto.RejectionCause
import ru.velrefen.domoworker.dto.chat.AddCommentData
import ru.velrefen.domoworker.dto.chat.RequestComment
import ru.velrefen.domoworker.dto.chat.UnreadMessages
import ru.velrefen.domoworker.dto.profile.AverageRating
import ru.velrefen.domoworker.dto.profile.Profile
import ru.velrefen.domoworker.dto.ticket.Ticket

interface APIService {

    companion object {
        /**
         * AuthInterceptor sends the stored token under this header name on every request once a
         * token is saved.
         */
        const val AUTH_TOKEN_HEADER = "X-Auth-Token"
    }

    /**
     * getProfile and getProfileRaw hit the same path. The raw variant returns the unparsed body,
     * so the caller can read it without Gson conversion.
     */
    @GET("api/auth/user")
    fun getProfile(): Call<Profile?>?

    @GET("api/auth/user")
    fun getProfileRaw(): Call<ResponseBody?>?

    @POST("api/api/users/{id}")
    fun saveProfile(@Path("id") id: Int, @Body profile: JsonObject?): Call<ResponseBody?>?

    @GET("api/api/tickets/rating")
    fun getRate(): Call<AverageRating?>?

    @POST("api/auth/login")
    fun authorization(@Body entryData: EntryData?): Call<String?>?

    @GET("api/api/employees/tickets/{ticketId}")
    fun getTicket(@Path("ticketId") ticketId: Long): Call<Ticket?>?

    @GET("api/api/tickets/{ticketId}/files")
    fun getTicketPhoto(@Path("ticketId") ticketId: Long): Call<ArrayList<Photo?>?>?

    @POST("api/api/tickets/{ticketId}/take")
    fun takeTicket(@Path("ticketId") ticketID: Long): Call<ResponseBody?>?

    @POST("api/api/tickets/{ticketId}/state/ON_SOLVED")
    fun solvedTicket(@Path("ticketId") ticketID: Long): Call<Ticket?>?

    @POST("api/api/tickets/{ticketId}/state/ON_WAIT")
    fun rejectTicket(@Path("ticketId") ticketID: Long, @Body rejectionCause: RejectionCause?): Call<Ticket?>?

    @GET("api/api/tickets/assigned")
    fun getTicketList(
        @Query("states") states: String?,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Call<PageInfo<Ticket?>?>?

    @GET("api/api/comments/worker/last?sort=ticket.commentsReadByWorker,asc&sort=creationDate,desc")
    fun getLastMessages(@Query("page") page: Int, @Query("size") size: Int): Call<PageInfo<RequestComment?>?>?

    @GET("api/api/comments?sort=creationDate,desc")
    fun getChatMessages(
        @Query("ticketId") ticketId: Long,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Call<PageInfo<RequestComment?>?>?

    @Multipart
    @POST("api/api/comments")
    fun createChatMessage(
        @Part files: List<MultipartBody.Part?>?,
        @Part("comment") comment: AddCommentData?
    ): Call<RequestComment?>?

    @GET("api/api/comments/worker/unread")
    fun getUnreadMessage(): Call<UnreadMessages?>?

    @Streaming
    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String?): Call<ResponseBody?>?
}

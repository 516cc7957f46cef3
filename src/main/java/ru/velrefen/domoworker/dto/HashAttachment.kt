/*
 * Describes a file stored on the server under a hash, and builds its preview and original URLs by
 * filling a template with the stored endpoint and the hash. The set methods choose the template
 * pair. initAttachment and createPhoto read the original URL at the moment they are called, so the
 * template must be chosen first. The class is Parcelable, but the attachment field is not
 * parceled.
 */
package ru.velrefen.domoworker.dto

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper

data class HashAttachment(
    var id: Long? = 0L,
    var commentId: Long? = 0L,
    var fileHash: String? = "",
    var name: String? = "",
    var isImage: Boolean = false,
    var commentPosition: Int = 0,
    var size: Int = 0,
    var url: String? = "",
    var originUrl: String? = "",
    var attachment: Attachment? = null
) : Parcelable {
    private val sizeInMB: Float
        get() = size / 1024f / 1024f

    /**
     * Runs after the primary constructor assigns its parameters, so any url or originUrl passed in
     * is replaced by the comment-image templates.
     */
    init {
        // url and originUrl hold format templates filled with the endpoint and the file hash
        url = URL_COMMENT_IMAGE
        originUrl = URL_COMMENT_IMAGE_ORIGIN
    }

    /**
     * Starts from the defaults, then overwrites each field in writeToParcel's order; a null id or
     * commentId was written as 0 and comes back as 0.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        commentId = parcel.readLong()
        fileHash = parcel.readString()
        name = parcel.readString()
        isImage = parcel.readByte() != 0.toByte()
        commentPosition = parcel.readInt()
        size = parcel.readInt()
        url = parcel.readString()
        originUrl = parcel.readString()
    }

    fun setCommentUrl() {
        originUrl = URL_COMMENT_IMAGE_ORIGIN
        url = URL_COMMENT_IMAGE
    }

    fun setReceiptUrl() {
        originUrl = URL_RECEIPT_PDF_ORIGIN
        url = URL_RECEIPT_PDF
    }

    val previewUrl: String?
        get() = if (fileHash == null)
            null
        else
            String.format(Locale.US, url ?: "", SharedPreferencesHelper.getEndpoint(), fileHash)

    val correctOriginUrl: String?
        get() = if (fileHash == null)
            null
        else
            String.format(Locale.US, originUrl ?: "", SharedPreferencesHelper.getEndpoint(), fileHash)

    fun getSizeStr(): String {
        // Returns an empty string for size 0; 1572864 bytes gives 1.5 followed by the megabytes
        // string.
        return if (size == 0)
            ""
        else
            String.format(
                Locale.US, "%.1f %s",
                sizeInMB, App.getContext().getString(R.string.megabytes)
            )
    }

    fun initDynamicFieldOriginUrl() {
        originUrl = if (isImage) URL_DYNAMIC_IMAGE else URL_DYNAMIC_FILE
    }

    fun initAttachment(fieldName: String?) {
        // Each call replaces any earlier attachment; fieldName, when given, becomes the display
        // name instead of the file name.
        attachment = Attachment()
        attachment!!.fileName = name
        attachment!!.url = correctOriginUrl
        attachment!!.name = if (fieldName == null) name else fieldName
    }

    fun createPhoto(): Photo? {
        // Only images yield a photo, flagged as already uploaded and pointing at the original URL;
        // other files give null.
        return if (isImage) {
            val photo = Photo()
            photo.isUploaded = true
            photo.url = correctOriginUrl
            photo
        } else
            null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id ?: 0L)
        parcel.writeLong(commentId ?: 0L)
        parcel.writeString(fileHash)
        parcel.writeString(name)
        parcel.writeByte(if (isImage) 1 else 0)
        parcel.writeInt(commentPosition)
        parcel.writeInt(size)
        parcel.writeString(url)
        parcel.writeString(originUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        const val URL_COMMENT_IMAGE = "%s/api/images/public_comments/%s"
        const val URL_COMMENT_IMAGE_ORIGIN = "%s/api/images/public_comments/origin_%s"

        const val URL_RECEIPT_PDF = "%s/api/images/receipts/%s"
        const val URL_RECEIPT_PDF_ORIGIN = "%s/api/images/receipts/%s"

        const val URL_DYNAMIC_IMAGE = "%s/api/images/ticket_dynamic_fields/%s"
        const val URL_DYNAMIC_FILE = "%s/api/images/ticket_dynamic_fields/%s"

        /**
         * Exposed as a static field so that the Android Parcelable machinery can find CREATOR.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<HashAttachment> {
            override fun createFromParcel(parcel: Parcel): HashAttachment {
                return HashAttachment(parcel)
            }

            override fun newArray(size: Int): Array<HashAttachment?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds one attachment's file metadata and passes it between Android components as a Parcelable.
 * Its getters derive an icon and a label such as name (extension. size) from fileName and size.
 * The parcel constructor must read fields in the same order writeToParcel writes them. Size and
 * name are not written, so they come back null after a round trip.
 */
package ru.velrefen.domoworker.dto

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.util.Locale
import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R
import ru.velrefen.domoworker.helpers.StringsHelper

data class Attachment(
    var id: Int = 0,
    var fileName: String? = null,
    var uuid: String? = null,
    var url: String? = null,
    var size: Int? = null,
    var index: Int = 0,
    var isSizeLoadingStarted: Boolean = false,
    var name: String? = null
    ) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; size and name are not in the
     * parcel and are reset to null.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        fileName = parcel.readString(),
        uuid = parcel.readString(),
        url = parcel.readString(),
        size = null,
        index = parcel.readInt(),
        isSizeLoadingStarted = parcel.readByte() != 0.toByte(),
        name = null
    )

    val iconId: Int
        get() {
            // Only the extension pdf picks the PDF icon; any other extension, or none, gets the
            // generic attachment icon.
            return when(StringsHelper.getExtension(fileName)) {
                "pdf" -> R.drawable.ic_pdf_24dp
                else -> R.drawable.ic_attachment_24dp
            }
        }

    val fullFilename: String
        get() {
            val filenameWithoutExtension = StringsHelper.getFilenameWithoutExtension(fileName)
            val extension = StringsHelper.getExtension(fileName)

            // The brackets appear only when there is an extension or a size; with neither, the
            // bare name is returned.
            return if ((!TextUtils.isEmpty(extension) || sizeStr.isNotEmpty())) {
                var fullName =  "$filenameWithoutExtension ("
                if (!TextUtils.isEmpty(extension)) {
                    fullName += extension.toString()
                    if (!TextUtils.isEmpty(sizeStr))
                        // With extension pdf and size 1572864, the label becomes name (pdf. 1.5
                        // followed by the megabytes string).
                        fullName += ". $sizeStr"
                } else if (!TextUtils.isEmpty(sizeStr))
                    fullName += sizeStr

                "$fullName)"
            } else {
                filenameWithoutExtension
            }
        }

    private val sizeStr: String
        get() {
            return if (size == null || size == 0)
                ""
            else
                String.format(
                    Locale.US, "%.1f %s",
                    sizeInMB, App.getContext().getString(R.string.megabytes)
                )
        }

    /**
     * Converts bytes to megabytes by dividing twice by 1024; the non-null assertion holds because
     * sizeStr calls this only when size is non-null and nonzero.
     */
    private val sizeInMB: Float
        get() = size!! / 1024f / 1024f

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(fileName)
        parcel.writeString(uuid)
        parcel.writeString(url)
        parcel.writeInt(index)
        parcel.writeByte(if (isSizeLoadingStarted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            return Attachment(parcel)
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes one photo, which can come from a local path, a content Uri or a remote url, and
 * carries upload and cache flags. It passes between Android components as a Parcelable:
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order,
 * and the CREATOR companion rebuilds instances from a parcel.
 */
package ru.velrefen.domoworker.dto

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import ru.velrefen.domoworker.utils.generateRandomFileName

class Photo(
    var id: Long = 0,
    var path: String? = "",
    var url: String? = "",
    var requestId: Int = 0,
    var isDynamicImage: Boolean = false,
    var objectDynamicFieldId: Long? = 0,
    var fileName: String? = "",
    var isUploaded: Boolean = false,
    var isFromCache: Boolean = false,
    var uri: Uri? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; uri is not in the parcel, so it
     * stays null here.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        path = parcel.readString(),
        url = parcel.readString(),
        requestId = parcel.readInt(),
        isDynamicImage = parcel.readByte() != 0.toByte(),
        objectDynamicFieldId = if (parcel.readByte() == 0.toByte()) null else parcel.readLong(),
        fileName = parcel.readString(),
        isUploaded = parcel.readByte() != 0.toByte(),
        isFromCache = parcel.readByte() != 0.toByte()
    )

    /**
     * fileName is generated only for a non-null uri; a null uri keeps the default empty fileName.
     */
    constructor(uri: Uri?) : this() {
        uri?.let {
            fileName = generateRandomFileName(uri)
        }
        this.uri = uri
    }

    constructor(path: String?) : this() {
        this.path = path
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(path)
        parcel.writeString(url)
        parcel.writeInt(requestId)
        parcel.writeByte(if (isDynamicImage) 1 else 0)
        if (objectDynamicFieldId == null) {
            parcel.writeByte(0.toByte())
        } else {
            parcel.writeByte(1.toByte())
            parcel.writeLong(objectDynamicFieldId!!)
        }
        parcel.writeString(fileName)
        parcel.writeByte(if (isUploaded) 1 else 0)
        parcel.writeByte(if (isFromCache) 1 else 0)
    }

    /**
     * Copies all parcelled fields except id, which resets to 0, and leaves uri null.
     */
    fun copy(): Photo {
        val photo = Photo()
        photo.path = path
        photo.url = url
        photo.requestId = requestId
        photo.isUploaded = isUploaded
        photo.isFromCache = isFromCache
        photo.objectDynamicFieldId = objectDynamicFieldId
        photo.isDynamicImage = isDynamicImage
        photo.fileName = fileName
        return photo
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            return Photo(parcel)
        }

        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }

    }
}

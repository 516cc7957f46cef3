/*
 * Carries a pass's id, whether it is blocked and the blocking reason, and passes them through an
 * Android Parcel by writing and reading the same three values in the same order.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable

data class PassData(
    val id: Int = 0,
    val isBlocked: Boolean = false,
    val blockingReason: String? = ""
) : Parcelable {
    /**
     * Field order here has to match writeToParcel exactly, since a Parcel is read back by position
     * only.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeByte(if (isBlocked) 1 else 0)
        parcel.writeString(blockingReason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PassData> {
        override fun createFromParcel(parcel: Parcel): PassData {
            return PassData(parcel)
        }

        override fun newArray(size: Int): Array<PassData?> {
            return arrayOfNulls(size)
        }
    }
}

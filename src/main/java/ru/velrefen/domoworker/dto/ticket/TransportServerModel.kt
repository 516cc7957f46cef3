/*
 * Holds a vehicle record as received from the server and moves it across a Parcel, reading fields
 * back in the same order writeToParcel writes them. Transport's secondary constructor maps it into
 * the app's own vehicle model.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable

class TransportServerModel(var id: Long = 0L,
                      var number: String? = "",
                      var isRegularNumber: Boolean = false,
                      var model: String? = "",
                      var color: String? = "",
                      var isBlocked: Boolean = false,
                      var blockingReason: String? = null): Parcelable {

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        number = parcel.readString()
        // Only a byte of 1 counts as true, so the 2 that writeToParcel writes for false, or any
        // other value, reads back as false.
        isRegularNumber = parcel.readByte().toInt() == 1
        model = parcel.readString()
        color = parcel.readString()
        isBlocked = parcel.readByte().toInt() == 1
        blockingReason = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(number)
        // booleans are stored as 1 (true) or 2 (false)
        parcel.writeByte(if (isRegularNumber) 1 else 2)
        parcel.writeString(model)
        parcel.writeString(color)
        parcel.writeByte(if (isBlocked) 1 else 2)
        parcel.writeString(blockingReason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransportServerModel> {
        override fun createFromParcel(parcel: Parcel): TransportServerModel {
            return TransportServerModel(parcel)
        }

        override fun newArray(size: Int): Array<TransportServerModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * A parcelable address that carries its one location string as the parcel's only value.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable

data class Address(var location: String = "") : Parcelable {

    /**
     * Reads the one string that writeToParcel wrote; a null becomes an empty location.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(location)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}

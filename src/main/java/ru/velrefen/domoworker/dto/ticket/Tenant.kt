/*
 * Holds a tenant's phone and name, both of which may be null, and moves them across an Android
 * Parcel. The Parcel constructor reads the two strings back in the same order that writeToParcel
 * writes them.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable

data class Tenant(val phone: String?, val name: String?) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Tenant> {
        override fun createFromParcel(parcel: Parcel): Tenant {
            return Tenant(parcel)
        }

        override fun newArray(size: Int): Array<Tenant?> {
            return arrayOfNulls(size)
        }
    }
}

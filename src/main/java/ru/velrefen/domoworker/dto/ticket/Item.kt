/*
 * Holds an optional Address and carries it through a Parcel by nesting the address's own
 * parcelable form.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable

data class Item(var address: Address? = null) : Parcelable {
    /**
     * Address's class loader lets the nested object be created; a null address reads back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<Address>(Address::class.java.classLoader))

    /**
     * With a null parcel nothing is written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeParcelable(address, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            return Item(parcel)
        }

        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }
}

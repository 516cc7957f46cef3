/*
 * Wraps one nullable string value of a dynamic field and carries it through a Parcel; copy()
 * returns a new instance holding the same value.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable

data class DynamicFieldValue(var value: String? = null) :
        Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString())

    fun copy(): DynamicFieldValue {
        val newValue = DynamicFieldValue()
        newValue.value = this.value
        return newValue
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The named companion is the CREATOR Android looks up for parcelable classes, and DynamicField
     * passes it to createTypedArrayList.
     */
    companion object CREATOR : Parcelable.Creator<DynamicFieldValue> {
        override fun createFromParcel(parcel: Parcel): DynamicFieldValue {
            return DynamicFieldValue(parcel)
        }

        override fun newArray(size: Int): Array<DynamicFieldValue?> {
            return arrayOfNulls(size)
        }
    }
}

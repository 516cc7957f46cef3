/*
 * Describes one dynamic ticket field with an id, name, type tag and values held two ways: raw
 * strings in values and DynamicFieldValue wrappers in objectValues. processValues builds the
 * wrappers from the strings and copyValuesToArray writes them back, so callers convert in
 * whichever direction they edited. The field is passed between Android components through a
 * Parcel, whose read order mirrors the write order.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable

data class DynamicField(var id: Long? = 0, var name: String? = "", var values: java.util.ArrayList<String>? = java.util.ArrayList(), var objectValues: MutableList<DynamicFieldValue?> = java.util.ArrayList(), var type: String? = "") :
    Parcelable {
    /**
     * Reads in the same order writeToParcel writes; objectValues is filled in the body because it
     * sits after type in the parcel. A null id was written as 0 and reads back as 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(), parcel.readString(), parcel.createStringArrayList(), arrayListOf<DynamicFieldValue?>(), parcel.readString()
    ) {
        parcel.createTypedArrayList(DynamicFieldValue)?.let { objectValues.addAll(it) }
    }

    /**
     * Deep copy: the values list and each DynamicFieldValue are duplicated, so edits on the copy
     * leave this field unchanged; null entries stay null and a null values list becomes empty.
     */
    fun copy(): DynamicField {
        val newField = DynamicField()
        newField.id = this.id
        newField.name = this.name
        newField.type = this.type
        val values = ArrayList<String>()
        if (this.values != null) for (i in this.values!!.indices) {
            values.add(this.values!![i])
        }
        newField.values = values
        val objectsValues: MutableList<DynamicFieldValue?> = ArrayList()
        for (v in this.objectValues) {
            objectsValues.add(v?.copy())
        }
        newField.objectValues = objectsValues
        return newField
    }

    /**
     * Keeps only the id; name, type and both value lists take their constructor defaults.
     */
    fun copyForCreation(): DynamicField {
        val newField = DynamicField()
        newField.id = this.id
        return newField
    }

    /**
     * Matching is exact and case-sensitive against the eight constants; a null type gives false.
     */
    fun isTypeValid(): Boolean {
        return type != null && (type == TYPE_TEXT
                || type == TYPE_DATE
                || type == TYPE_TIME
                || type == TYPE_SELECT_LIST
                || type == TYPE_NUMBER
                || type == TYPE_CHECKBOX
                || type == TYPE_FILE
                || type == TYPE_DATETIME)
    }

    /**
     * Replaces objectValues with one wrapper per string, e.g. ["a","b"] gives two entries; a null
     * values list leaves objectValues empty.
     */
    fun processValues() {
        val objectsValues: MutableList<DynamicFieldValue?> = ArrayList()
        if (this.values != null) {
            for (v in this.values!!) {
                objectsValues.add(DynamicFieldValue(v))
            }
        }
        this.objectValues = objectsValues
    }

    /**
     * Reverse of processValues: a null value becomes "", and every entry must be non-null or !!
     * throws.
     */
    fun copyValuesToArray() {
        val values = ArrayList<String>()
        for (v in this.objectValues) {
            values.add(if (v!!.value == null) "" else v.value!!)
        }
        this.values = values
    }

    fun getValuesForSelect(): ArrayList<CharSequence> {
        val result = ArrayList<CharSequence>()
        for (v in this.objectValues) {
            result.add(if (v!!.value == null) "" else v.value!!)
        }
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id ?: 0L)
        parcel.writeString(name)
        parcel.writeStringList(values)
        parcel.writeString(type)
        parcel.writeTypedList(objectValues)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TYPE_TEXT = "TEXT"
        const val TYPE_DATE = "DATE"
        const val TYPE_TIME = "TIME"
        const val TYPE_SELECT_LIST = "SELECT_LIST"
        const val TYPE_NUMBER = "NUMBER"
        const val TYPE_CHECKBOX = "CHECKBOX"
        const val TYPE_FILE = "FILE"
        const val TYPE_DATETIME = "DATETIME"

        @JvmField
        val CREATOR = object : Parcelable.Creator<DynamicField> {
            override fun createFromParcel(parcel: Parcel): DynamicField {
                return DynamicField(parcel)
            }

            override fun newArray(size: Int): Array<DynamicField?> {
                return arrayOfNulls(size)
            }
        }
    }
}

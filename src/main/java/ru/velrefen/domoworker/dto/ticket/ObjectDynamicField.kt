/*
 * Models one filled-in dynamic field of a ticket: a string value typed by its DynamicField, plus
 * an optional photo or attached file. Typed setters store dates, times and numbers in one server
 * string format, and getFormattedValue turns that string back into display text. getValue resolves
 * the stored string per type before it is read, and processDynamicField must run after loading for
 * FILE fields so the attachment or photo is prepared. Parcel round-trips carry only id, order,
 * required flag, field definition, raw value and validity; photo and file come back null.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.util.Date

import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R
import ru.velrefen.domoworker.dto.HashAttachment
import ru.velrefen.domoworker.dto.Photo
import ru.velrefen.domoworker.helpers.DatesHelper

data class ObjectDynamicField(
    var id: Long? = 0L,
    var fieldOrder: Int? = 0,
    var isRequired: Boolean = false,
    var dynamicField: DynamicField? = null,
    private var value: String? = "",
    var isFieldValid: Boolean = false,
    @SerializedName("photo")
    private var _photo: Photo? = null,
    var file: HashAttachment? = null
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; photo and file stay at their null defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(DynamicField::class.java.classLoader),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * Copies the resolved getValue() result rather than the raw field; id falls back to 0 and file
     * is left out.
     */
    fun copy(): ObjectDynamicField {
        return ObjectDynamicField(
            fieldOrder = fieldOrder,
            isRequired = isRequired,
            value = getValue(),
            _photo = photo?.copy(),
            dynamicField = dynamicField?.copy()
        )
    }

    /**
     * Like copy() but drops the photo as well, and uses the field definition's own creation copy.
     */
    fun copyForCreation(): ObjectDynamicField {
        return ObjectDynamicField(
            fieldOrder = fieldOrder,
            isRequired = isRequired,
            value = getValue(),
            dynamicField = dynamicField?.copyForCreation()
        )
    }

    val photo: Photo?
        get() = _photo

    /**
     * Date-like types return directly from inside the when; an unparseable date gives "" and
     * checkboxes give the localized yes or no string.
     */
    fun getFormattedValue(): String {
        return (if (dynamicField == null) {
            getValue()
        } else {
            when (dynamicField?.type) {
                DynamicField.TYPE_DATE -> return parseDate(getValue())?.let { DatesHelper.getFormattedDate(it) } ?: ""
                DynamicField.TYPE_TIME -> return parseDate(getValue())?.let { DatesHelper.getFormattedTime(it) } ?: ""
                DynamicField.TYPE_DATETIME -> return parseDate(getValue())?.let { DatesHelper.getFormattedDateTime(it) }
                    ?: ""
                DynamicField.TYPE_CHECKBOX -> return App.getContext()
                    .getString(if (booleanValue) R.string.button_yes else R.string.button_no)
                else -> getValue()
            }
        }) ?: ""
    }

    /**
     * A ParseException is printed and swallowed, so callers get null instead of an exception.
     */
    private fun parseDate(value: String?): Date? {
        var date: Date? = null
        if (value != null) {
            try {
                date = DatesHelper.parseServerDateTimeSSSLocal(value)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return date
    }

    /**
     * True only for CHECKBOX fields whose value is exactly "true", case-sensitive; the setter
     * writes "true" or "false" whatever the type.
     */
    var booleanValue: Boolean
        get() {
            var result = false
            if (dynamicField != null) {
                if (dynamicField?.type != null) {
                    if (dynamicField?.type == DynamicField.TYPE_CHECKBOX) {
                        val value = getValue()
                        if (value != null) {
                            if (value == "true") {
                                result = true
                            }
                        }
                    }
                }
            }
            return result
        }
        set(value) {
            setValue(if (value) "true" else "false")
        }

    /**
     * Reads the raw field, not getValue(): a required value of "false" in any case, such as an
     * unchecked checkbox, is invalid; other required values must be non-null and non-empty;
     * optional fields always pass.
     */
    fun validate() {
        isFieldValid = if (isRequired && "false".equals(value, ignoreCase = true)) {
            false
        } else if (isRequired) {
            value != null && value!!.isNotEmpty()
        } else {
            true
        }
    }

    fun needsShowOnTenantForm(): Boolean {
        return if (dynamicField != null && dynamicField!!.isTypeValid()) {
            true
        } else false
    }

    val isEmpty: Boolean
        get() {
            val value = getValue()
            return value == null || value.isEmpty()
        }

    /**
     * The date is fixed to 2000-01-01, so only hour and minute carry meaning in the stored string.
     */
    fun setTimeValue(hour: Int, minute: Int) {
        val date = DatesHelper.getDateTime(2000, 1, 1, hour, minute)
        setValue(DatesHelper.getFormattedServerDateTimeSSSLocal(date))
    }

    fun setDateValue(year: Int, month: Int, day: Int) {
        val date = DatesHelper.getDay(year, month, day)
        setValue(DatesHelper.getFormattedServerDateTimeSSSLocal(date))
    }

    fun setDateTimeValue(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        val date = DatesHelper.getDateTime(year, month, day, hour, minute)
        setValue(DatesHelper.getFormattedServerDateTimeSSSLocal(date))
    }

    /**
     * Normalizes a decimal comma, so "3,5" is stored as "3.5".
     */
    fun setNumberValue(charSequence: CharSequence) {
        val s = charSequence.toString()
        setValue(s.replace(",", "."))
    }

    fun getValuesForSelect(): ArrayList<CharSequence> {
        return if (dynamicField == null) {
            ArrayList()
        } else {
            dynamicField!!.getValuesForSelect()
        }
    }

    /**
     * For FILE fields with an attachment, an image becomes the photo; any other file is set up as
     * an attachment named after the field.
     */
    fun processDynamicField() {
        if (dynamicField != null) {
            dynamicField!!.processValues()
        }
        if (hasType(DynamicField.TYPE_FILE) && file != null) {
            file!!.initDynamicFieldOriginUrl()
            if (file!!.isImage) {
                _photo = file!!.createPhoto()
            } else {
                file!!.initAttachment(if (dynamicField == null) null else dynamicField!!.name)
            }
        }
    }

    // CHECKBOX fields default to "false"; FILE fields take the photo path when no file is attached
    fun getValue(): String? {
        var value = this.value
        // A null CHECKBOX value is persisted as "false" through the setter, then reread; the
        // setter does not call getValue, so there is no recursion.
        when (dynamicField?.type) {
            DynamicField.TYPE_CHECKBOX -> if (value == null) {
                booleanValue = false
                value = this.value
            }
            DynamicField.TYPE_FILE -> value = updatePhotoValue()
        }
        return value
    }

    fun setValue(value: String?) {
        this.value = value
    }

    /**
     * Only acts when no file is attached: a photo with a URI stores that URI's path, no photo
     * clears the value, and a photo without a URI keeps the current value.
     */
    private fun updatePhotoValue(): String? {
        if (hasType(DynamicField.TYPE_FILE)) {
            if (file == null) {
                val photo = photo
                if (photo != null && photo.uri != null) {
                    value = photo.uri?.path
                } else if (photo == null) {
                    value = null
                }
            }
        }
        return value
    }

    /**
     * Required fields with a non-empty name get a suffix, so "Comment" becomes "Comment *".
     */
    val label: String?
        get() {
            var label = if (dynamicField != null) {
                dynamicField!!.name
            } else {
                ""
            }
            if (label != null && label.isNotEmpty() && isRequired) {
                label += " *"
            }
            return label
        }
    val name: String?
        get() = if (dynamicField != null) {
            dynamicField!!.name
        } else {
            ""
        }

    /**
     * Null-safe type check: false when the field definition, its type or the argument is null.
     */
    fun hasType(dynamicFieldType: String?): Boolean {
        return dynamicField != null && dynamicFieldType != null && dynamicField!!.type != null && dynamicField!!.type == dynamicFieldType
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The !! calls throw NullPointerException if id or fieldOrder was set to null.
        parcel.writeLong(id!!)
        parcel.writeInt(fieldOrder!!)
        parcel.writeByte(if (isRequired) 1 else 0)
        parcel.writeParcelable(dynamicField, flags)
        parcel.writeString(value)
        parcel.writeByte(if (isFieldValid) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ObjectDynamicField> {
        override fun createFromParcel(parcel: Parcel): ObjectDynamicField {
            return ObjectDynamicField(parcel)
        }

        override fun newArray(size: Int): Array<ObjectDynamicField?> {
            return arrayOfNulls(size)
        }
    }
}

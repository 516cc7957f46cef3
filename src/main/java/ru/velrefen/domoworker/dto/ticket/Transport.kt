/*
 * Describes a vehicle and its pass. A secondary constructor maps a TransportServerModel into it,
 * Parcel data is read back in the order writeToParcel writes it, and copy and lightCopy overwrite
 * this object's fields in place from another instance. The getters derive display text and a color
 * resource from the current fields, and the two pass-status getters also use the application
 * context.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R

data class Transport(var id: Long = 0,
                     var number: String? = "",
                     var firm: String? = "",
                     var color: String? = "",
                     var email: String? = "",
                     var driverName: String? = "",
                     var isInBlackList: Boolean = false,
                     var isInternational: Boolean = false,
                     var pass: PassData? = null
): Parcelable {

    /**
     * Fields the server model lacks (email, driverName and pass) keep their defaults, and
     * blockingReason is dropped. isInternational is the negation of isRegularNumber. A null
     * argument leaves every field at its default.
     */
    constructor(tsm: TransportServerModel?): this() {
        tsm?.let {
            id = it.id
            number = it.number
            firm = it.model
            color = it.color
            isInBlackList = it.isBlocked
            isInternational = !it.isRegularNumber
        }
    }

    /**
     * Reads in exactly the order of writeToParcel: id, five strings, two flag bytes where any
     * nonzero byte means true, then the pass.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readParcelable(PassData::class.java.classLoader)
                                        ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(number)
        dest.writeString(firm)
        dest.writeString(color)
        dest.writeString(email)
        dest.writeString(driverName)
        dest.writeByte((if (isInBlackList) 1 else 0).toByte())
        dest.writeByte((if (isInternational) 1 else 0).toByte())
        dest.writeParcelable(pass, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Joins the non-empty values of number, firm and color, adding a comma only once something
     * precedes it. For example, number A123, an empty firm and color red give "A123, red".
     */
    val description: String
        get() {
            val sb = StringBuilder()
            if (!TextUtils.isEmpty(number)) {
                sb.append(number)
            }

            if (!TextUtils.isEmpty(firm)) {
                if (sb.isNotEmpty()) {
                    sb.append(", ")
                }
                sb.append(firm)
            }

            if (!TextUtils.isEmpty(color)) {
                if (sb.isNotEmpty()) {
                    sb.append(", ")
                }
                sb.append(color)
            }

            return sb.toString()
        }

    /**
     * Overwrites all nine fields from the source, and a null source changes nothing. pass is
     * assigned by reference, so both objects then share one PassData.
     */
    fun copy(transport: Transport?) {
        transport?.let {
            id = it.id
            number = it.number
            firm = it.firm
            email = it.email
            color = it.color
            driverName = it.driverName
            isInBlackList = it.isInBlackList
            isInternational = it.isInternational
            pass = it.pass
        }
    }

    /**
     * Unlike copy, this leaves email and driverName untouched and stores number lowercased. The
     * source's number must be non-null, or the !! throws.
     */
    fun lightCopy(transport: Transport?) {
        transport?.let {
            id = it.id
            number = it.number!!.toLowerCase()
            firm = it.firm
            color = it.color
            isInBlackList = it.isInBlackList
            isInternational = it.isInternational
            pass = it.pass
        }
    }

    val passStatus: String
        get() {
            val context = App.getContext()
            return when {
                pass == null -> context.getString(R.string.request_kpp_no_pass)
                // The cases are checked in order: no pass, a pass that is not blocked, then a
                // blocked pass whose blockingReason is formatted into the text.
                !pass!!.isBlocked -> context.getString(R.string.request_kpp_pass_issued)
                else -> context.getString(R.string.request_kpp_pass_blocked, pass!!.blockingReason)
            }
        }

    val passStatusColor: Int
        get() {
            // Returns a color resource id, not a color value, using the same three cases as
            // passStatus.
            return when {
                pass == null -> R.color.statuses_hold
                !pass!!.isBlocked -> R.color.statuses_success
                else -> R.color.statuses_alert
            }
        }

    companion object CREATOR : Parcelable.Creator<Transport> {
        override fun createFromParcel(parcel: Parcel): Transport {
            return Transport(parcel)
        }

        override fun newArray(size: Int): Array<Transport?> {
            return arrayOfNulls(size)
        }
    }

}

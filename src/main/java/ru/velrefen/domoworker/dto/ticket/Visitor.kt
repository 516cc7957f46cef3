/*
 * Holds a visitor's name, email and pass, moves them across a Parcel, and derives pass status text
 * and color by the same rules Transport uses. Equality and hashing look only at name and email,
 * ignoring case, so the pass never affects whether two visitors match.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R

class Visitor(var name: String? = "",
                   var email: String? = "",
                   var pass: PassData? = null): Parcelable {

    /**
     * Reads name, email, then pass, matching the write order in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(PassData::class.java.classLoader)
                                      )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(email)
        dest.writeParcelable(pass, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    val passStatus: String
        get() {
            val context = App.getContext()
            return when {
                pass == null -> context.getString(R.string.request_kpp_no_pass)
                !pass!!.isBlocked -> context.getString(R.string.request_kpp_pass_issued)
                else -> context.getString(R.string.request_kpp_pass_blocked, pass!!.blockingReason)
            }
        }

    val passStatusColor: Int
        get() {
            return when {
                pass == null -> R.color.statuses_hold
                !pass!!.isBlocked -> R.color.statuses_success
                else -> R.color.statuses_alert
            }
        }

    /**
     * Overwrites all three fields from a non-null source, after which both objects share the same
     * pass by reference.
     */
    fun copy(visitor: Visitor?) {
        visitor?.let {
            name = it.name
            email = it.email
            pass = it.pass
        }
    }

    // name and email are compared ignoring case; an empty value here only matches an empty one
    override fun equals(other: Any?): Boolean {
        if (other !is Visitor) return false
        // TextUtils.isEmpty treats null as empty, so a null name and an empty name match each
        // other.
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(other.name)) return false
        if (!TextUtils.isEmpty(name) && !name.equals(other.name, true)) return false
        if (email.isNullOrEmpty() && !other.email.isNullOrEmpty()) return false
        if (!email.isNullOrEmpty() && !email.equals(other.email, true)) return false
        return true
    }

    /**
     * Both fields are lowercased before hashing, so values that differ only in case hash alike. A
     * null field adds 0, the same as an empty string's hash, which keeps null and empty consistent
     * with equals.
     */
    override fun hashCode(): Int {
        var result = 3
        result = 53 * result + (name?.lowercase()?.hashCode() ?: 0)
        result = 53 * result + (email?.lowercase()?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<Visitor> {
        override fun createFromParcel(parcel: Parcel): Visitor {
            return Visitor(parcel)
        }

        override fun newArray(size: Int): Array<Visitor?> {
            return arrayOfNulls(size)
        }
    }

}

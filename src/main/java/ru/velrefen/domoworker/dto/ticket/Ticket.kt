/*
 * A parcelable ticket record that keeps its fields as raw strings and turns them into display
 * text, dates and enums only when read. Text comes from string resources through App.getContext(),
 * and dates are parsed by DatesHelper. The parcel constructor and writeToParcel must read and
 * write values in the same order. The dynamic-field getters build on one another: sorted, then
 * visible, then visible and not empty. Each of these getters builds a new list on every access.
 */
package ru.velrefen.domoworker.dto.ticket

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R
import ru.velrefen.domoworker.dto.Photo
import ru.velrefen.domoworker.helpers.DatesHelper
import java.util.Date

/**
 * State, payment status, type and temporality are stored as plain strings, so a value outside the
 * known constants is not rejected here; the getters fall back to an empty string, null or a
 * default enum.
 */
data class Ticket(
    val id: Long = 0,
    private val state: String? = "",
    private val subject: String? = "",
    private val stateUpdate: String? = "",
    private val ctime: String? = "",
    private val description: String?,
    val priority: String?,
    private val deadlineDate: String?,
    private val tenant: Tenant?,
    private val service: Services?,
    private val item: Item?,
    private val commentReadByWorker: Boolean?,
    val bills: List<Bill>? = null,
    private val dynamicFields: List<ObjectDynamicField>?,
    private val photos: List<Photo>?,
    private val type: String?,
    private val temporalityType: String?,
    private val visitStartDate: String?,
    private val visitEndDate: String?,
    val guests: List<KppGuestsData>? = null,
    private val paymentStatus: String?,
    private val serviceProductCount: Int,
    val ableClientChat: Boolean,
    val ableEmployeeChat: Boolean,
    val contactPersonPhone: String?,
    val contactPersonName: String?
) :
    Parcelable {
    /**
     * getType falls back to SERVICE when the stored string is null or does not match any constant.
     */
    enum class Type {
        RECEPTION,
        SERVICE
    }

    enum class TemporalityType {
        REUSABLE,
        ONETIME
    }

    /**
     * Each status carries the string resource used to show it.
     */
    enum class PaymentStatus(val stringRes: Int) {
        NOT_PAID(R.string.ticket_payment_not_paid),
        TO_INVOICING(R.string.ticket_payment_to_invoicing),
        PAID(R.string.ticket_payment_paid)
    }

    /**
     * Named arguments are evaluated in the order they are written, so this list must follow
     * writeToParcel exactly. Tenant, service and item are read with their own class loaders.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Tenant::class.java.classLoader),
        parcel.readParcelable(Services::class.java.classLoader),
        parcel.readParcelable(Item::class.java.classLoader),
        parcel.readByte().toInt().let { if (it == 0) null else it == 1 },
        dynamicFields = parcel.createTypedArrayList(ObjectDynamicField.CREATOR),
        photos = parcel.createTypedArrayList(Photo.CREATOR),
        type = parcel.readString(),
        temporalityType = parcel.readString(),
        visitStartDate = parcel.readString(),
        visitEndDate = parcel.readString(),
        paymentStatus = parcel.readString(),
        serviceProductCount = parcel.readInt(),
        ableClientChat = parcel.readByte().toInt() == 1,
        ableEmployeeChat = parcel.readByte().toInt() == 1,
        contactPersonName = parcel.readString(),
        contactPersonPhone = parcel.readString()
    )

    /**
     * Strings are written even when they are null, and the parcel constructor reads them back in
     * the same sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(state)
        dest.writeString(subject)
        dest.writeString(stateUpdate)
        dest.writeString(ctime)
        dest.writeString(description)
        dest.writeString(priority)
        dest.writeString(deadlineDate)
        dest.writeParcelable(tenant, flags)
        dest.writeParcelable(service, flags)
        dest.writeParcelable(item, flags)
        // 0 - no value, 1 - true, 2 - false
        dest.writeByte((when (commentReadByWorker) {
            null -> 0
            true -> 1
            false -> 2
        }).toByte())
        dest.writeTypedList(dynamicFields)
        dest.writeTypedList(photos)
        dest.writeString(type)
        dest.writeString(temporalityType)
        dest.writeString(visitStartDate)
        dest.writeString(visitEndDate)
        dest.writeString(paymentStatus)
        dest.writeInt(serviceProductCount)
        // The reader treats only 1 as true, so writing 2 for false reads back as false.
        dest.writeByte((if (ableClientChat) 1 else 2).toByte())
        dest.writeByte((if (ableEmployeeChat) 1 else 2).toByte())
        dest.writeString(contactPersonName)
        dest.writeString(contactPersonPhone)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The format gets the raw id and the subject, which may be null.
     */
    fun getNameWithNumber(): String = App.getContext().getString(
        R.string.ticket_name_with_number,
        id, subject
    )

    fun getFormattedId(): String = App.getContext().getString(R.string.ticket_number, id)

    /**
     * Maps the state code to a localized label. An empty, null or unknown code leaves resID at 0,
     * and the method returns an empty string.
     */
    fun getState(): String {
        var resID = 0
        if (!TextUtils.isEmpty(state)) {
            when (state) {
                STATE_NEW -> resID = R.string.state_new
                STATE_ASSIGNED -> resID = R.string.state_assigned
                STATE_WAIT_TO_ASSIGN -> resID = R.string.state_wait_to_assign
                STATE_IN_PROGRESS -> resID = R.string.in_progress
                STATE_CLOSED -> resID = R.string.state_closed
                STATE_SOLVED -> resID = R.string.state_solved
                STATE_REJECTED -> resID = R.string.state_rejected
                STATE_WAIT -> resID = R.string.state_wait
            }
            if (resID != 0) {
                return App.getContext().resources.getString(resID)
            }
        }
        return ""
    }

    fun getSubject(): String = subject ?: ""

    /**
     * Parsing is skipped for an empty or null value, so getFormattedStateUpdate passes null to
     * DatesHelper in that case.
     */
    private val stateUpdateValue: Date?
        get() = if (TextUtils.isEmpty(stateUpdate)) {
            null
        } else DatesHelper.convertToDateWithTimezone(stateUpdate)

    fun getFormattedStateUpdate(): String = DatesHelper.getFormattedDateTimeWithTextMonth(stateUpdateValue)

    /**
     * An empty or null ctime gives an empty string without calling DatesHelper.
     */
    fun getFormattedCtime(): String = if (TextUtils.isEmpty(ctime)) "" else DatesHelper.getFormattedDate(
        DatesHelper.convertToDateWithTimezone(
            ctime
        )
    )

    fun getDescription(): String = description ?: ""

    fun highPriority(): Boolean = priority == Priority.HIGH.value

    fun getDeadlineDate(): Date? = if (TextUtils.isEmpty(deadlineDate)) {
        null
    } else DatesHelper.convertToDateWithTimezone(deadlineDate)

    /**
     * Returns an empty string when there is no deadline. Otherwise the full-month date is wrapped
     * in the upto_date text.
     */
    fun getFormattedDeadlineDate(): String {
        val date = getDeadlineDate() ?: return ""
        return App.getContext().getString(
            R.string.upto_date,
            DatesHelper.getFormattedDateTimeWithFullTextMonth(date)
        )
    }

    /**
     * Returns an empty string when there is no tenant or phone. Phones of 10 characters or fewer
     * are returned unchanged.
     */
    fun getTenantPhone(): String {
        if ((tenant == null) || (tenant.phone == null)) return ""
        val phone = tenant.phone
        var formattedPhone = ""
        // The string is split at 2, 5, 8 and 10. For example, "12345678901" becomes "12 (345)
        // 678-90-1".
        if (phone.length > 10) {
            val first = phone.substring(0, 2)
            val second = phone.substring(2, 5)
            val third = phone.substring(5, 8)
            val four = phone.substring(8, 10)
            val five = phone.substring(10)
            formattedPhone = String.format("%s (%s) %s-%s-%s", first, second, third, four, five)
        } else {
            formattedPhone = String.format("%s", phone)
        }
        return formattedPhone
    }

    /**
     * When a tenant is present, its name must not be null, because the !! operator throws
     * otherwise.
     */
    fun getTenantName(): String = if (tenant == null) "" else tenant.name!!

    fun getServicesName() = if (service != null) service.name else ""

    fun getServicesPrice(): Double? = service?.price

    /**
     * WAIT counts as closed here, and isRejected also counts it as rejected. isDone covers only
     * CLOSED and SOLVED.
     */
    fun isClosed(): Boolean = state == STATE_CLOSED
            || state == STATE_SOLVED
            || state == STATE_REJECTED
            || state == STATE_WAIT

    fun isDone(): Boolean = state == STATE_CLOSED
            || state == STATE_SOLVED

    val isInProgress: Boolean
        get() = state == STATE_IN_PROGRESS


    fun isRejected(): Boolean = state == STATE_REJECTED || state == STATE_WAIT

    fun getFormattedDescription(): String {
        // Descriptions of up to 100 characters are returned whole. A 150-character description is
        // cut to its first 100 characters.
        return if (getDescription().length < 101) getDescription() else getDescription().substring(
            0,
            100
        )
    }

    fun getAddress(): String = if (item?.address != null) item.address!!.location else ""

    /**
     * A missing flag is treated as read, so only an explicit false gives false.
     */
    fun isCommentReadByWorker() = commentReadByWorker == null || commentReadByWorker

    val photosToUpload: List<Photo>
        get() {
            // A new list: the ticket's photos, then the photos of FILE dynamic fields. The ticket's
            // own list is left as it is.
            return ArrayList(photos ?: emptyList()).also { list ->
                dynamicFields?.forEach {
                    if (it.dynamicField?.type == DynamicField.TYPE_FILE) {
                        it.photo?.let { photo -> list.add(photo) }
                    }
                }
            }
        }

    /**
     * Calls processDynamicField on each field in place. Nothing happens when the list is null.
     */
    fun processDynamicFields() {
        dynamicFields?.forEach { it.processDynamicField() }
    }

    /**
     * The filters run on the sorted list, so the result keeps the field order.
     */
    val visibleNotEmptyObjectDynamicFields: ArrayList<ObjectDynamicField>
        get() = arrayListOf<ObjectDynamicField>().also { list ->
            visibleObjectDynamicFields.forEach { if (!it.isEmpty) list.add(it) }
        }

    /**
     * Keeps only the fields whose needsShowOnTenantForm returns true.
     */
    private val visibleObjectDynamicFields: ArrayList<ObjectDynamicField>
        get() = arrayListOf<ObjectDynamicField>().also { list ->
            sortedObjectDynamicFields.forEach {
                if (it.needsShowOnTenantForm()) {
                    list.add(it)
                }
            }
        }

    /**
     * The sort is done on a copy, so the ticket's own list keeps its order. Fields with the same
     * order key keep their original relative order.
     */
    val sortedObjectDynamicFields: ArrayList<ObjectDynamicField>
        get() {
            return if (dynamicFields == null) {
                arrayListOf()
            } else ArrayList(dynamicFields).also {
                it.sortWith(
                    object  : Comparator<ObjectDynamicField> {
                    // fields without an order go first
                    override fun compare(
                        objectOne: ObjectDynamicField,
                        objectTwo: ObjectDynamicField
                    ): Int {
                        // A null order becomes -1, so it sorts before any order of 0 or more. For
                        // example, orders [3, null, 1] become [null, 1, 3].
                        val one = objectOne.fieldOrder ?: -1
                        val two = objectTwo.fieldOrder ?: -1
                        if (one > two) {
                            return 1
                        }
                        if (one < two) {
                            return -1
                        }
                        return 0
                    }
                })
            }
        }

    /**
     * The !! operator turns a null type into an exception, which is caught like an unknown name.
     */
    fun getType(): Type = try {
        Type.valueOf(type!!)
    } catch (e: Exception) {
        Type.SERVICE
    }

    /**
     * Used when the stored value is missing or unknown.
     */
    fun getTemporalityType(): TemporalityType = try {
        TemporalityType.valueOf(temporalityType!!)
    } catch (e: Exception) {
        // Equal start and end strings, ignoring case, mean a one-time visit. A null start date, or
        // dates that differ, gives REUSABLE.
        if (visitStartDate?.equals(visitEndDate, ignoreCase = true) == true) {
            TemporalityType.ONETIME
        } else TemporalityType.REUSABLE
    }

    /**
     * Returns null for a missing or unknown status instead of choosing a default.
     */
    fun getPaymentStatus(): PaymentStatus? = try {
        PaymentStatus.valueOf(paymentStatus!!)
    } catch (e: Exception) {
        null
    }

    /**
     * A count of 0 is reported as 1. Negative counts pass through unchanged.
     */
    fun getServiceProductCount(): Int = if (serviceProductCount == 0) 1 else serviceProductCount

    fun getVisitStartDate() = DatesHelper.convertToDate(visitStartDate)

    fun getVisitEndDate() = DatesHelper.convertToDate(visitEndDate)

    /**
     * Requires guests to be non-null. Only HUMAN entries are converted, in list order.
     */
    val visitors: List<Visitor> get() = arrayListOf<Visitor>().also { list ->
        guests!!.filter { it.type == KppGuestsData.Type.HUMAN }
            .forEach { list.add(it.convertToVisitor()) }
    }


    /**
     * Requires guests to be non-null, as visitors does. Only CAR entries are converted.
     */
    val transports: List<Transport> get() = arrayListOf<Transport>().also { list ->
        guests!!.filter { it.type == KppGuestsData.Type.CAR }
            .forEach { list.add(it.convertToTransport()) }
    }

    companion object {
        const val STATE_NEW = "NEW"
        const val STATE_ASSIGNED = "ASSIGNED"
        const val STATE_WAIT_TO_ASSIGN = "WAIT_TO_ASSIGN"
        const val STATE_IN_PROGRESS = "IN_PROGRESS"
        const val STATE_CLOSED = "CLOSED"
        const val STATE_SOLVED = "SOLVED"
        const val STATE_REJECTED = "REJECTED"
        const val STATE_WAIT = "WAIT"
        /**
         * Joins the four closed states into "CLOSED,SOLVED,REJECTED,WAIT", the same set that
         * isClosed checks.
         */
        @JvmStatic
        val closedStatuses: String
            get() = java.lang.String.format(
                "%s,%s,%s,%s",
                STATE_CLOSED,
                STATE_SOLVED,
                STATE_REJECTED,
                STATE_WAIT
            )

        /**
         * Gives "ASSIGNED,WAIT_TO_ASSIGN,NEW,IN_PROGRESS", the states not listed in
         * closedStatuses.
         */
        @JvmStatic
        val openedStatuses: String
            get() = "${STATE_ASSIGNED},${STATE_WAIT_TO_ASSIGN},${STATE_NEW},${STATE_IN_PROGRESS}"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Ticket> {
            override fun createFromParcel(parcel: Parcel): Ticket {
                return Ticket(parcel)
            }

            override fun newArray(size: Int): Array<Ticket?> {
                return arrayOfNulls(size)
            }
        }
    }
}

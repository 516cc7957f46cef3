package ru.velrefen.domoworker.dto.ticket

import androidx.annotation.StringRes
import ru.velrefen.domoworker.R

/**
 * One bill of a ticket as the server sends it; a ticket's bills are not parcelled.
 */
data class Bill(
    val price: Double = 0.0,
    val visibleStatus: Status = Status.PAYMENT_NOT_EXIST
) {
    /**
     * nameRes is the label shown for the status.
     */
    enum class Status(@StringRes val nameRes: Int) {
        PAYMENT_EXIST(R.string.bill_status_payment_exist),
        PAYMENT_NOT_EXIST(R.string.bill_status_payment_not_exist)
    }
}

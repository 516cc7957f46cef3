package ru.velrefen.domoworker.dto.ticket

/**
 * The car of a CAR guest; isBlocked may come as null.
 */
data class CarData(
    var id: Long = 0,
    var number: String? = "",
    var model: String? = "",
    var color: String? = "",
    var isBlocked: Boolean? = false,
    var isRegularNumber: Boolean = false
)

package ru.velrefen.domoworker.dto.adapter_dto

/**
 * The ticket card's buttons row.
 */
data class Control(val inProgress: Boolean, val closed: Boolean)

package ru.velrefen.domoworker.dto.adapter_dto

import ru.velrefen.domoworker.dto.ticket.Ticket

/**
 * The visit dates row of a RECEPTION ticket.
 */
data class KppRequestDates(val request: Ticket)

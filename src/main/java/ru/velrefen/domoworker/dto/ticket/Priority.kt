/*
 * Ticket priority levels, each holding its name as a string value.
 */
package ru.velrefen.domoworker.dto.ticket

enum class Priority(val value: String) {
    HIGH("HIGH"), EMERGENCY("EMERGENCY"), NORMAL("NORMAL");

}

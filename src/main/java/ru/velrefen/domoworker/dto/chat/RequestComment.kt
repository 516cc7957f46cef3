package ru.velrefen.domoworker.dto.chat

import java.util.Date
import ru.velrefen.domoworker.dto.HashAttachment
import ru.velrefen.domoworker.dto.ticket.Ticket
import ru.velrefen.domoworker.helpers.DatesHelper

/**
 * A ticket comment. The server sends files; file is the one attachment this list entry shows
 * (set when a comment is split per file, or sent as is in the last-messages list).
 */
data class RequestComment(
    var id: Long = 0,
    var ticketId: Long = 0,
    var message: String? = null,
    var creationDate: String? = null,
    var author: Author? = null,
    var isMyComment: Boolean = false,
    var files: List<HashAttachment>? = null,
    var file: HashAttachment? = null,
    var ticket: Ticket? = null
) {
    /**
     * The item shown before this one in the chat, set by the controller.
     */
    @Transient
    var prev: Any? = null

    /**
     * Parsed from creationDate on first read unless set.
     */
    @Transient
    var creationDateObject: Date? = null
        get() {
            if (field == null && creationDate != null) {
                field = DatesHelper.convertToDateWithTimezone(creationDate)
            }
            return field
        }

    fun getCreationDateStr(): String = DatesHelper.getFormattedTime(creationDateObject)

    fun theSameAuthor(other: RequestComment): Boolean =
        author?.id == other.author?.id && author?.isTenant == other.author?.isTenant
}

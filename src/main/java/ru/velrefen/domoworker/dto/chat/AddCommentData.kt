package ru.velrefen.domoworker.dto.chat

/**
 * A new comment as sent in the "comment" part; message is the draft text.
 */
data class AddCommentData(
    var message: String? = null,
    var ticketId: Long = 0
)

package ru.velrefen.domoworker.dto.chat

/**
 * isValue is true while the worker has unread comments.
 */
data class UnreadMessages(var isValue: Boolean = false)

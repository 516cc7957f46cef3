/*
 * A comment's author; RequestComment.theSameAuthor compares id and isTenant.
 */
package ru.velrefen.domoworker.dto.chat

data class Author(
    var id: Long = 0,
    var name: String? = null,
    var isTenant: Boolean = false
)

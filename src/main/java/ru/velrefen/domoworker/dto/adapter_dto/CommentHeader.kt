package ru.velrefen.domoworker.dto.adapter_dto

/**
 * The chat's "more comments" header row.
 */
class CommentHeader

package ru.velrefen.domoworker.dto.adapter_dto

import ru.velrefen.domoworker.dto.Photo

/**
 * The ticket card's row of photos.
 */
data class PhotosLine(val photos: List<Photo>)

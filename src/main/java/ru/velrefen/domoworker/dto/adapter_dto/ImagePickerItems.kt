package ru.velrefen.domoworker.dto.adapter_dto

import android.net.Uri

/**
 * Items of the image picker list: the camera tile and the photos.
 */
class ImagePickerItems {

    class CameraItem

    /**
     * Compared by identity, so a checked item stays findable in a set while isChecked changes.
     */
    class PhotoItem(val id: Long, val uri: Uri) {
        var isChecked: Boolean = false
    }
}

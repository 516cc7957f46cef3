/*
 * Gathers distinct integer codes and one string key shared across callers; codes are matched by
 * value, so a new code must not reuse any number listed here.
 */
package ru.velrefen.domoworker.helpers

object RequestCodes {
    const val CODE_PERMISSIONS = 0
    const val CODE_MESSAGE = 1
    const val CODE_PHOTO = 3
    const val CODE_GALLERY = 4
    const val CODE_PHOTOS = 5
    const val CODE_TAKE_PHOTO = 6
    const val CODE_CROPPED_PHOTO = 7
    const val CODE_LOGOUT_QUESTION = 8
    const val CODE_RESEND_CODE_QUESTION = 10
    const val CODE_RETRY_REQUEST_CREATION_QUESTION = 11
    const val CODE_REQUEST_NOT_CREATED = 12
    const val CODE_ATTACHMENT_NOT_CREATED = 13
    const val CODE_ATTACHMENT_COMMENT_NOT_CREATED = 14
    const val CODE_NEW_VERSION_DIALOG = 21
    const val CODE_TAKE_DYNAMIC_FIELD_IMAGE = 18

    const val MESSAGE_PHOTOS_UPLOADED = "PhotosUploaded"
}

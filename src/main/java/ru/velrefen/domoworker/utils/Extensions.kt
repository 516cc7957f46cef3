/*
 * Top-level helpers that turn a day, month and year into a seconds timestamp string, check and
 * request runtime permissions, open the app's system settings or a permission help screen, test
 * file names for image extensions, and build random file names from a content URI's MIME type. The
 * two permission-request paths hinge on a first-request flag kept in SharedPreferencesHelper,
 * which is cleared after the first request.
 */
package ru.velrefen.domoworker.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.webkit.MimeTypeMap

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.text.SimpleDateFormat
import java.util.UUID
import java.util.concurrent.TimeUnit

import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R
import ru.velrefen.domoworker.helpers.RequestCodes
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper
import ru.velrefen.domoworker.helpers.StringsHelper
import ru.velrefen.domoworker.helpers.permissions.PermissionsActivity
import ru.velrefen.domoworker.helpers.permissions.PermissionsChecker

fun formatDatestamp(day: Int, month: Int, year: Int): String {
    val sdf = SimpleDateFormat("dd.MM.yyyy")
    // The date is parsed in the device's default time zone and milliseconds are cut to whole
    // seconds; a null parse result yields "0".
    return (TimeUnit.MILLISECONDS.toSeconds(sdf.parse("$day.$month.$year")?.time ?: 0)).toString()
}

fun haveStoragePermission(context: Context, requestPermissions: Array<String>): Boolean =
        !PermissionsChecker(context).permissionsDenied(requestPermissions)

fun requestPermissionList(activity: Activity, permissions: Array<String>, code: Int): Boolean {
    var permissionGranted = true
    // The first request is always made, and the flag is cleared afterwards
    if (SharedPreferencesHelper.getPrefRequestPermissionFirst()) {
        ActivityCompat.requestPermissions(activity, permissions, code)
        SharedPreferencesHelper.setPrefRequestPermissionFirst(false)
        PermissionsChecker(activity).permissionsDenied(permissions)
    } else {
        // Nothing is requested when every permission is already granted, so true is returned.
        if (permissions.any { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }) {
            // A new prompt is shown only when no permission needs a rationale; otherwise false is
            // returned without prompting.
            if (!permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                ActivityCompat.requestPermissions(activity, permissions, code)
                permissionGranted = !PermissionsChecker(activity).permissionsDenied(permissions)
            } else {
                permissionGranted = false
            }
        }
    }
    return permissionGranted
}

fun goToSettings(context: Context) {
    val myAppSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))
    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT)
    // NEW_TASK lets a non-Activity context start the settings screen.
    myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(myAppSettings)
}

fun showNoAccess(activity: Activity, vararg permissions: String) {
    PermissionsActivity.startActivityForResult(activity, RequestCodes.CODE_PERMISSIONS, R.string.permissions_string_camera_and_storage_help_text, *permissions)
}

fun fileIsImage(fileName: String?): Boolean {
    val extension = StringsHelper.getExtension(fileName)
    // The test matches only these three exact strings from StringsHelper.getExtension.
    if (extension == "png" || extension == "jpg" || extension == "jpeg") return true
    return false
}

private fun getExtension(uri: Uri): String? {
    val context = App.getContext()
    val contentResolver = context.contentResolver
    val mime = MimeTypeMap.getSingleton()
    // Resolves the URI's MIME type through the app-wide content resolver, then maps it to an
    // extension.
    return mime.getExtensionFromMimeType(contentResolver.getType(uri))
}

/**
 * An unknown MIME type gives a null extension, so the name ends in ".null".
 */
fun generateRandomFileName(uri: Uri): String = "${(UUID.randomUUID())}.${getExtension(uri)}"

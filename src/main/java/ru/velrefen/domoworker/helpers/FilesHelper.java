/*
 * Reports whether shared external storage is mounted for reading and writing.
 */
package ru.velrefen.domoworker.helpers;

import android.os.Environment;

public final class FilesHelper {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

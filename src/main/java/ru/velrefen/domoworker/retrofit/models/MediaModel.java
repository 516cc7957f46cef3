/*
 * Builds the item list for an image picker from the device media store. A camera entry comes
 * first, then one photo entry per image whose DATE_ADDED is at or after a fixed datestamp, newest
 * first. The query and cursor walk run synchronously on the calling thread, and the result goes to
 * the listener only when one is given.
 */
package ru.velrefen.domoworker.retrofit.models;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.dto.adapter_dto.ImagePickerItems;
import ru.velrefen.domoworker.utils.ExtensionsKt;

public final class MediaModel {

    public static void load(final LoadListener listener) {
        List<Object> items = new ArrayList<>();
        // The camera item always sits at index 0, ahead of any photo, even when no image matches.
        items.add(new ImagePickerItems.CameraItem());

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
        };

        String[] args = new String[]{
                ExtensionsKt.formatDatestamp(22, 10, 2008)
        };

        Cursor cursor = App.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.DATE_ADDED + " >= ?",
                args,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );

        // Only the id column is read; the other projected columns serve the selection and sort
        // order.
        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(idColumn);
            // Each photo's URI is the external images URI with its id appended; for example, id 42
            // adds /42.
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            items.add(new ImagePickerItems.PhotoItem(id, contentUri));
        }

        cursor.close();

        if (listener != null) listener.onLoad(items);
    }

    public interface LoadListener {
        void onLoad(List<Object> items);
    }

}

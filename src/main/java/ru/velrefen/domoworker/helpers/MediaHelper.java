package ru.velrefen.domoworker.helpers;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.screens.imagePicker.ImagePickerActivity;

/**
 * Picking photos (own picker, gallery, camera) and handing files to the system's DownloadManager.
 */
public final class MediaHelper {

    private static final int MAX_PHOTO_COUNT = 5;

    public static int getMaxPhotoCount() {
        return MAX_PHOTO_COUNT;
    }

    /**
     * Opens ImagePickerActivity; it returns the chosen URIs under "photo_path_list" or a gallery
     * result as is.
     */
    public static void imagePicker(Fragment fragment, int requestCode, int maxPhotoCount) {
        Intent intent = new Intent(fragment.requireContext(), ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_PHOTO_TO_ADD, maxPhotoCount);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openGallery(Fragment fragment, int requestCode, boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The URIs of a gallery result: every clip item of a multiple choice, else the single data URI.
     */
    public static List<Uri> getGalleryListPath(Intent data) {
        List<Uri> list = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                list.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            list.add(data.getData());
        }
        return list;
    }

    /**
     * Starts the camera writing into a new MediaStore image and returns that image's URI.
     */
    public static Uri showCamera(Fragment fragment, int requestCode) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, UUID.randomUUID().toString() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri photoUri = fragment.requireContext().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        fragment.startActivityForResult(intent, requestCode);
        return photoUri;
    }

    /**
     * Looks up the file path of the camera photo (the given URI, else the result's data URI) off
     * the main thread and hands it, or null, to the listener on the main thread.
     */
    public static void getPhotoPathAsync(final Uri photoUri, final Intent data, final PhotoPathListener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Uri uri = photoUri != null ? photoUri : (data != null ? data.getData() : null);
                if (uri == null) return null;
                String path = null;
                Cursor cursor = App.getContext().getContentResolver()
                        .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                }
                return path;
            }

            @Override
            protected void onPostExecute(String path) {
                listener.onPhotoPath(path);
            }
        }.execute();
    }

    /**
     * Queues the URL with DownloadManager, saved as fileName in the public Downloads folder.
     */
    public static void downloadFile(String url, String fileName, String description, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) App.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    public interface PhotoPathListener {
        void onPhotoPath(String path);
    }
}

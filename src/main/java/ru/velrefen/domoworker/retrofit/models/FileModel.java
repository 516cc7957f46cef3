/*
 * Downloads a file from a dynamic URL through the shared Retrofit API service and saves it to app
 * storage. The network call is enqueued. On success, an AsyncTask copies the response body to disk
 * off the main thread. Its onPostExecute then reports either the saved path to the download
 * listener or a localized error string to the error listener. Network errors go straight to the
 * error listener.
 */
package ru.velrefen.domoworker.retrofit.models;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.helpers.FilesHelper;
import ru.velrefen.domoworker.retrofit.RetrofitCallback;
import ru.velrefen.domoworker.retrofit.RetrofitManager;

public final class FileModel {
    /**
     * Both listeners are called without null checks, so callers must pass non-null ones.
     */
    public static void downloadFile(final String url, final String filename, final DownloadListener downloadListener,
                                    final OnErrorListener onErrorListener) {
        RetrofitManager.INSTANCE
                .getAPIService()
                .downloadFileWithDynamicUrlSync(url)
                .enqueue(new RetrofitCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... voids) {
                                // Runs in doInBackground because it does blocking stream and file
                                // I/O; a null result means the file was not saved.
                                return writeResponseBodyToDisk(response.body(), filename);
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                // A null from the writer covers both an I/O failure and a filename
                                // that resolves outside the target directory.
                                if (s != null) {
                                    downloadListener.onDownloaded(s);
                                } else {
                                    onErrorListener.onError(
                                            App.getContext().getString(R.string.downloading_attachment_error)
                                    );
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(String error) {
                        onErrorListener.onError(error);
                    }
                });
    }

    /**
     * Returns the saved file's path, or null on any IOException or when the name resolves outside
     * the base directory. The outer try only catches IOExceptions thrown while closing the streams
     * in the finally block.
     */
    private static String writeResponseBodyToDisk(ResponseBody response, final String fileName) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            File outputFile = null;

            try {
                byte[] fileReader = new byte[4096];
                File baseDir;
                // Uses the app's external files dir when it is writable; otherwise it uses a
                // private app directory named with the Pictures constant.
                if (FilesHelper.isExternalStorageWritable()) {
                    baseDir = new File(String.valueOf(App.getContext().getExternalFilesDir(null)));
                } else {
                    baseDir = App.getContext().getDir(Environment.DIRECTORY_PICTURES, Context.MODE_PRIVATE);
                }
                outputFile = new File(baseDir + File.separator + fileName);

                // Canonical paths resolve '..' segments, so a name like '../x' lands outside
                // baseDir. Such a name returns null before any stream is opened.
                if (!outputFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                    return null;
                }

                inputStream = response.byteStream();
                outputStream = new FileOutputStream(outputFile);

                // Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
                // Only the read count is written, so a short last chunk adds no stale bytes.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return outputFile.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    public interface DownloadListener {
        void onDownloaded(String filePath);
    }

    public interface OnErrorListener {
        void onError(String error);
    }
}

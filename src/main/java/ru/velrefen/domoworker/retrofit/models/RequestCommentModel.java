/*
 * Talks to the chat endpoints of the shared Retrofit API service. It pages a ticket's messages,
 * pages the latest messages, asks whether unread messages exist, and creates a message with image
 * attachments. Each call is enqueued and reports through its own listener or the shared
 * OnErrorListener. Message creation first turns every photo with a uri into a PNG file in the
 * cache dir, each in its own AsyncTask. The multipart parts are collected in one list and sent in
 * a single request.
 */
package ru.velrefen.domoworker.retrofit.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.dto.PageInfo;
import ru.velrefen.domoworker.dto.Photo;
import ru.velrefen.domoworker.dto.chat.AddCommentData;
import ru.velrefen.domoworker.dto.chat.Author;
import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.dto.chat.UnreadMessages;
import ru.velrefen.domoworker.retrofit.RetrofitCallback;
import ru.velrefen.domoworker.retrofit.RetrofitManager;

public final class RequestCommentModel {

    /**
     * Fetches one page of a ticket's messages and flattens attachments, so each entry carries at
     * most one file.
     */
    public static void getComments(final long id, final int page, final int size, final CommentsListener commentsListener,
                                   final OnErrorListener onErrorListener) {
        RetrofitManager.INSTANCE
                .getAPIService()
                .getChatMessages(id, page, size)
                .enqueue(new RetrofitCallback<PageInfo<RequestComment>>() {
                    @Override
                    public void onSuccess(final Call<PageInfo<RequestComment>> call, final Response<PageInfo<RequestComment>> response) {
                        // Example: a page with one text-only comment and one comment holding 3
                        // files yields 4 entries. The last 3 share id, dates and author, and only
                        // the first of them has the message text.
                        List<RequestComment> items = new ArrayList<>();
                        for (RequestComment item : response.body().getResults()) {
                            if (item.getFiles() != null && item.getFiles().size() != 0) {
                                // one comment entry per attached file, the text goes with the first one only
                                for (int i = 0; i < item.getFiles().size(); i++)  {
                                    RequestComment requestComment = new RequestComment();
                                    requestComment.setTicketId(item.getTicketId());
                                    if (i == 0) {
                                        requestComment.setMessage(item.getMessage());
                                    }
                                    requestComment.setCreationDateObject(item.getCreationDateObject());
                                    requestComment.setCreationDate(item.getCreationDate());
                                    requestComment.setId(item.getId());
                                    requestComment.setFile(item.getFiles().get(i));
                                    // Each copy still holds the full file list alongside its
                                    // single file.
                                    requestComment.setFiles(item.getFiles());

                                    requestComment.setMyComment(item.isMyComment());
                                    if (item.getAuthor() != null) {
                                        // A fresh Author is built per copy, so the copies do not
                                        // share the source item's author object.
                                        Author author = new Author();
                                        author.setId(item.getAuthor().getId());
                                        author.setName(item.getAuthor().getName());
                                        author.setTenant(item.getAuthor().isTenant());
                                        requestComment.setAuthor(author);
                                    }
                                    items.add(requestComment);
                                }
                            } else {
                                // Comments with a null or empty file list pass through unchanged.
                                items.add(item);
                            }
                        }

                        // The has-more flag is taken from the original page, however many entries
                        // the flattening produced; response.body() is used without a null check.
                        commentsListener.onCommentsLoaded(items, response.body().isHasMore());
                    }

                    @Override
                    public void onError(String error) {
                        onErrorListener.onError(error);
                    }
                });
    }

    /**
     * Encodes each photo and uploads it as a multipart "files" part, then creates the message.
     * With no photo that has a uri the message is sent straight away with no parts.
     */
    public static void addComment(final List<Photo> photoList, final AddCommentData addCommentData,
                                  final CommentCreationListener addCommentListener, final OnErrorListener onErrorListener) {

        List<MultipartBody.Part> files = new ArrayList<>();
        // Counted up front so the completion check below knows how many parts to wait for. Null
        // photos and photos without a uri are not counted: [photo with uri, null, photo without
        // uri] gives 1.
        int photosWithUri = 0;
        for (Photo photo : photoList) if (photo != null && photo.getUri() != null) photosWithUri++;
        // Copied into a final local so the anonymous tasks can read it.
        final int partsCount = photosWithUri;

        if (partsCount > 0) {

            for (int i = 0; i < photoList.size(); i++) {
                Photo item = photoList.get(i);
                if (item == null) continue;
                if (item.getUri() == null) continue;

                // Decoding and compression run in doInBackground. File writing and the parts
                // bookkeeping run in onPostExecute on the main thread, so the files list is only
                // touched there.
                new AsyncTask<Void, Void, byte[]>(){
                    @Override
                    protected byte[] doInBackground(Void... voids) {
                        byte[] data = null;
                        Bitmap bmp = null;

                        // Try-with-resources closes the stream. An IOException leaves data null,
                        // which onPostExecute reports as an error.
                        try (InputStream input = App.getContext().getContentResolver().openInputStream(item.getUri())) {
                            bmp = BitmapFactory.decodeStream(input);
                            // Content that is no image decodes to null and is reported below.
                            if (bmp == null) return null;

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 0 has no effect. Every upload
                            // is PNG bytes, whatever the source format.
                            bmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
                            data = stream.toByteArray();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }

                    @Override
                    protected void onPostExecute(byte[] bytes) {
                        super.onPostExecute(bytes);
                        if (bytes != null) {
                            File output = null;
                            try {
                                // Only the last segment of the photo's file name is used, so
                                // 'a/b.png' is written as 'b.png' in the cache dir. With no name,
                                // a random UUID plus '.png' is used.
                                output = new File(App.getContext().getCacheDir(), item.getFileName() != null ? new File(item.getFileName()).getName() : UUID.randomUUID().toString() + ".png");

                                // A false return for an existing file is ignored; FileOutputStream
                                // then overwrites that file.
                                output.createNewFile();
                                try (FileOutputStream fos = new FileOutputStream(output)) {
                                    fos.write(bytes);
                                    fos.flush();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A file that could not be written is not uploaded.
                                onErrorListener.onError("Error load file!");
                                return;
                            }

                            RequestBody requestFile =
                                    RequestBody.create(
                                            MediaType.parse("image/*"),
                                            output
                                    );

                            MultipartBody.Part multipartBody =
                                    MultipartBody.Part.createFormData("files", output.getName(), requestFile);

                            files.add(multipartBody);

                            // send once every photo with a uri has been prepared
                            if (files.size() == partsCount) {
                                sendComment(files, addCommentData, addCommentListener, onErrorListener);
                            }

                        } else {
                            // A photo that fails to decode reports this error. Its part is never
                            // added, so the count above cannot reach the number of photos with a
                            // uri and no message is sent.
                            onErrorListener.onError("Error load file!");
                        }
                    }
                }.execute();
            }

        } else {
            sendComment(files, addCommentData, addCommentListener, onErrorListener);
        }
    }

    /**
     * Enqueues one create request with the prepared parts and the message data, then hands the
     * created message from the response body to the creation listener.
     */
    private static void sendComment(final List<MultipartBody.Part> files, final AddCommentData addCommentDataData,
                                    final CommentCreationListener addCommentListener, final OnErrorListener onErrorListener) {
        RetrofitManager.INSTANCE
                .getAPIService()
                .createChatMessage(files, addCommentDataData)
                .enqueue(new RetrofitCallback<RequestComment>() {
                    @Override
                    public void onSuccess(final Call<RequestComment> call, final Response<RequestComment> response) {
                        addCommentListener.onCommentCreated(response.body());
                    }

                    @Override
                    public void onError(String error) {
                        onErrorListener.onError(error);
                    }
                });
    }

    /**
     * Unlike getComments, this passes results on unsplit, so entries may still hold several files.
     */
    public static void getLastMessages(final int page, final int size, final CommentsListener commentsListener,
                                   final OnErrorListener onErrorListener) {
        RetrofitManager.INSTANCE
                .getAPIService()
                .getLastMessages(page, size)
                .enqueue(new RetrofitCallback<PageInfo<RequestComment>>() {
                    @Override
                    public void onSuccess(final Call<PageInfo<RequestComment>> call, final Response<PageInfo<RequestComment>> response) {
                        commentsListener.onCommentsLoaded(response.body().getResults(), response.body().isHasMore());
                    }

                    @Override
                    public void onError(String error) {
                        onErrorListener.onError(error);
                    }
                });
    }

    /**
     * Passes only the boolean value from the response body to the listener.
     */
    public static void getUnreadMessage(final UnreadCommentsListener unreadCommentsListener,
                                        final OnErrorListener onErrorListener) {
        RetrofitManager.INSTANCE
                .getAPIService()
                .getUnreadMessage()
                .enqueue(new RetrofitCallback<UnreadMessages>() {
                    @Override
                    public void onSuccess(final Call<UnreadMessages> call, final Response<UnreadMessages> response) {
                        unreadCommentsListener.onUnreadCommentsLoaded(response.body().isValue());
                    }

                    @Override
                    public void onError(String error) {
                        onErrorListener.onError(error);
                    }
                });
    }

    /**
     * Receives one page of messages together with that page's has-more flag.
     */
    public interface CommentsListener {
        void onCommentsLoaded(List<RequestComment> commentsList, boolean hasMore);
    }

    public interface CommentCreationListener {
        void onCommentCreated(RequestComment requestComment);
    }

    public interface UnreadCommentsListener {
        void onUnreadCommentsLoaded(boolean hasNew);
    }

    /**
     * Receives either server error text from the network callbacks or the fixed 'Error load file!'
     * text from attachment preparation. During one addComment it may be called once per failing
     * photo.
     */
    public interface OnErrorListener {
        void onError(String error);
    }

}

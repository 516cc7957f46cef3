/*
 * Keeps one ticket's chat state across view attachments: the comments loaded so far, the paging
 * position, the draft comment and its attached photos. When a view is taken, it either redraws the
 * cached comments and draft or fetches the first page, and it refetches the ticket on every attach
 * to switch the comment form on or off. Pages of ten are fetched with the id given to
 * setRequestId, reversed, put in front of the cache, and then handed to the view. Sending uploads
 * the draft with its photos, then clears both and reloads from the first page.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import ru.velrefen.domoworker.dto.HashAttachment;
import ru.velrefen.domoworker.dto.Photo;
import ru.velrefen.domoworker.dto.chat.AddCommentData;
import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.retrofit.RetrofitCallback;
import ru.velrefen.domoworker.retrofit.RetrofitManager;
import ru.velrefen.domoworker.retrofit.models.FileModel;
import ru.velrefen.domoworker.retrofit.models.RequestCommentModel;
import ru.velrefen.domoworker.screens.base.AppController;
import ru.velrefen.domoworker.screens.base.AppFragment;

class TicketChatController<V extends TicketChatFragment> extends AppController<V> {

    /**
     * Page indices start at zero. The fragment compares against this value to tell a fresh list
     * from an older page.
     */
    static final int FIRST_PAGE = 0;
    private static final int COMMENTS_ON_PAGE = 10;

    private final long ticketId;

    /**
     * Stays -1 until setRequestId is called. This id pages comments and tags a new comment, while
     * ticketId is used only to fetch the ticket.
     */
    private long cachedRequestId = -1;

    /**
     * Null until the first page succeeds, which is how onTakeView tells a first attach from a
     * return. Each page is reversed and put ahead of the pages already held.
     */
    private List<RequestComment> comments;
    private boolean commentsLoading;
    /**
     * Counts page requests; only the answer to the latest one is used.
     */
    private int commentsRequest;
    private boolean hasMoreComments;
    private final List<Photo> photos = new ArrayList<>();

    private AddCommentData newComment;

    /**
     * Index of the next page to ask for. Only a successful response advances it.
     */
    private int currentCommentsPage = FIRST_PAGE;

    TicketChatController(long ticketId){
        this.ticketId = ticketId;
        newComment = new AddCommentData();
    }

    @Override
    public void onTakeView(V view, boolean orientationChanged) {
        super.onTakeView(view, orientationChanged);
        // A cached list is redrawn without a network call and without scrolling, together with the
        // unsent draft.
        if (comments != null) {
            getView(v -> {
                v.showNewComment(newComment);
                v.showAllComments(comments, false);
            });
        } else {
            loadComments(false, false);
        }
        loadTicket();
    }

    private void loadTicket() {
        RetrofitManager.INSTANCE
                .getAPIService()
                .getTicket(ticketId)
                .enqueue(new RetrofitCallback<Ticket>() {
                    @Override
                    public void onSuccess(Call<Ticket> call, Response<Ticket> response) {
                        Ticket ticket = response.body();
                        if (ticket != null) {
                            // A null body is ignored, so the form keeps whatever state it had.
                            getView(view -> view.setCommentsEnabled(ticket.getAbleEmployeeChat()));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        getView(view -> view.showErrorDialog(error));
                    }
                });
    }

    public void reloadComments(){
        // The reset makes loadComments pass its guard even while a request is pending, and makes
        // the answer replace the cache.
        currentCommentsPage = FIRST_PAGE;
        loadComments(true, true);
    }

    public void loadComments(boolean needLoading, boolean needScroll){
        // Only one page request runs at a time: a call for an older page made while one is pending
        // is dropped, not queued. A reload from the first page goes out anyway, and the pending
        // answer is then dropped.
        if(!commentsLoading || currentCommentsPage == FIRST_PAGE){
            if(needLoading){
                getView(TicketChatFragment::showCommentsLoading);
            }
            commentsLoading = true;
            // The token is captured here so each callback can tell whether a newer request has
            // started since.
            final int request = ++commentsRequest;
            RequestCommentModel.getComments(cachedRequestId, currentCommentsPage, COMMENTS_ON_PAGE, (newComments, moreFlag) -> {
                if (request != commentsRequest) return;
                commentsLoading = false;
                hasMoreComments = moreFlag;
                if(comments == null) {
                    comments = new ArrayList<>();
                }
                // A first-page answer replaces the cache instead of growing it.
                if(currentCommentsPage == FIRST_PAGE){
                    comments.clear();
                }
                // This reverses the page in place, so the view also gets the reversed list. For
                // example, a page [x, y, z] becomes [z, y, x] and is placed before the cached
                // comments.
                Collections.reverse(newComments);
                comments.addAll(0, newComments);
                // Links each new comment, and the first previously cached one, to the comment
                // before it. With 3 new ahead of 5 cached, i runs 1 to 3, so index 3 (the old
                // first) now points at the last new one. Index 0 is never linked.
                for(int i = 0; i < newComments.size() +1 && i < comments.size(); i++){
                    if(i > 0) {
                        comments.get(i).setPrev(comments.get(i - 1));
                    }
                }
                getView(view -> {
                    if(needLoading) {
                        view.hideCommentsLoading();
                    }
                    view.showCommentsPage(newComments, currentCommentsPage, needScroll);
                });
                // Only a success advances this, so a failed page is asked for again on the next
                // call.
                currentCommentsPage++;
            }, responseError -> {
                // An error leaves the cache and the page index as they were.
                if (request != commentsRequest) return;
                commentsLoading = false;
                getView(view -> {
                    if(needLoading) {
                        view.hideCommentsLoading();
                    }
                    view.showErrorDialog(responseError);
                });
            });
        }
    }

    public void downloadAttachment(HashAttachment attachment) {
        // The progress dialog stays up until the file path arrives or showLoadingError hides it.
        getView(AppFragment::showProgressDialog);
        FileModel.downloadFile(attachment.getCorrectOriginUrl(),
                attachment.getName(),
                path -> getView(view -> {
                    view.hideProgressDialog();
                    view.showAttachment(path);
                }),
                this::showLoadingError);
    }

    public void setRequestId(long requestId) {
        cachedRequestId = requestId;
    }

    public void sendComment(){
        // A blank message stops here, so photos alone are never sent.
        if (newComment.getMessage() == null || newComment.getMessage().isEmpty()) return;
        newComment.setTicketId(cachedRequestId);
        getView(view -> {
            view.hideKeyboard();
            view.showProgressDialog();
        });
        // On failure the draft and photos are kept, so the user can retry.
        RequestCommentModel.addComment(photos, newComment, requestComment -> onCommentSent(), responseError ->
                getView(view -> {
                    view.hideProgressDialog();
                    view.showErrorDialog(responseError);
                }));
    }

    public void setNewRequestCommentText(String text) {
        newComment.setMessage(text);
    }

    public void uploadAttachment(Uri photoUri){
        // No count limit is checked here. The fragment caps the picker at the remaining slots.
        photos.add(new Photo(photoUri));
    }

    /**
     * Returns the live list, which is null before the first page arrives.
     */
    public List<RequestComment> getCachedComments() {
        return comments;
    }

    public boolean hasMoreComments() {
        return hasMoreComments;
    }

    public void removeAttachedPhoto(Photo photo) {
        if(!photos.isEmpty()){
            photos.remove(photo);
            getView(view -> view.showAttachments(photos));
        }
    }

    /**
     * Returns the live list. The fragment reads its size to work out how many photos may still be
     * added.
     */
    public List<Photo> getAddedPhotos() {
        return photos;
    }

    private void onCommentSent(){
        // A fresh draft object ensures the sent text is not shown again by showNewComment.
        newComment = new AddCommentData();
        photos.clear();
        // Resetting to the first page makes the reload replace the cache, so the new comment
        // appears.
        currentCommentsPage = FIRST_PAGE;
        getView(view -> {
            view.hideProgressDialog();
            view.showNewComment(newComment);
            view.showAttachments(photos);
        });
        // A spinner is shown only when nothing is listed yet, and the list scrolls to the bottom
        // afterwards.
        loadComments((comments == null || comments.size() == 0), true);
    }

    private void showLoadingError(String errorMessage){
        getView(view -> {
            view.hideProgressDialog();
            view.showErrorDialog(errorMessage);
        });

    }
}

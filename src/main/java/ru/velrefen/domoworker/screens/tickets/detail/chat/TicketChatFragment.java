/*
 * Shows one ticket's chat: a list of date rows, comments and a header row that offers older pages,
 * plus a form for a new comment with a strip of photos to attach. User actions go to a
 * TicketChatController, which is created on the first onCreateView and dropped on detach. The
 * controller calls back into the public show and hide methods as each page loads. Scrolling drives
 * two sliding controls: the form slides down when the last visible row is before the comments
 * header and the text field lacks focus, and a scroll-to-bottom button shows unless the last row
 * is fully visible. While resumed, new chat message broadcasts reload from the first page, and the
 * chat is marked open in shared preferences.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.Photo;
import ru.velrefen.domoworker.dto.adapter_dto.CommentHeader;
import ru.velrefen.domoworker.dto.chat.AddCommentData;
import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.helpers.DatesHelper;
import ru.velrefen.domoworker.helpers.MediaHelper;
import ru.velrefen.domoworker.helpers.RequestCodes;
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper;
import ru.velrefen.domoworker.helpers.SimpleTextWatcher;
import ru.velrefen.domoworker.notifications.NotificationService;
import ru.velrefen.domoworker.screens.attachment.AttachmentActivity;
import ru.velrefen.domoworker.screens.base.AppFragment;
import ru.velrefen.domoworker.screens.imagePicker.ImagePickerFragment;
import ru.velrefen.domoworker.screens.tickets.detail.chat.photo_line.CommentAttachmentsViewPagerAdapter;
import ru.velrefen.domoworker.screens.tickets.detail.chat.view_holders.RequestChatAdapter;
import ru.velrefen.domoworker.screens.tickets.detail.chat.view_holders.RequestCommentsHeaderViewHolder;
import ru.velrefen.domoworker.utils.ExtensionsKt;
import ru.velrefen.domoworker.widget.EmptyScreenViewHolder;

public class TicketChatFragment extends AppFragment {

    /**
     * This one argument is both the ticket id given to the controller's constructor and the
     * request id passed to setRequestId.
     */
    public static final String ARG_REQUEST_ID = "RequestId";

    /**
     * Request code handed to the permission request made when a non-image attachment is tapped.
     */
    private final static int READ_EXTERNAL_STORAGE_REQUEST = 4165;

    private TicketChatController controller;

    private EmptyScreenViewHolder emptyScreen;
    private EditText newCommentText;
    private ImageView sendCommentButton;
    private LinearLayout newCommentForm;
    private RecyclerView recyclerView;
    private View photosLineParent;
    private CommentAttachmentsViewPagerAdapter imagesAdapter;
    private View addAttachmentButton;
    private LinearLayout commentsDisabled;
    private View scrollToBottomButton;
    /**
     * Tracks the form's target position, so the scroll-to-bottom button can sit above the form or
     * drop with it.
     */
    private boolean newCommentFormShown;
    /**
     * Mirrors the text field's focus. While true, scrolling never hides the form.
     */
    private boolean newCommentEditing;
    /**
     * The last scroll deltas, replayed after an empty page so the form and button are laid out
     * again.
     */
    private int lastDx;
    private int lastDy;

    private RequestChatAdapter adapter;
    /**
     * Below Android Q both write and read storage permissions are requested. From Q onward only
     * read is requested.
     */
    private final String[] PERMISSIONS = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_request_chat, container, false);

        recyclerView = rootView.findViewById(R.id.request_info_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(App.getContext());
        recyclerView.setLayoutManager(layoutManager);

        addAttachmentButton = rootView.findViewById(R.id.add_attachment_button);
        sendCommentButton = rootView.findViewById(R.id.send_comment_button);

        emptyScreen = new EmptyScreenViewHolder(rootView.findViewById(R.id.empty_screen));
        emptyScreen.bind(R.drawable.ic_no_messages, R.string.chat_empty_message, R.string.chat_extra_message);
        emptyScreen.hide();

        commentsDisabled = rootView.findViewById(R.id.comments_disabled);

        adapter = new RequestChatAdapter(inflater);
        adapter.setMoreListener(new RequestCommentsHeaderViewHolder.MoreListener() {
            @Override
            public void onMoreClick() {
                // A tap on the header loads the next older page with a spinner and without
                // scrolling.
                controller.loadComments(true, false);
            }

            @Override
            public boolean hasMore() {
                return canLoadMoreComments();
            }
        });
        // Images open through the controller's download and viewer path. Other files go to
        // MediaHelper.downloadFile with a description string.
        adapter.setOnAttachmentClickListener(attachment -> {
            if(attachment.isImage()) {
                controller.downloadAttachment(attachment);
            } else {
                // When the permission helper returns false, a no-access message is shown instead.
                // Otherwise the download starts only if the permissions are already held, so a tap
                // that has just triggered a request downloads nothing.
                if (!ExtensionsKt.requestPermissionList(requireActivity(), PERMISSIONS, READ_EXTERNAL_STORAGE_REQUEST)) {
                    ExtensionsKt.showNoAccess(requireActivity(), PERMISSIONS);
                } else {
                    if (ExtensionsKt.haveStoragePermission(requireContext(), PERMISSIONS)) {
                        MediaHelper.downloadFile(
                                attachment.getCorrectOriginUrl(),
                                attachment.getName(),
                                App.getContext().getString(R.string.request_comment_attachment_downloading_description),
                                attachment.getName());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        initCommentsUI(rootView, recyclerView);
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // users of the same drawable.
        final Drawable drawable = ((ImageView) scrollToBottomButton).getDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        // An existing controller is reused when the view is rebuilt without a detach, which keeps
        // its comments, draft and photos.
        if (controller == null) {
            controller = new TicketChatController<>(requireArguments().getLong(ARG_REQUEST_ID));
        }
        final Bundle arguments = getArguments();
        if (arguments != null ) {
            // A missing key yields -1, which leaves the controller's request id at its default.
            final long requestId = arguments.getLong(ARG_REQUEST_ID, -1);
            if(requestId != -1){
                controller.setRequestId(requestId);
            }
        }
        // A non-null saved state is reported to the controller as a changed orientation.
        controller.onTakeView(this, savedInstanceState != null);
        return rootView;
    }

    private void initCommentsUI(View rootView, RecyclerView recyclerView){

        photosLineParent = rootView.findViewById(R.id.photos_line_parent);
        RecyclerView imagesScroller = rootView.findViewById(R.id.images_scroller);
        imagesScroller.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        imagesAdapter = new CommentAttachmentsViewPagerAdapter(getLayoutInflater(), true);
        imagesScroller.setAdapter(imagesAdapter);
        imagesAdapter.setOnImageRemoveClickListener(photo -> controller.removeAttachedPhoto(photo));
        scrollToBottomButton = rootView.findViewById(R.id.scroll_to_bottom_button);
        newCommentForm = rootView.findViewById(R.id.new_comment_form);
        newCommentText = rootView.findViewById(R.id.comment_text);

        newCommentFormShown = false;
        // Heights are zero before layout, so the offsets are applied in posted runnables. The form
        // starts moved down by its full height, and the button by its own height plus the form's
        // offset.
        newCommentForm.post(()-> newCommentForm.setTranslationY(getNewCommentFormTranslation()));
        scrollToBottomButton.post(()-> scrollToBottomButton.setTranslationY(getScrollToBottomButtonTranslation()));

        addAttachmentButton.setOnClickListener(view -> {
            // The picker is opened only while fewer photos are attached than
            // MediaHelper.getMaxPhotoCount().
            final int leftCount = MediaHelper.getMaxPhotoCount() - controller.getAddedPhotos().size();
            if (leftCount > 0) {
                // The request code is matched in onActivityResult. The picker is limited to the
                // photos still allowed.
                MediaHelper.imagePicker(this, RequestCodes.CODE_GALLERY, leftCount);
            }
        });

        // Sets the send button's initial state from any text already in the field.
        updateSendIcon(!TextUtils.isEmpty(newCommentText.getText()));
        newCommentText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Every edit goes to the controller's draft, so the text survives a new view.
                controller.setNewRequestCommentText(text.toString());
                updateSendIcon(!TextUtils.isEmpty(text));
            }
        });
        newCommentText.setOnFocusChangeListener((v, hasFocus) -> newCommentEditing = hasFocus);
        scrollToBottomButton.setOnClickListener(v -> {
            // The button does nothing on an empty list, which avoids scrolling to position -1.
            if(!adapter.getItems().isEmpty()){
                recyclerView.smoothScrollToPosition(adapter.getItems().size() - 1);
            }
        });

        sendCommentButton.setOnClickListener(view -> controller.sendComment());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event recomputes whether the form and the scroll-to-bottom button
                // should be shown.
                onScroll(dx, dy);
            }
        });
    }

    public void showAttachments(List<Photo> photos){
        // The strip shows only when there is at least one photo.
        if(photos != null && !photos.isEmpty()){
            photosLineParent.setVisibility(View.VISIBLE);
            imagesAdapter.setItems(photos);
            imagesAdapter.notifyDataSetChanged();
        } else {
            photosLineParent.setVisibility(View.GONE);
        }
        // The add button hides on null or once the maximum number of photos is reached.
        addAttachmentButton.setVisibility(photos == null || photos.size() >= MediaHelper.getMaxPhotoCount() ? View.GONE : View.VISIBLE);
    }

    private void onScroll(int dx, int dy){
        this.lastDx = dx;
        this.lastDy = dy;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With cached comments, the form needs the comments header in view. Without them, it needs
        // the last row in view.
        int positionToSee = (controller != null && controller.getCachedComments() != null && controller.getCachedComments().size() > 0) ?
                adapter.getCommentsHeaderPosition() : adapter.getItems().size() -1;
        if(layoutManager.findLastVisibleItemPosition() < positionToSee && !newCommentEditing){
            hideNewCommentForm();
        } else {
            showNewCommentForm();
        }
        // The button hides only when the final row is completely visible.
        if(layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItems().size() -1) {
            hideScrollToBottomButton();
        } else {
            showScrollToBottomButton();
        }
    }

    private void showScrollToBottomButton(){
        scrollToBottomButton.animate()
                .translationY(getScrollToButtonZeroPosition())
                .setDuration(200)
                .start();
    }

    private void hideScrollToBottomButton(){
        scrollToBottomButton.animate()
                .translationY(getScrollToBottomButtonTranslation())
                .setDuration(200)
                .start();
    }

    private void showNewCommentForm() {
        newCommentFormShown = true;
        newCommentForm.animate()
                .translationY(0)
                .setDuration(200)
                .start();
    }

    private void hideNewCommentForm() {
        newCommentFormShown = false;
        newCommentForm.animate()
                .translationY(getNewCommentFormTranslation())
                .setDuration(200)
                .start();
    }

    private int getScrollToButtonZeroPosition() {
        // With the form hidden, the button's resting offset equals the form's height, so it drops
        // down along with the form.
        return newCommentFormShown ? 0 : getNewCommentFormTranslation();
    }

    private int getScrollToBottomButtonTranslation() {
        // The button's height plus the form's current offset, read when the animation starts,
        // moves it fully below the form.
        return scrollToBottomButton.getHeight() + (int)newCommentForm.getTranslationY();
    }

    private int getNewCommentFormTranslation() {
        return newCommentForm.getHeight();
    }

    /**
     * Each new chat message broadcast reloads the chat from the first page.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            controller.reloadComments();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The receiver and the chat-opened flag are active only between onResume and onPause.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, new IntentFilter(NotificationService.NEW_CHAT_MESSAGE_ACTION));
        SharedPreferencesHelper.setIsChatOpened(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver);
        SharedPreferencesHelper.setIsChatOpened(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The controller's cache goes with it, so the next onCreateView starts a new controller
        // that loads from the first page.
        if(controller != null) {
            controller.onLossView();
            controller = null;
        }
    }

    public static TicketChatFragment newInstance(long ticketId) {
        TicketChatFragment fragment = new TicketChatFragment();
        final Bundle args = new Bundle();
        args.putLong(ARG_REQUEST_ID, ticketId);
        fragment.setArguments(args);
        return fragment;
    }

    public void showCommentsLoading(){
        // Notifies the adapter only when the adapter reports that a loading row was actually
        // added.
        if(adapter.showCommentsLoading()){
            adapter.notifyItemInserted(adapter.getCommentsLoadingPosition());
        }
    }

    public void hideCommentsLoading(){
        // Notifies the adapter only when the adapter reports that a loading row was actually
        // removed.
        if(adapter.hideCommentsLoading()){
            adapter.notifyItemRemoved(adapter.getCommentsLoadingPosition());
        }
    }

    /**
     * The form and the disabled notice are shown one at a time, never both.
     */
    public void setCommentsEnabled(boolean commentsEnabled) {
        newCommentForm.setVisibility(commentsEnabled ? View.VISIBLE : View.GONE);
        commentsDisabled.setVisibility(commentsEnabled ? View.GONE: View.VISIBLE);
    }

    public void showCommentsPage(List<RequestComment> comments, int page, boolean needScroll){
        if (comments != null && comments.size() > 0) {
            emptyScreen.hide();
            if(page == TicketChatController.FIRST_PAGE) {
                int removedItemsCount = 0;
                // For a fresh list, every row from the header position to the end is removed one
                // at a time and counted, so the range notification matches. Rows before that
                // position are kept.
                while(adapter.getCommentsHeaderPosition() < adapter.getItems().size()){
                    adapter.getItems().remove(adapter.getCommentsHeaderPosition());
                    removedItemsCount++;
                }
                adapter.notifyItemRangeRemoved(adapter.getCommentsHeaderPosition(), removedItemsCount);
                List<Object> objects = new ArrayList<>();
                // A new header row is appended where the old one stood, ahead of the comments.
                objects.add(new CommentHeader());
                adapter.addItems(objects);
                adapter.notifyDataSetChanged();
            } else {
                // For an older page, only the header row is rebound, and rows already shown stay
                // in place.
                adapter.notifyItemChanged(adapter.getCommentsHeaderPosition());
            }
            List<Object> commentDataList = insertDatesToComments(comments);
            // An older page that ends on the day of the first row shown takes over that day's
            // date row, so each day keeps one date row.
            final int nextPosition = adapter.getCommentsLoadingPosition();
            if (nextPosition < adapter.getItems().size() && adapter.getItems().get(nextPosition) instanceof String
                    && ((String) adapter.getItems().get(nextPosition)).equalsIgnoreCase(DatesHelper.INSTANCE.getFormattedDate(comments.get(comments.size() - 1).getCreationDateObject()))) {
                adapter.getItems().remove(nextPosition);
                adapter.notifyItemRemoved(nextPosition);
            }
            // New rows go in at the loading position, so an older page ends up above the rows
            // already shown.
            adapter.addItems(adapter.getCommentsLoadingPosition(), commentDataList);
            if(page == TicketChatController.FIRST_PAGE) {
                adapter.notifyDataSetChanged();
                if (!adapter.getItems().isEmpty()) {
                    // After a fresh list, the view scrolls to the newest row 100 ms later.
                    new Handler().postDelayed(() -> recyclerView.smoothScrollToPosition(adapter.getItems().size() - 1), 100L);
                }
            }
            else{
                adapter.notifyItemRangeInserted(adapter.getCommentsLoadingPosition(), commentDataList.size());
            }
        } else {
            // An empty page shows the placeholder, then replays the last scroll after layout so
            // the form and button states are recomputed.
            emptyScreen.show();
            adapter.notifyDataSetChanged();
            recyclerView.post(() -> onScroll(lastDx, lastDy));
        }
        // Callers that ask for it, such as a reload or a sent comment, get a scroll to the last
        // row on top of any earlier scroll.
        if (needScroll){
            if (!adapter.getItems().isEmpty()) {
                recyclerView.smoothScrollToPosition(adapter.getItems().size() - 1);
            }
        }
    }

    /**
     * A date string goes in wherever a comment's formatted date differs from the previous one's,
     * ignoring case. A page's first comment always gets its date row; showCommentsPage drops the
     * shown row of the same day that then follows the page.
     */
    private List<Object> insertDatesToComments(List<RequestComment> comments) {
        List<Object> commentDataList = new ArrayList<>();
        String cachedFormattedDate = "";
        // For example, comments dated A, A, B produce [A, c1, c2, B, c3].
        for (RequestComment comment : comments) {
            String newDate = DatesHelper.INSTANCE.getFormattedDate(comment.getCreationDateObject());
            if (!cachedFormattedDate.equalsIgnoreCase(newDate)) {
                cachedFormattedDate = newDate;
                commentDataList.add(newDate);
            }
            commentDataList.add(comment);
        }
        return commentDataList;
    }

    public void showAllComments(List<RequestComment> comments, boolean needScroll) {
        // An empty or null cache draws nothing, so the placeholder is not shown on reattach.
        if(comments != null && comments.size() > 0){
            showCommentsPage(comments, TicketChatController.FIRST_PAGE, needScroll);
        }
    }

    private boolean canLoadMoreComments(){
        // The header offers more pages only when some comments are cached and the last response
        // reported more.
        return controller != null && controller.getCachedComments() != null && controller.getCachedComments().size() > 0
         && controller.hasMoreComments();
    }

    public void showNewComment(AddCommentData newComment) {
        // A blank draft clears the field and the editing flag. Otherwise the draft is restored,
        // and the form counts as being edited.
        if (newComment.getMessage() == null || newComment.getMessage().isEmpty()) {
            newCommentText.setText("");
            newCommentEditing = false;
        } else {
            newCommentEditing = true;
            newCommentText.setText(newComment.getMessage());
        }
        newCommentText.clearFocus();
    }

    public void showAttachment(String path){
        AttachmentActivity.open(getActivity(), path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCodes.CODE_GALLERY:
                    if (data != null) {
                        // The picker's own list is read first. Without it, MediaHelper extracts
                        // the URIs from the returned intent.
                        ArrayList<Uri> filePathList = data.getParcelableArrayListExtra(ImagePickerFragment.PHOTO_PATH_LIST);
                        if(filePathList == null){
                            List<Uri> uriList = MediaHelper.getGalleryListPath(data);
                            addPhotoList(uriList);
                        }else {
                            addPhotoList(filePathList);
                        }
                    }
                    break;
            }
        }
    }

    private void addPhotoList(List<Uri> uriList){
        // Each URI is stored in the controller. An empty list adds nothing and leaves the strip as
        // it was.
        for(int i = 0; i < uriList.size(); i++){
            controller.uploadAttachment(uriList.get(i));
            // The strip is redrawn once, after the last photo is added.
            if(i == uriList.size() -1){
                showAttachments(controller.getAddedPhotos());
            }
        }
    }

    private void updateSendIcon(boolean sendEnabled){
        // A disabled button gets the primary dark tint, and an enabled one the accent tint.
        sendCommentButton.setEnabled(sendEnabled);
        sendCommentButton.setColorFilter(ContextCompat.getColor(requireContext(), sendEnabled ? R.color.colorAccent : R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
    }
}

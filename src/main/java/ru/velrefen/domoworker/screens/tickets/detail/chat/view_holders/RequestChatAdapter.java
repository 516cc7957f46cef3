/*
 * Maps the chat's mixed item list to five row kinds by the runtime class of each item. A
 * CommentHeader is the header, a String is a date, and a RequestComment is an own or someone
 * else's bubble by isMyComment. Anything else, including null, is the loading row. getItemViewType
 * picks the kind, onCreateViewHolder builds the matching holder and onBindViewHolder casts the
 * item to the same class. The loading row is a single null in the list, added by
 * showCommentsLoading and removed by hideCommentsLoading; both return whether the list changed.
 * The two listeners are handed over at bind time, so rows bound before they are set get the old
 * value.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat.view_holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.velrefen.domoworker.dto.adapter_dto.CommentHeader;
import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.screens.base.MainAdapter;

/**
 * Chat rows: the comments header, date strings, comments and a null entry as the loading row,
 * which sits right after the header.
 */
public class RequestChatAdapter extends MainAdapter {

    private static final int HEADER_TYPE = 0;
    private static final int DATE_TYPE = 1;
    private static final int MY_COMMENT_TYPE = 2;
    private static final int SOMEONES_COMMENT_TYPE = 3;
    private static final int LOADING_TYPE = 4;

    private RequestCommentsHeaderViewHolder.MoreListener moreListener;
    private BubbleCommentViewHolder.OnAttachmentClickListener onAttachmentClickListener;

    public RequestChatAdapter(final LayoutInflater inflater) {
        super(inflater);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Any unknown type falls to the loading holder, matching the fallback in getItemViewType.
        switch (viewType) {
            case HEADER_TYPE:
                return new RequestCommentsHeaderViewHolder(getInflater(), parent);
            case DATE_TYPE:
                return new RequestCommentsDateViewHolder(getInflater(), parent);
            case MY_COMMENT_TYPE:
                return new MyBubbleCommentViewHolder(getInflater(), parent);
            case SOMEONES_COMMENT_TYPE:
                return new SomeonesBubbleCommentViewHolder(getInflater(), parent);
            default:
                return new LoadingViewHolder(getInflater(), parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final Object item = getItems().get(position);
        // LOADING_TYPE has no case, so the loading row is left as inflated.
        switch (getItemViewType(position)) {
            case HEADER_TYPE:
                ((RequestCommentsHeaderViewHolder) holder).bind(moreListener);
                break;
            case DATE_TYPE:
                ((RequestCommentsDateViewHolder) holder).bind((String) item);
                break;
            case MY_COMMENT_TYPE:
            case SOMEONES_COMMENT_TYPE:
                ((BubbleCommentViewHolder) holder).bind((RequestComment) item, onAttachmentClickListener);
                break;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        final Object item = getItems().get(position);
        // null fails every instanceof and so becomes LOADING_TYPE; any other unexpected class does
        // too.
        if (item instanceof CommentHeader) {
            return HEADER_TYPE;
        } else if (item instanceof String) {
            return DATE_TYPE;
        } else if (item instanceof RequestComment) {
            return ((RequestComment) item).isMyComment() ? MY_COMMENT_TYPE : SOMEONES_COMMENT_TYPE;
        }
        return LOADING_TYPE;
    }

    /**
     * Nothing is shown above the comments, so the header is always the first row.
     */
    public int getCommentsHeaderPosition() {
        return 0;
    }

    /**
     * The loading row's index when shown, else where it would go: after the header, or at the end.
     */
    public int getCommentsLoadingPosition() {
        // indexOf(null) finds the loading row as long as no other item is null. Example: with
        // [header, date, comment] and no null, indexOf gives -1 and the result is min(1, 3) = 1;
        // with an empty list it is min(1, 0) = 0, so the add below never goes past the end.
        final int loadingPosition = getItems().indexOf(null);
        if (loadingPosition >= 0) return loadingPosition;
        return Math.min(getCommentsHeaderPosition() + 1, getItems().size());
    }

    public boolean showCommentsLoading() {
        // There is at most one loading row, so a second call returns false without adding.
        if (getItems().contains(null)) return false;
        // The row goes above every date and comment, where an older page will appear.
        getItems().add(getCommentsLoadingPosition(), null);
        return true;
    }

    public boolean hideCommentsLoading() {
        // This removes the first null only, and returns false when no loading row was shown.
        return getItems().remove(null);
    }

    public void setMoreListener(final RequestCommentsHeaderViewHolder.MoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setOnAttachmentClickListener(final BubbleCommentViewHolder.OnAttachmentClickListener onAttachmentClickListener) {
        this.onAttachmentClickListener = onAttachmentClickListener;
    }
}

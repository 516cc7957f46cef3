// Stand-in for com.github.markomilos:paginate (RecyclerView only): asks for the next page near the list's end.
package com.paginate;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class Paginate {

    public interface Callbacks {
        void onLoadMore();

        boolean isLoading();

        boolean hasLoadedAllItems();
    }

    private final RecyclerView recyclerView;
    private final Callbacks callbacks;
    private final int loadingTriggerThreshold;
    private RecyclerView.Adapter<?> adapter;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkEndOffset();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEndOffset();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEndOffset();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEndOffset();
        }
    };

    private Paginate(RecyclerView recyclerView, Callbacks callbacks, int loadingTriggerThreshold) {
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
        this.loadingTriggerThreshold = loadingTriggerThreshold;
        adapter = recyclerView.getAdapter();
        recyclerView.addOnScrollListener(onScrollListener);
        adapter.registerAdapterDataObserver(dataObserver);
        checkEndOffset();
    }

    public static Builder with(RecyclerView recyclerView, Callbacks callbacks) {
        return new Builder(recyclerView, callbacks);
    }

    /** An empty list, or a last visible row within the threshold of the end, asks for more. */
    private void checkEndOffset() {
        // The cast means a staggered grid layout manager throws here, while the library also
        // handles StaggeredGridLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int total = adapter.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // The stub measures from the last visible row. With 20 items and threshold 5, it asks once
        // row 14 is visible, since 14 + 5 >= 19. The library instead compares unseen rows (total
        // minus visible children) with the first visible position plus the threshold.
        if ((total == 0 || lastVisible + loadingTriggerThreshold >= total - 1)
                && !callbacks.isLoading() && !callbacks.hasLoadedAllItems()) {
            callbacks.onLoadMore();
        }
    }

    /** Safe to call more than once. */
    public void unbind() {
        recyclerView.removeOnScrollListener(onScrollListener);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
            adapter = null;
        }
    }

    public static class Builder {

        private final RecyclerView recyclerView;
        private final Callbacks callbacks;
        private int loadingTriggerThreshold = 5;

        Builder(RecyclerView recyclerView, Callbacks callbacks) {
            this.recyclerView = recyclerView;
            this.callbacks = callbacks;
        }

        public Builder setLoadingTriggerThreshold(int threshold) {
            loadingTriggerThreshold = threshold;
            return this;
        }

        /** Accepted and ignored: the app's adapters have no loading row type. */
        public Builder addLoadingListItem(boolean addLoadingListItem) {
            return this;
        }

        public Paginate build() {
            return new Paginate(recyclerView, callbacks, loadingTriggerThreshold);
        }
    }
}

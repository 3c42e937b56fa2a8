package io.moj.mobile.android.motion.ui.shared;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * A <code>RecyclerView.OnScrollListener</code> that determines to trigger
 * the calling of onNextPage().  Currently this is determined by
 * calculating ratio of the last visible item over the total number of
 * items in the adapter of the scrollble container.
 */
public abstract class PagingScrollListener extends RecyclerView.OnScrollListener {

    private static final String TAG = "PagingScrollListener";
    private final static float DEFAULT_PAGINATION_FACTOR = .8f;

    /**
     * Held while a page request is in flight. It also stays held after the last page, which blocks
     * further onNextPage() calls until onPagingFailure() clears it.
     */
    private final AtomicBoolean paginationLock = new AtomicBoolean(false);
    private float paginationFactor = DEFAULT_PAGINATION_FACTOR;
    private RecyclerViewHeaderFooterAdapter adapter;
    private View footerView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The action to take when pagination is triggered.  onPageComplete() or onPagingFailure() <i>must</i> be
     * called afterwards for pagination to continue.
     */
    public abstract void onNextPage();

    /**
     * Must run before any scrolling, because onScrolled() and getScrollFactor() use recyclerView.
     * The spinner footer is inflated once here and reused for every page.
     */
    public void bind(RecyclerView recyclerView, RecyclerViewHeaderFooterAdapter adapter, SwipeRefreshLayout refreshLayout) {
        this.footerView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_paging_loading_spinner, recyclerView, false);
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        recyclerView.addOnScrollListener(this);
    }

    /**
     * Implementation of RecyclerView.OnScrollListener to determine if
     * onNextPage() should be called.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        float scrollFactor = getScrollFactor();

        // compareAndSet lets only one scroll event start a page. Later scrolls are ignored until
        // the lock is released.
        if (scrollFactor >= paginationFactor && paginationLock.compareAndSet(false, true))
            page();
    }

    public float getScrollFactor() {
        // Requires a LinearLayoutManager, otherwise this cast throws.
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItems = recyclerView.getAdapter().getItemCount();
        // Example: last visible position 40 of 50 items gives 0.8, which meets the default factor.
        // An empty adapter returns 0, avoiding a division by zero. The count includes any header
        // and footer of the wrapping adapter.
        return totalItems == 0 ? 0 : llm.findLastVisibleItemPosition() / ((float) totalItems);
    }

    public void setPaginationFactor(float paginationFactor) {
        // Both 0 and 1 are accepted.
        if (paginationFactor < 0 || paginationFactor > 1)
            throw new IllegalArgumentException("Pagination factor must be between 0 and 1");
        this.paginationFactor = paginationFactor;
    }

    /**
     * *MUST* be called when a page is complete or else pagination
     * will never be triggered again (unless onPagingFailure()).
     */
    public void onPageComplete(boolean hasNext) {
        // boolean to indicate whether or not we have to unlock pagination
        boolean unlock = true;

        if (hasNext && recyclerView != null) {
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // the whole list still fits on screen, so no scroll will trigger the next page
            if (llm.findFirstCompletelyVisibleItemPosition() == 0 && llm.findLastCompletelyVisibleItemPosition() == llm.getItemCount() - 1) {
                // The lock stays held because page() starts the next request right away.
                unlock = false;
                page();
            }
        }

        if (unlock) {
            // If hasNext is false, the lock stays set and paging stops.
            paginationLock.set(!hasNext);
            if (adapter != null)
                adapter.setFooter(null);
        }
    }

    /**
     * Call to ensure that pagination isn't locked after network or other errors
     * depending on paging load.
     */
    public void onPagingFailure() {
        paginationLock.set(false);
        if (adapter != null)
            adapter.setFooter(null);
    }

    /**
     * Returns true if a next page request is on going
     *
     * @return true if paginating
     */
    public boolean isPaging() {
        return paginationLock.get();
    }

    private void page() {
        // refreshLayout must be non-null whenever adapter is set. The spinner is skipped while a
        // pull-to-refresh is active.
        if (adapter != null && !refreshLayout.isRefreshing()) {
            adapter.setFooter(footerView);
        }
        Log.v(TAG, "onNextPage()");
        onNextPage();
    }
}

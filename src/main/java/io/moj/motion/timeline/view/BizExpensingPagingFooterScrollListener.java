/*
 * Asks a subclass for the next page of a RecyclerView once the user scrolls near its end, showing
 * the adapter's footer while the page loads. During a drag or fling, onScrollStateChanged claims
 * an atomic lock when the scroll fraction reaches paginationFactor; when scrolling stops,
 * checkScrollStatus calls onNextPage if the last item is fully visible. bind must run first. After
 * each onNextPage, the subclass must call onPageComplete or onPagingFailure, or the lock stays
 * held and no further page is requested.
 */
package io.moj.motion.timeline.view;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.moj.motion.timeline.view.adapterdelegate.BizExpensingTimelinePagerAdapter;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BizExpensingPagingFooterScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "BizExpensingPagingFooterScrollListener";
    private static final float DEFAULT_PAGINATION_FACTOR = 0.7f;
    /**
     * Set while a page request is in flight, and kept set after onPageComplete(false) so paging
     * stops for good.
     */
    private final AtomicBoolean paginationLock = new AtomicBoolean(false);
    private BizExpensingTimelinePagerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private float paginationFactor = DEFAULT_PAGINATION_FACTOR;
    /**
     * True when this scroll already holds the lock, so the idle check can page without claiming it
     * again.
     */
    private boolean shouldDoPaging = false;

    public void bind(RecyclerView recyclerView, BizExpensingTimelinePagerAdapter adapterParam, SwipeRefreshLayout refreshLyt) {
        this.recyclerView = recyclerView;
        this.adapter = adapterParam;
        this.refreshLayout = refreshLyt;
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)){
            // The lock is claimed only when the scroll reaches the threshold. It stays held until
            // onPageComplete or onPagingFailure releases it, so once a page is requested a held
            // lock makes this false even past the threshold.
            if(shouldDoPaging || ((getScrollFactor() >= paginationFactor) && paginationLock.compareAndSet(false, true))){
                shouldDoPaging = true;
            } else {
                shouldDoPaging = false;
            }
        }
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            this.checkScrollStatus();
        }
    }

    private float getScrollFactor(){
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        RecyclerView.Adapter adapterParam = Objects.requireNonNull(recyclerView.getAdapter());
        // For example, 11 items give 10 here; a last visible position of 7 gives 0.7, which meets
        // the default factor. A single item gives 0, and the method returns 0 instead of dividing
        // by zero.
        int totalItemCount = adapterParam.getItemCount() - 1;
        int visibleItemCount = linearLayoutManager != null ? linearLayoutManager.findLastVisibleItemPosition() : 0;
        return totalItemCount  == 0 ? 0 : visibleItemCount / (float)totalItemCount;
    }

    public void setPaginationFactor(float factor){
        // The factor is compared with a position fraction, so only 0 to 1 is meaningful.
        if(factor < 0 || factor > 1) throw new IllegalArgumentException("Pagination factor must be between 0 and 1");
        this.paginationFactor = factor;
    }

    public void onPageComplete(boolean hasMore) {
        if (hasMore && recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // If more pages remain and the list still sits with its second-to-last item fully
                // visible at the bottom, the next page is requested at once. The lock stays held
                // and the footer stays shown, because the early return skips both.
                if (firstVisibleItem != 0 && lastVisibleItem == totalItemCount - 2) {
                    this.page();
                    return;
                }
            }
        }

        // With more pages the lock is released for the next scroll; without them it stays set,
        // blocking every later request.
        this.paginationLock.set(!hasMore);
        if (this.adapter != null) {
            this.adapter.hideFooter();
        }
    }

    public void checkScrollStatus(){
        boolean hideFooter = true;
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Position 0 not being fully visible means the list is scrolled away from the top. A
                // page is requested when this scroll holds the lock or can claim it at the end.
                if (totalItemCount != 0 && firstVisibleItem != 0 && lastVisibleItem == totalItemCount - 1
                        && (shouldDoPaging || paginationLock.compareAndSet(false, true))) {
                    hideFooter = false;
                    shouldDoPaging = false;
                    this.page();
                }
            }
        }

        // The footer is hidden whenever this check does not start a page.
        if (hideFooter && this.adapter != null) {
            this.adapter.hideFooter();
        }
    }

    public abstract void onNextPage();

    /**
     * Lets the caller decide whether the next idle check may page without claiming the lock.
     */
    public void setPagingStatus(Boolean status) {
        this.shouldDoPaging = status;
    }

    public void onPagingFailure() {
        // Releasing the lock lets a later scroll retry the failed page.
        this.paginationLock.set(false);
        if (this.adapter != null) {
            this.adapter.hideFooter();
        }
    }

    private void page() {
        // The footer is not shown while the refresh layout is already showing its own spinner.
        if (adapter != null && !refreshLayout.isRefreshing()) adapter.showFooter();
        Log.v(TAG, "onNextPage()");
        onNextPage();
    }
}

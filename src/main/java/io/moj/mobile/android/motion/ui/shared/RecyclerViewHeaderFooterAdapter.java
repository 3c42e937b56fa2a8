/*
 * Wraps another RecyclerView adapter and adds an optional header view at position 0 and an
 * optional footer view after the last wrapped item. Positions shift by one when a header exists,
 * so the wrapped adapter always sees its own indices. Header and footer rows get reserved view
 * types and a holder built around the supplied View itself. setHeader and setFooter swap those
 * views and notify both adapters; PagingScrollListener uses setFooter to show a loading spinner
 * during paging.
 */
package io.moj.mobile.android.motion.ui.shared;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHeaderFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Reserved view types, checked before anything is delegated to the wrapped adapter.
     */
    private static final int TYPE_HEADER = 998;
    private static final int TYPE_FOOTER = 999;
    private T wrappedAdapter;
    private View header, footer;

    public RecyclerViewHeaderFooterAdapter(T adapter) {
        this.wrappedAdapter = adapter;
    }

    public RecyclerViewHeaderFooterAdapter(T adapter, View header, View footer) {
        this.wrappedAdapter = adapter;
        this.header = header;
        this.footer = footer;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a header, three wrapped items and a footer give a count of 5; position 0 is the
        // header, 1 to 3 map to wrapped 0 to 2, and 4 is the footer.
        return isHeader(position) ? TYPE_HEADER : isFooter(position) ? TYPE_FOOTER : wrappedAdapter.getItemViewType(getWrappedItemPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View child;
        switch(viewType) {
            case TYPE_HEADER:
                child = header;
                break;
            case TYPE_FOOTER:
                child = footer;
                break;
            default:
                child = null;
        }

        // The same header or footer View object is reused rather than inflated per holder.
        return child == null ? wrappedAdapter.onCreateViewHolder(parent, viewType) : new StaticViewHolder(child);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Static rows hold no data to bind.
        if (isFooter(position) || isHeader(position))
            return;

        wrappedAdapter.onBindViewHolder(holder, getWrappedItemPosition(position));
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    public T getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Only the visibility changes; the row still counts in getItemCount until setFooter(null)
     * removes it.
     */
    public void showFooter(boolean show) {
        if (footer != null) {
            footer.setVisibility(
                    show ? View.VISIBLE : View.GONE);
        }
    }

    private int getWrappedItemPosition(int position) {
        return position - (hasHeader() ? 1 : 0);
    }

    public void setHeader(View header) {
        this.header = header;
        onDataSetChanged();
    }

    public void setFooter(View footer) {
        this.footer = footer;
        onDataSetChanged();
    }

    private boolean hasHeader() {
        return header != null;
    }

    private boolean hasFooter() {
        return footer != null;
    }

    private void onDataSetChanged() {
        // The no-argument Handler binds to the calling thread's Looper, so the outer
        // notifyDataSetChanged runs in a later message on that thread; the caller must be on a
        // thread with a Looper.
        wrappedAdapter.notifyDataSetChanged();
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Determines if a position corresponds to a footer.
     */
    private boolean isFooter(int position) {
        // Example: with no header and three wrapped items, position 3 and above count as footer.
        return position >= wrappedAdapter.getItemCount() + (hasHeader() ? 1 : 0);
    }

    /**
     * Determines if a position corresponds to a header.
     */
    private boolean isHeader(int position) {
        // With no header the bound is 0, so no position qualifies.
        return position < (hasHeader() ? 1 : 0);
    }

    private static class StaticViewHolder extends RecyclerView.ViewHolder {
        StaticViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Lays out positions as headers first, then the inner adapter's items, then footers. Each header
 * and footer gets a view type of its own, so onCreateViewHolder can wrap the stored View in a
 * plain holder. Inner positions and types are handed to the wrapped adapter after the header count
 * is subtracted. The observer is registered once, in the constructor, and adds the header count
 * current at each event. Adding a header or footer refreshes the whole list.
 */
package com.draderia.library.common.ui.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before and footer views after its items. Changes of the
 * inner adapter are passed on, moved by the number of headers.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View types of headers and footers: TYPE_HEADER + index, TYPE_FOOTER + index.
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Header types count up from Integer.MIN_VALUE and footer types from MIN_VALUE / 2. The inner
     * adapter's view types must stay outside both ranges, or its items would be taken for headers
     * or footers.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // positionStart is an inner position; adding the header count turns it into a
                // position of this adapter, so inner item 0 with two headers is reported as
                // position 2.
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is not shifted and passed on; the whole list is refreshed instead.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View header) {
        // Headers are appended, so a new header shows after the existing ones, and
        // notifyDataSetChanged rebinds the whole list because every later position moves.
        headerViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = innerAdapter.getItemCount();
        if (position < headerViews.size()) {
            // With 2 headers, 3 inner items and 1 footer, positions 0 and 1 give TYPE_HEADER + 0
            // and + 1, positions 2 to 4 give the inner types of items 0 to 2, and position 5 gives
            // TYPE_FOOTER + 0.
            return TYPE_HEADER + position;
        }
        if (position < headerViews.size() + innerCount) {
            return innerAdapter.getItemViewType(position - headerViews.size());
        }
        return TYPE_FOOTER + position - headerViews.size() - innerCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The range checks turn a type back into an index in its list; every other type is created
        // by the inner adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            return new FixedViewHolder(headerViews.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
            return new FixedViewHolder(footerViews.get(viewType - TYPE_FOOTER));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int innerPosition = position - headerViews.size();
        // Header and footer holders show views that are already built, so only positions inside
        // the inner range are bound.
        if (innerPosition >= 0 && innerPosition < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, innerPosition);
        }
    }

    private static final class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * A RecyclerView adapter for mixed BaseItem lists where each item names its own view-holder class.
 * setItems maps item type to that class, and onCreateViewHolder instantiates it by reflection
 * through a public (Context, ViewGroup) constructor, falling back to BlankHolder. Each created
 * holder gets the shared click callback and a change listener that routes removals and refreshes
 * back into this adapter. Updates either replace the list and refresh everything, or dispatch a
 * DiffUtil diff against the current list.
 */
package com.elrovan.core.app.payui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BaseContentAdapter extends RecyclerView.Adapter<BaseContentVH<?>> {
    /**
     * Type 0 is reserved: null items and types with no registered holder class both render as
     * BlankHolder, and BaseItem's default type is 0.
     */
    public static final int ITEM_BLANK = 0;
    private final Context context;
    private List<BaseItem> items;
    private final SparseArray<Class<? extends BaseContentVH>> viewHolderArray = new SparseArray<>();
    private BaseContentVH.Callback itemCallback;

    /**
     * Shared by every holder: isRemove true removes the item at pos, otherwise that position is
     * rebound.
     */
    private final BaseContentVH.NotifiItemChangeListener itemChangeListener = (isRemove, pos, item) -> {
        if (isRemove) {
            removeItemPosition(pos);
        } else {
            updateViewInPosition(pos);
        }
    };

    public BaseContentAdapter(Context context) {
        this.context = context;
    }

    public List<BaseItem> getItems() {
        // Returns the adapter's own list, not a copy; changing it without a notify call leaves the
        // RecyclerView out of sync.
        return items;
    }

    public void notifiItemChangeByViewType(int viewType) {
        if (isEmptyData()) return;
        int i = 0;
        for (BaseItem item : items) {
            if (item != null && item.getItemType() == viewType) {
                // Notifies every position whose non-null item has the given type; null entries
                // still advance the index.
                notifyItemChanged(i);
            }
            i++;
        }
    }

    public void setItems(List<BaseItem> items, boolean forceUpdate) {
        if (items == null) {
            return;
        }
        // The type-to-class map is rebuilt from the new list only; if two items share a type with
        // different classes, the later one wins.
        viewHolderArray.clear();
        for (BaseItem item : items) {
            if (item == null) {
                continue;
            }
            Class<? extends BaseContentVH> viewHolderClass = item.getViewHolderClass();
            if (viewHolderClass == null) {
                continue;
            }
            viewHolderArray.put(item.getItemType(), viewHolderClass);
        }
        if (forceUpdate) {
            // Copying means later changes to the caller's list do not reach the adapter.
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        } else {
            // A null current list counts as empty, so the first non-forced call dispatches pure
            // inserts.
            DiffCallback itemDiff = new DiffCallback(this.items, items);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(itemDiff);
            result.dispatchUpdatesTo(this);
            // When the current list is the very object passed in, the diff compared it with itself
            // and nothing was dispatched; when the current list is null, the adapter adopts the
            // caller's list without copying.
            if(this.items != null && this.items != items){
                this.items.clear();
                this.items.addAll(items);
            } else {
                this.items = items;
            }
        }
    }

    public void setItemCallback(BaseContentVH.Callback itemCallback) {
        this.itemCallback = itemCallback;
    }

    private boolean isEmptyData() {
        return items == null || items.isEmpty();
    }

    public void updateViewInPosition(int position) {
        notifyItemChanged(position);
    }

    public void updateViewInPosition(int[] positions) {
        if (isEmptyData()) {
            return;
        }
        if (positions == null) {
            return;
        }
        for (int position : positions) {
            // Out-of-range positions are skipped, so a stale array never throws.
            if (position < 0 || position > items.size() - 1) {
                continue;
            }
            notifyItemChanged(position);
        }
    }

    public void removeItemPosition(int position) {
        if (isEmptyData()) {
            return;
        }
        // No bounds check here: an invalid position throws IndexOutOfBoundsException from
        // List.remove.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItemPosition(int[] positions) {
        if (isEmptyData()) {
            return;
        }
        if (positions == null) {
            return;
        }
        // Items are collected first so that the positions still refer to the original indexes.
        List<BaseItem> removes = new ArrayList<>();
        for (int position : positions) {
            if (position < 0 || position >= items.size()) {
                continue;
            }
            removes.add(items.get(position));
        }
        // work on a copy so the diff sees the old list and setItems does not clear its own source
        List<BaseItem> remaining = new ArrayList<>(items);
        // removeAll removes every equal element, and BaseItem compares by identity, so one
        // instance listed twice loses both entries even if only one position was given.
        remaining.removeAll(removes);
        setItems(remaining, false);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry reports ITEM_BLANK rather than throwing.
        return (this.items != null && this.items.get(position) != null) ? this.items.get(position).getItemType() : ITEM_BLANK;
    }

    @NonNull
    @Override
    public BaseContentVH<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_BLANK) {
            return new BlankHolder(context, parent);
        }
        Class<? extends BaseContentVH> itemClass = viewHolderArray.get(viewType);
        if (itemClass == null) {
            return new BlankHolder(context, parent);
        }
        try {
            // getConstructor finds only public constructors; a holder without a public (Context,
            // ViewGroup) one, or an abstract one, lands in the catch and shows as blank.
            Constructor<? extends BaseContentVH> constructor = itemClass.getConstructor(Context.class, ViewGroup.class);
            BaseContentVH viewHolder = constructor.newInstance(context, parent);
            // The callback is injected at creation, so calling setItemCallback later does not
            // reach holders that already exist.
            viewHolder.setCallback(itemCallback);
            viewHolder.setItemChangeListener(itemChangeListener);
            return viewHolder;
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        return new BlankHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseContentVH<?> holder, int position) {
        if (isEmptyData()) {
            return;
        }
        holder.bindView(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Built through the layout-less constructor, so its item view is an empty plain View.
     */
    public static class BlankHolder extends BaseContentVH<Object> {
        public BlankHolder(Context context, ViewGroup viewGroup) {
            super(context, viewGroup);
        }

        @Override
        public void bindView(int position, BaseItem<Object> item) {
            // do nothing;
        }
    }

    /**
     * Compares the old and new lists for setItems; a null list counts as size 0.
     */
    public static class DiffCallback extends DiffUtil.Callback {
        private final List<BaseItem> listPre;
        private final List<BaseItem> listCur;

        public DiffCallback(List<BaseItem> listPre, List<BaseItem> listCur) {
            this.listPre = listPre;
            this.listCur = listCur;
        }

        @Override
        public int getOldListSize() {
            return listPre == null ? 0 : listPre.size();
        }

        @Override
        public int getNewListSize() {
            return listCur == null ? 0 : listCur.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            if (this.listPre == null || this.listCur == null) {
                return false;
            }
            BaseItem itemOld = this.listPre.get(oldItemPosition);
            BaseItem itemNew = this.listCur.get(newItemPosition);
            return BaseItem.areSameData(itemOld, itemNew);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Always true, so items judged the same never produce change notifications; only
            // inserts, removes and moves are dispatched, and changed data needs an explicit
            // updateViewInPosition.
            return true;
        }
    }
}

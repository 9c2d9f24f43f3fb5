/*
 * Shows the filter groups of one type as a two-column grid for one page of the store dialog.
 * BaseFragment drives setup: initData uses the recycler view found by initWidgets, so initWidgets
 * must run first. Data comes from FilterManager by type and is converted to FilterStoreBean items.
 * EventBus messages replace a group, reload or redraw the list, or scroll it to its last item.
 * Tapping an item opens a detail dialog when online; the action button posts the group's first
 * filter id.
 */
package com.draderia.autoeditor.filter.store;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.view.widget.ConfirmDialog;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2Holder;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filter.model.entity.FilterIdHolder;
import com.draderia.autoeditor.filter.model.entity.FilterStoreBean;
import com.draderia.autoeditor.filter.model.entity.FlagHolder;
import com.draderia.autoeditor.filter.model.entity.ValueHolder;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.library.common.network.NetworkUtils;
import com.draderia.library.common.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * 滤镜商店fragment
 */
public class FilterStoreFragment extends BaseFragment implements FilterStoreAdapter.OnFilterActionListener {

    private RecyclerView recyclerView;
    private FilterStoreAdapter adapter;

    /**
     * Set when a matching ValueHolder arrives before the adapter exists; the next FlagHolder does
     * the scroll and clears it.
     */
    private boolean pendingScroll = false;
    /**
     * Group type shown by this page; the store dialog passes 2 or 1.
     */
    private int typeTag = 0;
    private int fromTag = 0;

    public static FilterStoreFragment newInstance(int type, int fromTag) {
        FilterStoreFragment fragment = new FilterStoreFragment();

        Bundle args = new Bundle();
        args.putInt("filter_store_type_tag", type);
        args.putInt("from_tag", fromTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle bundle, Bundle mSavedInstanceState) {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        typeTag = bundle.getInt("filter_store_type_tag");
        fromTag = bundle.getInt("from_tag");

        adapter = new FilterStoreAdapter(typeTag, false);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        loadFilterList();
    }

    /**
     * Any exception from fetching or converting is printed and leaves the adapter's previous items
     * in place.
     */
    private void loadFilterList() {
        try {
            List<FilterStoreBean> itemList = convertGroups(FilterManager.getGroupsByType(typeTag));
            adapter.setItems(itemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static List<FilterStoreBean> convertGroups(List<FilterGroupBean> groups) {
        ArrayList<FilterStoreBean> list = new ArrayList<>();
        // Null or empty input gives an empty list, never null; otherwise one bean per group, in
        // the same order.
        if (groups != null && groups.size() > 0) {
            for (FilterGroupBean groupItemBean : groups) {
                FilterStoreBean subBean = new FilterStoreBean(groupItemBean);
                list.add(subBean);
            }
        }
        return list;
    }

    @Override
    public void initWidgets() {
        recyclerView = (RecyclerView) findViewById(R.id.pa);
        if (recyclerView == null) {
            return;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        int smallSpacing = (int) getResources().getDimension(R.dimen.qz);
        int largeSpacing = (int) getResources().getDimension(R.dimen.qd);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets the large gap above it.
                outRect.top = largeSpacing;

                int position = parent.getChildAdapterPosition(view);
                // Even positions fall in the left column and odd ones in the right. Example:
                // position 3 gets left = large/2 and right = small, so two neighbours add up to
                // one large gap in the middle and a small gap at the outer edges.
                boolean isRightColumn = position % 2 == 1;

                outRect.left = isRightColumn ? largeSpacing / 2 : smallSpacing;
                outRect.right = isRightColumn ? smallSpacing : largeSpacing / 2;

                // Only the last item gets bottom padding.
                if (adapter != null && position >= adapter.getItemCount() - 1) {
                    outRect.bottom = smallSpacing;
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ee;
    }

    @Override
    public void onFilterClick(FilterStoreBean filterBean) {
        // 判断网络
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ConfirmDialog.builder(getActivity())
                    .setTitle(R.string.jp)
                    .setMessage(R.string.jq)
                    .setPositiveText(R.string.tr)
                    .show(getChildFragmentManager());
            return;
        }
        if (filterBean != null) {
            FilterDetailDialog filterPacketDialog = new FilterDetailDialog(mActivity, filterBean);
            // The detail dialog cannot be cancelled by back or outside taps.
            filterPacketDialog.setCancelable(false);
            filterPacketDialog.show();
        }
    }

    @Override
    public void onFilterActionClick(FilterStoreBean filter, View cardView) {
        if (filter != null) {
            // Uses the first sub-node, so subNodes must hold at least one entry or get(0) throws.
            String filterId = filter.subNodes.get(0).getFilterId();
            // From tag 10, which comes from showHome, posts FilterHomeSelectEvent; any other tag
            // posts FilterIdHolder.
            EventBus.getDefault().post(fromTag == 10 ? new FilterHomeSelectEvent(filterId) : new FilterIdHolder(filterId));
        }
    }

    /**
     * 用于替换滤镜组数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterGroup2Holder holder) {
        if (adapter != null) {
            adapter.updateGroup(holder.getGroup());
        }
    }

    /**
     * 刷新ui
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder flagHolder) {
        if (adapter != null) {
            // A true flag reloads the list from FilterManager before redrawing; false only rebinds
            // the current items.
            if (flagHolder.isFlag()) {
                loadFilterList();
            }
            adapter.notifyDataSetChanged();

            // Consumes a scroll request that arrived before the adapter existed.
            if (pendingScroll) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                pendingScroll = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder startMsg) {
        // A value for another type clears any earlier pending request. A match scrolls right away
        // if the adapter exists, and otherwise waits for the next FlagHolder.
        pendingScroll = startMsg.getValue() == typeTag;
        if (pendingScroll) {
            if (adapter != null) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                pendingScroll = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Binds an auto-scrolling horizontal carousel. Each Pair is wrapped in a BaseItem of type 7 that
 * uses ItemSliderVH. The items are fed to a SliderPremiumAdapter inside a
 * SpeedyLinearLayoutManager, and the list then smooth-scrolls toward position Integer.MAX_VALUE. A
 * scroll listener starts a 3-second timer each time scrolling becomes idle and cancels it while
 * the list moves. When the timer finishes it starts the scroll again, so the carousel resumes once
 * a user drag ends.
 */
package com.elrovan.core.app.payui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.RecyclerBindingBase;
import com.elrovan.core.app.payui.adapter.BaseContentVH;
import com.elrovan.core.app.payui.adapter.BaseItem;
import com.elrovan.core.app.payui.adapter.SliderPremiumAdapter;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class SliderVH extends BaseContentVH<List<Pair<String, Integer>>> {

    /**
     * Kept in a field so the timer can reach the list. It is null until the first bind, and the
     * timer checks for that.
     */
    private RecyclerBindingBase binding;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Runs for 3000 ms with 1000 ms ticks. Only onFinish acts; the ticks do nothing.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (binding != null) {
                // Targets the largest int position, so the scroll always heads forward rather than
                // to one particular slide.
                binding.recyclerView.smoothScrollToPosition(Integer.MAX_VALUE);
            }
        }
    };

    public SliderVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.jr);
        // Not recyclable, so this holder keeps its own adapter, listener and timer instead of
        // being reused for another item.
        this.setIsRecyclable(false);
    }

    @Override
    public void bindView(int position, BaseItem<List<Pair<String, Integer>>> item) {
        if (BaseItem.noDataItem(item)) return;
        List<Pair<String, Integer>> data = item.getData();
        if (data == null) return;
        List<BaseItem> images = new ArrayList<>();
        for (Pair<String, Integer> paths : data) {
            BaseItem<Pair<String, Integer>> baseItem = new BaseItem<>(paths);
            // Type 7 and the holder class tell the inner adapter how to create each child view.
            baseItem.setItemType(7);
            baseItem.setViewHolder(ItemSliderVH.class);
            images.add(baseItem);
        }

        binding = (RecyclerBindingBase) getItemBinding();
        binding.recyclerView.setLayoutManager(new SliderPremiumAdapter.SpeedyLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        SliderPremiumAdapter adapter = new SliderPremiumAdapter(context, images.size());
        adapter.setItems(images, false);
        binding.recyclerView.setAdapter(adapter);
        // Removes the previous listener on rebind, so a single listener drives the shared timer.
        if (scrollListener != null) {
            binding.recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    countDownTimer.start();
                } else {
                    countDownTimer.cancel();
                }
            }
        };
        binding.recyclerView.addOnScrollListener(scrollListener);

        // Posted so the first scroll starts after the list has been laid out.
        binding.recyclerView.post(() -> binding.recyclerView.smoothScrollToPosition(Integer.MAX_VALUE));
    }
}

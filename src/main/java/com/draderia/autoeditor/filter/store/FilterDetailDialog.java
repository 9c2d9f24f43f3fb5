/*
 * Shows one filter pack from the store as a dialog: a ViewPager of the pack's filters with page
 * dots, the pack name, the current filter's name and an optional description. The primary button
 * either starts a pack download through FilterManager, showing a loading container until a
 * callback arrives, or posts the selected filter's id on the EventBus and dismisses. The store
 * bean's isShowLoading flag is written here and, together with the pending-download state, decides
 * the primary button's label and action. Premium packs also get an extra button that opens the
 * premium screen.
 */
package com.draderia.autoeditor.filter.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.callerix.editor.binding.FilterDetailDialogBinding;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterIdHolder;
import com.draderia.autoeditor.filter.model.entity.FilterStoreBean;
import com.draderia.autoeditor.filter.widget.FilterBannerAdapter;
import com.draderia.autoeditor.callback.FilterGroupCallback;
import com.draderia.autoeditor.callback.FilterManager;
import com.elrovan.core.app.AppPremiumActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import snapix.photoeditor.photoretouch.editingapps.R;

public class FilterDetailDialog extends Dialog implements ViewPager.OnPageChangeListener {

    private final FilterDetailDialogBinding binding;
    /**
     * Index of the selected page; it starts at 0, matching the first filter name shown in
     * labelTwo.
     */
    int position;
    FilterBannerAdapter pager;
    private final FilterStoreBean store;

    public FilterDetailDialog(Context context, FilterStoreBean store) {
        super(context);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        this.store = store;
        binding = FilterDetailDialogBinding.inflate(window.getLayoutInflater());
        setContentView(binding.getRootView());
        // Transparent, full-size and centred window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        setupViews();

    }

    private void setupViews() {
        this.pager = new FilterBannerAdapter(this.store.subNodes, getContext());
        this.binding.viewPager.setAdapter(this.pager);
        this.binding.viewPager.addOnPageChangeListener(this);
        this.binding.frameContainer.setOnClickListener(this::onCloseClicked);
        // The dot count is read from the adapter built over store.subNodes, so the indicator has
        // as many dots as the pager has pages.
        this.binding.pagerDots.setDotCount(this.pager.getCount());
        this.binding.labelThree.setText(this.store.name);
        if (this.store.subNodes != null) {
            // labelTwo starts with the first filter's name; onPageSelected replaces it as the user
            // pages.
            this.binding.labelTwo.setText(this.store.subNodes.get(0).getFilterName());
        }
        if (!TextUtils.isEmpty(this.store.description)) {
            this.binding.labelOne.setText(this.store.description);
            this.binding.labelOne.setVisibility(View.VISIBLE);
        } else {
            this.binding.labelOne.setVisibility(View.GONE);
        }
        this.binding.iconRight.setVisibility(isPremium() ? View.VISIBLE : View.GONE);
        // Uses the same isUnlocked test as onPrimaryAction, so the label matches the action a tap
        // will take; hideLoading refreshes it once a download ends.
        this.binding.titleText.setText(isUnlocked() ? R.string.a7 : R.string.jz);
        this.binding.subtitleText.setVisibility(isPremium() ? View.VISIBLE : View.GONE);
        this.binding.titleText.setOnClickListener(this::onPrimaryClicked);
        this.binding.subtitleText.setOnClickListener(this::onPremiumClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onPrimaryClicked(View view) {
        onPrimaryAction();
    }

    private void onPremiumClicked(View view) {
        openPremium();
    }

    /**
     * downloadGroup sets isShowLoading, which makes isUnlocked false, so a tap while a download
     * runs takes the applyFilter path.
     */
    private void onPrimaryAction() {
        if (isUnlocked()) {
            downloadGroup();
        } else {
            applyFilter();
        }
    }

    private void updateTitle() {
        this.binding.titleText.setText(isUnlocked() ? R.string.a7 : R.string.jz);
    }

    private boolean isPremium() {
        // A productStatus of 1 marks a premium pack; any other value is treated as free.
        return this.store.productStatus == 1;
    }

    private void openPremium() {
        AppPremiumActivity.start(getContext());
    }

    private void applyFilter() {
        String filterId = getSelectedFilterId();
        if (!TextUtils.isEmpty(filterId)) {
            EventBus.getDefault().post(new FilterIdHolder(filterId));
        }
        dismiss();
    }

    /**
     * True only when FilterManager reports the group as still to be downloaded and the bean isn't
     * already marked as loading.
     */
    private boolean isUnlocked() {
        return FilterManager.instance.isPackPendingDownload(this.store.groupId) && !this.store.isShowLoading;
    }

    /**
     * Returns an empty string when the store or its filters are missing or position is past the
     * end; applyFilter then skips the post but still dismisses.
     */
    private String getSelectedFilterId() {
        FilterStoreBean filterStoreBean = this.store;
        if (filterStoreBean != null && filterStoreBean.subNodes != null) {
            int i = this.position;
            ArrayList<FilterBean> arrayList = this.store.subNodes;
            if (i < arrayList.size()) {
                return arrayList.get(i).getFilterId();
            }
        }
        return "";
    }

    private void downloadGroup() {
        // The flag lives on the store bean, so anything else holding the same bean also sees the
        // download as in progress.
        this.store.isShowLoading = true;
        this.binding.linearContainer.setVisibility(View.VISIBLE);
        // Both callbacks end the loading state the same way; the dialog doesn't distinguish which
        // one arrived.
        FilterManager.instance.downloadLocalPack(this.store.groupId, new FilterGroupCallback() {
            @Override
            public void onGroupSelected(FilterGroup2 filterGroup) {
                FilterDetailDialog.this.hideLoading();
            }

            @Override
            public void onGroupChanged(FilterGroup2 filterGroup) {
                FilterDetailDialog.this.hideLoading();
            }
        });
    }

    private void hideLoading() {
        this.binding.linearContainer.setVisibility(View.GONE);
        this.store.isShowLoading = false;
        updateTitle();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.binding.pagerDots.setActiveDot(position);
        FilterStoreBean filterStoreBean = this.store;
        if (filterStoreBean != null && filterStoreBean.subNodes != null) {
            this.binding.labelTwo.setText(this.store.subNodes.get(position).getFilterName());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


}

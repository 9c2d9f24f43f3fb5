/*
 * Dialog card for one filter pack: a banner pager of its filters, a description, and an action
 * button and underlined link whose text and clicks depend on whether the pack is paid, purchased,
 * downloaded or downloading. onCreate reads the pack bean from the arguments, so it must run
 * before onCreateView binds views from it. Download progress events, purchase order updates and
 * the download listeners change storeBean or purchase state, then call refresh(). refresh()
 * rebuilds the button state from storeBean. Using a filter dismisses the card and posts the chosen
 * filter id on the EventBus.
 */
package com.draderia.autoeditor.filter.store;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.billing.order.PurchaseUpdateNotifier;
import app.billing.order.OrdersUpdateListener;

import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.edit.view.widget.ShadowDrawable;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2Holder;
import com.draderia.autoeditor.filter.model.entity.FilterStoreBean;
import com.draderia.autoeditor.filter.model.entity.FlagHolder;
import com.draderia.autoeditor.filter.widget.FilterBannerAdapter;
import com.draderia.autoeditor.filter.widget.FilterLoadingView;
import com.draderia.autoeditor.filter.widget.FilterPagerIndicator;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.view.SubscriptionTracker;
import com.draderia.autoeditor.filter.model.entity.FilterIdHolder;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.List;

import org.dallator.global.billing.purchase.data.MTGPurchase;
import com.draderia.library.common.util.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterStoreCardFragment extends DialogFragment implements View.OnClickListener, OrdersUpdateListener, FilterPagerIndicator.OnPageSelectedListener {
    private ImageView closeButton;
    private ImageView lockIcon;
    private TextView nameText;
    private TextView statusText;
    private TextView descriptionText;
    private LinearLayout bottomLayout;
    private Button actionButton;
    private TextView filterNameText;
    private TextView actionText;
    private FilterLoadingView actionLoadingView;
    private FilterLoadingView cardLoadingView;
    private FilterPagerIndicator pagerIndicator;
    /**
     * Set by the close button; refresh() checks it so late events or download callbacks do not
     * redraw a closed card.
     */
    private boolean dismissed;
    private FilterBannerAdapter pagerAdapter;
    /**
     * Package-private so the download listeners can clear isShowLoading; event handlers overwrite
     * its loading flag and progress.
     */
    FilterStoreBean storeBean;

    /**
     * Where the card was opened from: 1 or 3 tags the purchase as "p_camera", 2 as "p_edit"; any
     * other value sets no subscription.
     */
    private int fromTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so events and order updates reach the card for
        // its whole lifetime, including after dismissal.
        EventBus.getDefault().register(this);
        PurchaseUpdateNotifier.getInstance().addListener(this);

        readArguments(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which happens after this method returns the
        // view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(LayoutRes.fragment_filter_store_card, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PurchaseUpdateNotifier.getInstance().removeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder holder) {
        // A false flag is ignored; only a true one triggers a redraw.
        if (holder.isFlag()) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterGroup2Holder filterHolder) {
        FilterGroup2 fg = filterHolder.getGroup();
        if (fg == null) {
            return;
        }

        if (this.storeBean == null) {
            return;
        }

        // Events for other packs are ignored; for this pack the loading flag and progress are
        // copied so the next redraw shows the current progress bar.
        if (StringUtils.isEqual(fg.getM_id(), this.storeBean.groupId)) {
            this.storeBean.isShowLoading = fg.isShowLoading();
            this.storeBean.loadingProgress = fg.getLoadingProgress();

            refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCancelable(true);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // A transparent window background means only the inflated layout is drawn inside the
        // full-width, centered window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * 读取参数
     */
    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // These keys must match the ones the caller used when it built the arguments.
            storeBean = getArguments().getParcelable("FILER_STORE_BEAN_TAG");
            fromTag = getArguments().getInt("FROM_TAG");
        }
    }

    /**
     * 卡片已关闭或未添加到界面时不刷新
     */
    final void refresh() {
        if (this.dismissed || !isAdded()) return;
        // Passing false keeps the "filterlist_view_detail_locked" event to the first draw in
        // bindViews.
        updateButtonState(false);
    }

    private void bindViews(View v) {
        closeButton = v.findViewById(IdRes.iv_close);
        lockIcon = v.findViewById(IdRes.iv_lock);
        int shadowColor = Color.parseColor("#3d000000");
        ShadowDrawable.apply(lockIcon, 0, shadowColor, 6, 0, 0);
        descriptionText = v.findViewById(IdRes.tv_description);
        nameText = v.findViewById(IdRes.tv_name);
        nameText.setText(storeBean.name);
        statusText = v.findViewById(IdRes.tv_status);
        bottomLayout = v.findViewById(IdRes.ll_bottom);
        actionButton = v.findViewById(IdRes.btn_action);
        filterNameText = v.findViewById(IdRes.tv_filter_name);
        actionText = v.findViewById(IdRes.tv_action);
        actionLoadingView = v.findViewById(IdRes.loading_action);
        cardLoadingView = v.findViewById(IdRes.loading_card);

        pagerIndicator = v.findViewById(IdRes.pager_indicator);
        // The adapter and filterNameText both read subNodes in the same order, so a pager position
        // maps directly to a sub-node index.
        pagerAdapter = new FilterBannerAdapter(storeBean.subNodes, getContext());

        pagerIndicator.setOnPageSelectedListener(this);
        pagerIndicator.setPagerAdapter(pagerAdapter);

        if (!TextUtils.isEmpty(storeBean.description)) {
            descriptionText.setText(storeBean.description);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(this);
        // true marks the initial draw, the only time the locked-view event is sent.
        updateButtonState(true);
    }

    @Override
    public void onPageSelected(int position) {
        if (filterNameText != null && storeBean != null && storeBean.subNodes != null) {
            // The selected page's filter name is shown under the pager; getCurrentFilterId later
            // reads the same index to pick the filter to apply.
            filterNameText.setText(storeBean.subNodes.get(position).getFilterName());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.iv_close) {
            dismissAllowingStateLoss();
            // After this, refresh() is a no-op even if download or purchase events still arrive.
            this.dismissed = true;
        }
    }

    /**
     * Chooses the card layout. If productStatus is 1 and the product is bought, or productStatus
     * is anything else, the main button handles use or download. If productStatus is 1 and not
     * bought, the button opens the pay screen and the underlined link handles use or download.
     */
    private void updateButtonState(boolean isShow) {
        // Resets the background each time because the downloading branch of updateBottomState
        // swaps it for the loading drawable.
        actionButton.setBackgroundResource(DrawableRes.bg_action_button);
        if (storeBean.productStatus == 1) {
            if (ProxyManager.getGate().isPurchased(storeBean.productID)) {
                updateBottomState();
                lockIcon.setImageResource(DrawableRes.ic_pack_unlocked);
            } else {
                actionButton.setOnClickListener(v -> {
                    String productId;
                    // The productId is used only to build the tracked subscription source; the pay
                    // screen opens the same way whatever fromTag is.
                    if (fromTag == 1 || fromTag == 3) {
                        productId = "p_camera";
                        SubscriptionTracker.setCurrentSubscription(PurchaseEventParams.of(productId).setSource0("f_filter").setFilter(storeBean.groupId, ""));
                    } else if(fromTag == 2) {
                        productId = "p_edit";
                        SubscriptionTracker.setCurrentSubscription(PurchaseEventParams.of(productId).setSource0("f_filter").setFilter(storeBean.groupId, ""));
                    }
                    
                    Navigator.openPay(getActivity(), PurchaseInfo.PurchaseFeature.FILTER_STORE);
                    if(storeBean != null){
                        StringValidator.validateParams("filterlist_subscribe", "filter_pack_id", "" + storeBean.groupId);
                        // Records this pack's groupId as the selected filter id in FilterManager.
                        FilterManager.instance.setSelectedFilterId(storeBean.groupId);
                    }

                    StringValidator.validateParams("filterlist_purchase_prompt", "filter_pack_id", "" + storeBean.groupId);
                });
                cardLoadingView.setVisibility(View.GONE);
                // Cleared first so the downloading branch below leaves the link unclickable.
                actionText.setOnClickListener(null);
                // When nothing is pending download, the pack is usable, so the link applies the
                // current page's filter even though the pack is still locked.
                if (!FilterManager.instance.isPackPendingDownload(storeBean.groupId)) {
                    actionText.setOnClickListener(v -> {
                        applyFilter(getCurrentFilterId());
                    });
                    showUnderlineText(getString(StringRes.filter_store_use));
                } else if (storeBean.isShowLoading) {
                    showUnderlineText(getString(StringRes.filter_store_downloading));
                    cardLoadingView.setVisibility(View.VISIBLE);
                    cardLoadingView.setProgress(storeBean.loadingProgress);
                } else {
                    actionText.setOnClickListener(v -> {
                        // The loading flag is set and the card redrawn before the download starts,
                        // so the link shows progress at once and a second tap finds no listener.
                        storeBean.isShowLoading = true;
                        refresh();
                        // DownloadSuccessListener clears the loading flag and redraws the card
                        // when the download ends.
                        FilterManager.instance.downloadLocalPack(storeBean.groupId, new DownloadSuccessListener(this));
                        trackDownloadClick();
                    });
                    showUnderlineText(getString(StringRes.filter_store_download_link));
                }

                if (isShow && storeBean != null) {
                    StringValidator.validateParams("filterlist_view_detail_locked", "filter_pack_id", "" + storeBean.groupId);
                }

                statusText.setText(getString(StringRes.filter_store_unlock));
                actionLoadingView.setVisibility(View.GONE);
                lockIcon.setImageResource(DrawableRes.ic_pack_locked);
            }
            // This runs after updateBottomState in the purchased case, so for any pack with
            // productStatus 1 the link and lock icon end up visible; only the other status keeps
            // them hidden.
            actionText.setVisibility(View.VISIBLE);
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            updateBottomState();
        }
    }

    private void showUnderlineText(String text) {
        SpannableString underlineString = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline spans the whole string, from 0 to its length.
        underlineString.setSpan(underlineSpan, 0, text.length(), 0);
        actionText.setText(underlineString);
    }

    /**
     * Sends one of three download events, for a bought paid pack, an unbought paid pack or a pack
     * with any other status, each with groupId as a string.
     */
    private void trackDownloadClick() {
        if (storeBean == null) return;

        if (storeBean.productStatus == 1) {
            if (ProxyManager.getGate().isPurchased(storeBean.productID)) {
                String filterId = storeBean.groupId + "";
                StringValidator.validateParams("filterlist_download_unlock", "filter_pack_id", filterId);
            } else {
                String filterId = storeBean.groupId + "";
                StringValidator.validateParams("filterlist_download_lock", "filter_pack_id", filterId);
            }
        } else {
            String filterId = storeBean.groupId + "";
            StringValidator.validateParams("filterlist_download_free", "filter_pack_id", filterId);
        }
    }

    private void updateBottomState() {
        actionLoadingView.setVisibility(View.GONE);

        View.OnClickListener listener;
        // The same three-way download state as the locked link, but driving the main button: use,
        // downloading or download.
        if (!FilterManager.instance.isPackPendingDownload(storeBean.groupId)) {
            statusText.setText(getString(StringRes.filter_store_use));
            listener = (v) -> applyFilter(getCurrentFilterId());
        } else if (storeBean.isShowLoading) {
            actionButton.setBackgroundResource(DrawableRes.bg_action_button_loading);
            statusText.setText(StringRes.filter_store_downloading);
            actionLoadingView.setVisibility(View.VISIBLE);
            actionLoadingView.setProgress(storeBean.loadingProgress);
            // A null listener leaves the button inert while the download runs; the next refresh
            // after completion installs the use listener.
            listener = null;
        } else {
            statusText.setText(StringRes.filter_store_download);
            listener = v -> {
                storeBean.isShowLoading = true;
                refresh();
                // DownloadRetryListener clears the loading flag on completion so the next redraw
                // leaves the downloading state.
                FilterManager.instance.downloadLocalPack(storeBean.groupId, new DownloadRetryListener(this));
                trackDownloadClick();
            };
        }
        actionButton.setOnClickListener(listener);
        bottomLayout.setVisibility(View.GONE);
        lockIcon.setVisibility(View.GONE);
        actionText.setVisibility(View.GONE);
        cardLoadingView.setVisibility(View.GONE);
    }

    private void applyFilter(String filterId) {
        // An empty id, which getCurrentFilterId returns when the page index is past the list,
        // leaves the card open and sends nothing.
        if (!TextUtils.isEmpty(filterId)) {
            dismissAllowingStateLoss();
            // Other EventBus subscribers receive the filter id to apply it; the use event is then
            // tracked with the pack's purchase state.
            EventBus.getDefault().post(new FilterIdHolder(filterId));
            trackUseClick();
        }
    }

    private void trackUseClick() {
        if (storeBean == null) return;

        if (storeBean.productStatus == 1) {
            if (ProxyManager.getGate().isPurchased(storeBean.productID)) {
                String filterId = storeBean.groupId + "";
                StringValidator.validateParams("filterlist_use_unlock", "filter_pack_id", filterId);
            } else {
                String filterId = storeBean.groupId + "";
                StringValidator.validateParams("filterlist_use_lock", "filter_pack_id", filterId);
            }
        } else {
            String filterId = storeBean.groupId + "";
            StringValidator.validateParams("filterlist_use_free", "filter_pack_id", filterId);
        }
    }

    @Override
    public void onUpdateOrders(List<MTGPurchase> orders) {
        // A change in orders can flip isPurchased, so the card is redrawn to switch between the
        // locked and unlocked layouts.
        refresh();
    }

    private String getCurrentFilterId() {
        int index = pagerIndicator.getCurrentItem();
        // For example, with 3 sub-nodes an index of 3 fails the size check and "" is returned,
        // which applyFilter treats as no selection.
        if (storeBean != null && storeBean.subNodes != null && index < storeBean.subNodes.size()) {
            return storeBean.subNodes.get(index).getFilterId();
        }

        return "";
    }
}

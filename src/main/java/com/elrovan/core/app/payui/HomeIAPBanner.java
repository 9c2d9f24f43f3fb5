/*
 * A home-screen banner that shows a discount image and opens the premium screen when tapped. When
 * attached, it picks a drawable from the active discount percent and loads it with Glide,
 * preferring a banner from the sale config when one is set. It also registers on the default
 * EventBus. Purchase-failure and flash-sale-check string events reload it, and detaching
 * unregisters it. Visibility callbacks hide the whole view for premium users.
 */
package com.elrovan.core.app.payui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callerix.editor.binding.HomeIAPBannerBinding;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.pixpay.SaleConfigHelper;
import com.draderia.autoeditor.pixpay.SaleEventModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.AppPremiumActivity;
import com.elrovan.core.app.payui.control.FlashSaleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

public class HomeIAPBanner extends FrameLayout implements View.OnClickListener {
    /**
     * Inflated with attachToParent true, so the layout's root becomes a child of this FrameLayout.
     */
    private final HomeIAPBannerBinding binding;

    public HomeIAPBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Used for XML inflation; delegates with a default style attribute of 0.
        this(context, attrs, 0);
    }

    public HomeIAPBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = HomeIAPBannerBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The click listener and the first load happen on every attach, not in the constructor.
        setOnClickListener(this);
        loadBanner();
    }

    private void loadBanner() {
        try {
            // Any exception in this block, including one from reading the sale, is caught below,
            // so the EventBus registration in the second try still runs.
            SaleEventModel currentSale = SaleConfigHelper.getCurrentSale();
            int percent = 0;
            if (FlashSaleManager.isFlashSaleActive()) {
                percent = FlashSaleManager.getDiscountPercent();
            }
            // An active configured sale overrides the flash sale, for example flash 30 and sale 50
            // gives 50 and drawable hb.
            if (SaleConfigHelper.isSaleActive()) {
                percent = currentSale.salePercent;
            }
            // Percents other than 20, 30, 50 and 70, including 0, keep this default image.
            int imageId = R.drawable.h9;// default image
            switch (percent) {
                case 20:
                    imageId = R.drawable.h_;
                    break;
                case 30:
                    imageId = R.drawable.ha;
                    break;
                case 50:
                    imageId = R.drawable.hb;
                    break;
                case 70:
                    imageId = R.drawable.hc;
                    break;
            }
            RequestBuilder requestBuilder = Glide.with(getContext())
                    .load(TextUtils.isEmpty(currentSale.bannerHome) ? imageId : currentSale.bannerHome)
                    .placeholder(imageId)
                    .error(imageId);
            requestBuilder.into(binding.imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // onEvent calls loadBanner again while already registered; EventBus throws on a second
            // registration of the same subscriber, and that is swallowed here.
            EventBus.getDefault().register(this);// register
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * MAIN thread mode makes the reload and its view updates run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String mess) {
        // TextUtils.equals is null-safe, so a null message is simply ignored.
        if (TextUtils.equals(mess, "EVENT_PURCHASE_FAIL")
                || TextUtils.equals(mess, "EVENT_CHECK_FLASH_SALE")) {
            loadBanner();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            EventBus.getDefault().unregister(this); // unregister
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if(isVisible) {
            Logger.logVerbose("onVisibilityAggregated > 24");
            updateVisibility();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            Logger.logVerbose("onVisibilityAggregated < 24");
            updateVisibility();
        }
    }

    private void updateVisibility() {
        boolean isLocalHide = CoreConfig.getInstance().isPremium();
        Logger.logInfo("Hide: " + isLocalHide);
        // It reacts only to becoming visible, so setting GONE does not call back in, and setting
        // VISIBLE when already visible changes nothing.
        setVisibility(isLocalHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        AppPremiumActivity.start(getContext());
    }
}

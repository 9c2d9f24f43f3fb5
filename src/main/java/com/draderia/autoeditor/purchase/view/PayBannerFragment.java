/*
 * Shows the subscription banner. initData reads the purchase type from the arguments bundle, then
 * onViewCreated sets the close icon, a cancel handler and a title chosen by that type. A tap on
 * the cancel area goes to the BannerCancelListener when one is set and otherwise finishes the host
 * activity. Views are found through a lazily built id-to-view map that onDestroyView empties.
 */
package com.draderia.autoeditor.purchase.view;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.view.contract.PurchaseSubView;
import com.draderia.library.common.ui.BaseFragment;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.io.Serializable;
import java.util.HashMap;

public final class PayBannerFragment extends BaseFragment implements PurchaseSubView {
    private BannerCancelListener cancelListener;
    private HashMap viewCache;
    /**
     * Null until initData finds a PurchaseFeature under "purchase_type"; a null value falls
     * through to the generic all-features title.
     */
    private PurchaseInfo.PurchaseFeature purchaseType;

    public interface BannerCancelListener {
        void onBannerCancel();
    }

    public static final void closePage(PayBannerFragment payBannerFragment) {
        payBannerFragment.finishActivity();
    }

    public static final BannerCancelListener getCancelListener(PayBannerFragment payBannerFragment) {
        return payBannerFragment.cancelListener;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_pay_banner;
    }

    @Override
    protected void initData(Bundle bundle, Bundle bundle2) {
        Serializable serializable = null;
        if (bundle != null) {
            serializable = bundle.getSerializable("purchase_type");
        }
        // instanceof is false for null, so a missing bundle, a missing key or a value of another
        // type all leave purchaseType unchanged.
        if (serializable instanceof PurchaseInfo.PurchaseFeature) {
            this.purchaseType = (PurchaseInfo.PurchaseFeature) serializable;
        }
    }

    @Override
    protected void initWidgets() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((ImageView) findCachedView(ResourceIds.ViewIds.subscribe_cancel)).setImageResource(DrawableRes.ic_pay_close);
        ((RelativeLayout) findCachedView(ResourceIds.ViewIds.pay_cancel_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is read twice; the inner null check only guards the second read.
                if (PayBannerFragment.getCancelListener(PayBannerFragment.this) == null) {
                    PayBannerFragment.closePage(PayBannerFragment.this);
                } else {
                    BannerCancelListener cancelListener = PayBannerFragment.getCancelListener(PayBannerFragment.this);
                    if (cancelListener != null) {
                        cancelListener.onBannerCancel();
                    }
                }
            }
        });
        ((TextView) findCachedView(ResourceIds.ViewIds.pay_title_tv)).setTextColor(getResources().getColor(ColorRes.pay_title_color));
        // Renewal-expired gets a plain string title and returns early, skipping the HTML path
        // below.
        if (this.purchaseType == PurchaseInfo.PurchaseFeature.RENEWAL_EXP) {
            ((TextView) findCachedView(ResourceIds.ViewIds.pay_title_tv)).setText(StringRes.renewal_expired_title);
            return;
        }
        // Example: EDIT picks subscription_title, while SPLASHSCREEN or null picks
        // subscription_title_all.
        int i = this.purchaseType == PurchaseInfo.PurchaseFeature.EDIT ? StringRes.subscription_title : StringRes.subscription_title_all;
        // Html.fromHtml(String, int) exists from API 24, and 63 is FROM_HTML_MODE_COMPACT; older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            TextView textView = (TextView) findCachedView(ResourceIds.ViewIds.pay_title_tv);
            textView.setText(Html.fromHtml(getString(i), 63));
            return;
        }
        TextView textView2 = (TextView) findCachedView(ResourceIds.ViewIds.pay_title_tv);
        textView2.setText(Html.fromHtml(getString(i)));
    }

    /**
     * Returns null without caching while getView() is null. A null from findViewById is stored,
     * but it is looked up again on the next call because get returns null.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}

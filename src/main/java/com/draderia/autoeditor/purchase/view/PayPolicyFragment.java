/*
 * Shows a purchase-policy panel with privacy-policy and terms-of-use links that open in a browser,
 * an optional purchase button and an optional description tip. initData reads the purchase text
 * and the tip flag from the fragment arguments, and onViewCreated then wires the click handlers
 * and applies both values to the views. Views are looked up through getCachedView, whose map is
 * emptied in onDestroyView so that a recreated layout is searched afresh. Purchase clicks are
 * forwarded to the PurchaseListener held in listener.
 */
package com.draderia.autoeditor.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PayPolicyFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);
    /**
     * True hides tvDesTips; it stays false when the fragment has no arguments.
     */
    private boolean isDesTipsGone;
    private PurchaseListener listener;
    private String purchaseText;
    /**
     * Maps view ids to views found in the current root view; it is created on the first lookup and
     * emptied when the view is destroyed.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pay_policy;
    }

    @Override
    protected void initData(Bundle bundle, Bundle bundle2) {
        Bundle arguments = getArguments();
        // Both values come from the same arguments bundle. A missing bundle leaves the text null
        // and the flag false, which hides the purchase row and shows the tip.
        this.purchaseText = arguments != null ? arguments.getString("PURCHASE_TEXT") : null;
        Bundle arguments2 = getArguments();
        this.isDesTipsGone = arguments2 != null ? arguments2.getBoolean("IS_DES_TIPS_GONE") : false;
    }

    @Override
    protected void initWidgets() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        boolean z = true;
        // The purchase row is made visible only inside EditActivity. The empty-text check below
        // runs afterwards and can still hide it.
        if (this.mActivity instanceof EditActivity) {
            ViewUtils.setVisible(true, (LinearLayout) getCachedView(ResourceIds.ViewIds.llPurchase));
        }
        ((LinearLayout)getCachedView(ResourceIds.ViewIds.llPrivacyPolicy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Navigator.openUrlInBrowser(PayPolicyFragment.getHostActivity(PayPolicyFragment.this), PayPolicyFragment.this.getString(R.string.app_web_PP_link));
            }
        });
        ((TextView) getCachedView(ResourceIds.ViewIds.termsOfUse)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Navigator.openUrlInBrowser(PayPolicyFragment.getHostActivity(PayPolicyFragment.this), PayPolicyFragment.this.getString(R.string.app_web_TOS_link));
            }
        });
        ((TextView) getCachedView(ResourceIds.ViewIds.tvPurchase)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // getListener throws rather than returning null if no listener has been assigned.
                PayPolicyFragment.getListener(PayPolicyFragment.this).onPurchaseClicked();
            }
        });
        CharSequence charSequence = this.purchaseText;
        // z stays true for null or empty text. For example, "" hides the purchase row, while any
        // non-empty text becomes the purchase button's label.
        if (charSequence != null && charSequence.length() != 0) {
            z = false;
        }
        if (!z) {
            TextView tvPurchase = (TextView) getCachedView(ResourceIds.ViewIds.tvPurchase);
            tvPurchase.setText(this.purchaseText);
        } else {
            ViewUtils.setVisible(false, (LinearLayout) getCachedView(ResourceIds.ViewIds.llPurchase));
        }
        ViewUtils.setVisible(!this.isDesTipsGone, (TextView) getCachedView(ResourceIds.ViewIds.tvDesTips));
    }

    public static final Activity getHostActivity(PayPolicyFragment payPolicyFragment) {
        return payPolicyFragment.mActivity;
    }

    /**
     * Throws an uninitialized-property exception naming mListener instead of returning null, so
     * callers never receive a null listener.
     */
    public static final PurchaseListener getListener(PayPolicyFragment payPolicyFragment) {
        PurchaseListener purchaseListener = payPolicyFragment.listener;
        if (purchaseListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListener");
        }
        return purchaseListener;
    }

    /**
     * Returns null when the fragment has no root view yet. Otherwise the lookup result is cached,
     * even a null from findViewById, so later calls for the same id skip the search.
     */
    public View getCachedView(int i) {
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
        // Only empties the map, so the next lookup after the view is recreated searches the new
        // root.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public interface PurchaseListener {
        void onPurchaseClicked();
    }

    /**
     * Holder type with no members. The public constructor takes a marker it ignores and delegates
     * to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}

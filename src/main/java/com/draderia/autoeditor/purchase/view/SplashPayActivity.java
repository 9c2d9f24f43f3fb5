/*
 * Shows a subscription splash screen before home. initData picks the splash image by A/B group,
 * and initWidgets wires a subscribe button that opens PayActivity, a close icon and a timed exit
 * to the home screen. The subscribeClicked flag is set only by the subscribe button and is what
 * stops the timed exit while the purchase page is open. When PayActivity returns with request code
 * 1, the home screen is started whatever the result.
 */
package com.draderia.autoeditor.purchase.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.config.AbTestConfig;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.library.common.ui.BaseActivity;
import com.elrovan.core.AnimRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.LayoutRes;

import java.util.HashMap;

public final class SplashPayActivity extends BaseActivity<NewUserPayFragment> {
    /**
     * Read by the delayed runnable; stays false until the subscribe button is tapped.
     */
    private boolean subscribeClicked;
    private HashMap viewCache;

    public static final void setSubscribeClicked(SplashPayActivity splashPayActivity, boolean z) {
        splashPayActivity.subscribeClicked = z;
    }

    public static final boolean getSubscribeClicked(SplashPayActivity splashPayActivity) {
        return splashPayActivity.subscribeClicked;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activity_splash_pay;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Only "variant_a" and "variant_b" replace the image; any other group, or a null one,
        // keeps the layout's image.
        String group = AbTestConfig.getGroup("subs_splashscreen_android");
        if (TextUtils.equals(group, "variant_b")) {
            ((ImageView) findCachedView(ResourceIds.ViewIds.splashImage)).setImageResource(DrawableRes.splash_pay_variant_b);
        } else if (TextUtils.equals(group, "variant_a")) {
            ((ImageView) findCachedView(ResourceIds.ViewIds.splashImage)).setImageResource(DrawableRes.splash_pay_variant_a);
        }
    }

    @Override
    protected void initWidgets() {
        ((TextView) findCachedView(ResourceIds.ViewIds.btnSubcribeNow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Set first, so a timer firing later sees the purchase page as opened and does not
                // navigate home.
                SplashPayActivity.setSubscribeClicked(SplashPayActivity.this, true);
                SubscriptionTracker.setCurrentSubscription(PurchaseEventParams.of("p_splash_screen").setSource0("p_splash_screen"));
                Intent intent = new Intent(SplashPayActivity.this, PayActivity.class);
                intent.putExtra("purchase_type", PurchaseInfo.PurchaseFeature.SPLASHSCREEN);
                // Request code 1 is what onActivityResult matches to go home afterwards.
                SplashPayActivity.this.startActivityForResult(intent, 1);
                SplashPayActivity.this.overridePendingTransition(AnimRes.pay_enter, AnimRes.pay_exit);
            }
        });
        ((ImageView) findCachedView(ResourceIds.ViewIds.splashClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Finishing removes the splash, so pressing back from home does not return to it.
                SplashPayActivity.this.finish();
                Navigator.startHomeActivity(SplashPayActivity.this);
            }
        });
        // leave the splash automatically unless the user opened the purchase page
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Runs 3000 ms after initWidgets on the inherited handler; a tap on subscribe
                // before then suppresses it.
                if (!SplashPayActivity.getSubscribeClicked(SplashPayActivity.this)) {
                    SplashPayActivity.this.finish();
                    Navigator.startHomeActivity(SplashPayActivity.this);
                }
            }
        }, 3000);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 1) {
            Navigator.startHomeActivity(this);
        }
    }

    /**
     * This cache searches the activity window, so it needs no root-view check. A null result is
     * cached but retried on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}

/*
 * Consent screen that shows an alert text whose privacy-policy phrase is a tappable link, plus two
 * buttons that save the user's answer and close the screen. Both buttons go through saveConsent,
 * which writes the same boolean to the analytics flag in GdprManager and to the product switch in
 * GdprConfig. The back key is ignored, so the screen can only be left through one of the two
 * buttons.
 */
package com.draderia.autoeditor.gdpr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.camera.view.fragment.CameraContainer;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.library.common.ui.BaseActivity;
import com.draderia.library.common.util.ClickableSpanUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class GdprDataPrivacyActivity extends BaseActivity<CameraContainer> {
    /**
     * Lazily created map from view id to found view, filled by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    /**
     * Static bridge that lets the anonymous link listener below read the inherited mActivity
     * field.
     */
    public static final Activity access$getMActivity$p(GdprDataPrivacyActivity $receiver) {
        return $receiver.mActivity;
    }

    public static final void access$saveConsent(GdprDataPrivacyActivity $receiver, boolean agreed) {
        $receiver.saveConsent(agreed);
    }

    /**
     * Keeps the two consent stores in step: analytics collection and the product switch both take
     * the same value.
     */
    private final void saveConsent(boolean agreed) {
        GdprManager.setAnalyticsEnabled(this, agreed);
        GdprConfig instance = GdprConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "GDPRConfig.getInstance()");
        instance.setProductSwitch(agreed);
    }

    /**
     * Checks the cache first and falls back to findViewById, storing the result; a null result is
     * stored too but reads back as a miss, so a missing view is searched for again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(id, findViewById);
        return findViewById;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activity_gdpr_data_privacy_notify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initWidgets() {
        TextView gdprAlert2Content = (TextView) _$_findCachedViewById(ResourceIds.ViewIds.gdprAlert2Content);
        Intrinsics.checkExpressionValueIsNotNull(gdprAlert2Content, "gdprAlert2Content");
        String alertContent = getString(StringRes.gdpr_alert2_content);
        Intrinsics.checkExpressionValueIsNotNull(alertContent, "getString(R.string.gdpr_alert2_content)");
        String policyKey = getString(StringRes.privacy_policy_key);
        Intrinsics.checkExpressionValueIsNotNull(policyKey, "getString(R.string.privacy_policy_key)");
        // Only the policyKey text inside alertContent becomes clickable, drawn in the link color;
        // tapping it opens a browser from the activity.
        ClickableSpanUtils.setClickableText(gdprAlert2Content, alertContent, policyKey, getResources().getColor(ColorRes.link_text_color), new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Navigator.openUrlInBrowser(GdprDataPrivacyActivity.access$getMActivity$p(GdprDataPrivacyActivity.this), "");
            }
        });
        ((Button) _$_findCachedViewById(ResourceIds.ViewIds.gdprAlert2BtnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The left button records refusal (false) and the right button records agreement
                // (true); each then finishes the screen.
                GdprDataPrivacyActivity.access$saveConsent(GdprDataPrivacyActivity.this, false);
                GdprDataPrivacyActivity.this.finish();
            }
        });
        ((Button) _$_findCachedViewById(ResourceIds.ViewIds.gdprAlert2BtnRight)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                GdprDataPrivacyActivity.access$saveConsent(GdprDataPrivacyActivity.this, true);
                GdprDataPrivacyActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
    }
}

/*
 * Shows a notice whose text carries a clickable privacy-policy link, together with two buttons
 * that both close the screen. The back key is ignored, so the buttons are the only way out. Views
 * are looked up through a per-activity cache keyed by id, and the static helpers let the anonymous
 * listeners reach the activity field and the close step.
 */
package com.draderia.autoeditor.common;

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

public final class InstabugNotifyActivity extends BaseActivity<CameraContainer> {
    private HashMap viewCache;

    /**
     * Returns mActivity, a field inherited from BaseActivity.
     */
    public static final  Activity getActivity(InstabugNotifyActivity instabugNotifyActivity) {
        return instabugNotifyActivity.mActivity;
    }

    public static final  void closeWith(InstabugNotifyActivity instabugNotifyActivity, boolean accepted, boolean isFromFeedBack) {
        instabugNotifyActivity.close(accepted, isFromFeedBack);
    }

    private final void close(boolean accepted, boolean isFromFeedBack) {
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * A null lookup result is cached too but is treated as a miss, so findViewById runs again for
     * that id on the next call.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activity_instabug_notify;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initWidgets() {
        // Read once and captured by both button listeners below, where the left button passes
        // accepted false and the right button passes true; it defaults to false when the extra is
        // missing.
        final boolean isFromFeedback = getIntent().getBooleanExtra("is_from_feedback", false);
        TextView textView = (TextView) getViewById(ResourceIds.ViewIds.instabugAlertContent);
        String alertContent = getString(StringRes.instabug_alert_content_text);
        String policyKey = getString(StringRes.privacy_policy_key);
        // Passes the full text, the policy key phrase, the link color and the click handler to
        // ClickableSpanUtils.
        ClickableSpanUtils.setClickableText(
                textView,
                alertContent,
                policyKey,
                getResources().getColor(ColorRes.privacy_link),
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Navigator.openUrlInBrowser(getActivity(InstabugNotifyActivity.this), "");
                    }
                }
        );
       ((Button) getViewById(ResourceIds.ViewIds.instabugAlertBtnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                closeWith(InstabugNotifyActivity.this, false, isFromFeedback);
            }
        });
        ((Button) getViewById(ResourceIds.ViewIds.instabugAlertBtnRight)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                closeWith(InstabugNotifyActivity.this, true, isFromFeedback);
            }
        });
    }
}

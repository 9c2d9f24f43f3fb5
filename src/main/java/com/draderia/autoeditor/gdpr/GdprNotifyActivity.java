/*
 * Shows a policy page in a web view and records that the user has seen a given protocol version.
 * The ProtocolData parcelable and a back type arrive as intent extras. Confirming stores the
 * version in GdprConfig, then either finishes with result 200 when the product switch is already
 * on, or opens the consent screen for a result and finishes once that returns. Leaving by back, or
 * through a GdprStub event on the EventBus, finishes with result 100.
 */
package com.draderia.autoeditor.gdpr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.camera.view.fragment.CameraContainer;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.ui.dialogs.DialogStatusTracker;
import com.draderia.autoeditor.common.ui.widget.CustomWebView;
import com.draderia.library.common.ui.BaseActivity;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.LayoutRes;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class GdprNotifyActivity extends BaseActivity<CameraContainer> {
    public static final Companion Companion = new Companion(null);
    private HashMap _$_findViewCache;
    /**
     * Stays -1 when the intent has no gdpr_back_type extra; it is passed unchanged to the consent
     * screen.
     */
    private int backType = -1;
    /**
     * Set in initData from the intent; getProtocolData throws while it is still unset.
     */
    public ProtocolData protocolData;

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

    public final int getBackType() {
        return this.backType;
    }

    public final ProtocolData getProtocolData() {
        ProtocolData $receiver = this.protocolData;
        if ($receiver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("protocolData");
        }
        return $receiver;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activity_gdpr_notify;
    }

    @Override
    protected void initData(Bundle bundle) {
        if (getIntent() != null) {
            Parcelable parcelableExtra = getIntent().getParcelableExtra("gdpr_protocal_data");
            // A missing gdpr_protocal_data extra fails here with an exception instead of leaving
            // protocolData null.
            Intrinsics.checkExpressionValueIsNotNull(parcelableExtra, "intent.getParcelableExtra(GDPR_PROTOCOL_DATA)");
            this.protocolData = (ProtocolData) parcelableExtra;
            this.backType = getIntent().getIntExtra("gdpr_back_type", -1);
            ((CustomWebView) _$_findCachedViewById(ResourceIds.ViewIds.webview)).loadUrl(getProtocolData().getUrl());
        }
    }

    @Override
    protected void initWidgets() {
        ((Button) _$_findCachedViewById(ResourceIds.ViewIds.gdprAlert1Btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View $receiver) {
                GdprConfig instance = GdprConfig.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance, "GDPRConfig.getInstance()");
                // The version is saved before branching, so it is recorded whether or not the
                // consent screen follows.
                instance.setProtocolVersion(GdprNotifyActivity.this.getProtocolData().getVersion());
                instance = GdprConfig.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance, "GDPRConfig.getInstance()");
                // With the switch off, the consent screen opens and the result arrives in
                // onActivityResult; with it on, the screen finishes at once with 200.
                if (!instance.isProductSwitchOn()) {
                    Navigator.openGdprConsentForResult(GdprNotifyActivity.this, GdprNotifyActivity.this.getBackType());
                } else {
                    GdprNotifyActivity.this.setResult(200);
                    GdprNotifyActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logWarning("ymc_test", "GDPRNotify1Activity onActivityResult=" + requestCode);
        // Every request code other than -1 sets result 200; the screen finishes in both cases, so
        // it never stays open after the consent screen returns.
        if (requestCode != -1) {
            setResult(200);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history; only when there is none does it leave with
        // result 100.
        if (((CustomWebView) _$_findCachedViewById(ResourceIds.ViewIds.webview)).canGoBack()) {
            ((CustomWebView) _$_findCachedViewById(ResourceIds.ViewIds.webview)).goBack();
            return;
        }
        setResult(100);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy, so the bus holds no reference
        // after destruction.
        EventBus.getDefault().register(this);
        DialogStatusTracker.recordStatus(AppConfig.isFirstRun(this), 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so setResult and finish run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(GdprStub event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        setResult(100);
        finish();
    }

    /**
     * Has no members beyond its constructors; the marker constructor only delegates to the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

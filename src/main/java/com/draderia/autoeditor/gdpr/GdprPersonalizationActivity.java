/*
 * Lists the personalization data categories in a RecyclerView with a header and, in GDPR or CCPA
 * regions, a footer that opens the policy page. The inner adapter, the header/footer wrapper
 * adapter, the header and the footer are Kotlin Lazy values, created on first use and reused
 * afterwards, so initRecycler and initListeners work on the same footer view whichever runs first.
 * loadItems appends three entries to the list behind the adapter and refreshes the RecyclerView.
 * Back and the toolbar home button follow one rule: if the adapter reports an enabled switch, an
 * exit dialog appears first.
 */
package com.draderia.autoeditor.gdpr;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.common.ToolbarActivity;
import com.draderia.autoeditor.common.asset.DeviceCapabilityChecker;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.library.common.ui.dialog.Dialogs;
import com.draderia.library.common.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.draderia.library.common.ui.recyclerview.HeaderFooterUtils;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class GdprPersonalizationActivity extends ToolbarActivity {
    /**
     * Property metadata for the four lazy values, in the order adapter, headerFooterAdapter,
     * headerView, footerView; each getter below reads the entry at its own index.
     */
    static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GdprPersonalizationActivity.class), "adapter", "getAdapter()Lcom/draderia/autoeditor/gdpr/PersonalizationDataAdapter;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GdprPersonalizationActivity.class), "headerFooterAdapter", "getHeaderFooterAdapter()Lcom/draderia/library/common/ui/recyclerview/HeaderAndFooterRecyclerViewAdapter;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GdprPersonalizationActivity.class), "headerView", "getHeaderView()Landroid/view/View;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GdprPersonalizationActivity.class), "footerView", "getFooterView()Landroid/view/View;"))};
    private HashMap _$_findViewCache;
    /**
     * List handed to the adapter when the adapter is first created; loadItems appends to it.
     */
    private final ArrayList<PersonalizationData> items = new ArrayList<>();
    /**
     * Each Lazy runs its block once, on first access. Building headerFooterAdapter forces creation
     * of the inner adapter, and the header and footer are inflated without a parent so they can be
     * attached to the list later.
     */
    private final Lazy adapter$delegate = LazyKt.lazy(() -> new PersonalizationAdapter(access$getItems$p(this)));
    private final Lazy footerView$delegate = LazyKt.lazy(() -> getLayoutInflater().inflate(LayoutRes.gdpr_pd_footer_layout, null, false));
    private final Lazy headerFooterAdapter$delegate = LazyKt.lazy(() -> new HeaderAndFooterRecyclerViewAdapter(access$getAdapter$p(this)));
    private final Lazy headerView$delegate = LazyKt.lazy(() -> getLayoutInflater().inflate(LayoutRes.gdpr_pd_header_layout, null, false));

    /**
     * Static bridges that let the lazy blocks reach the private adapter getter and the items
     * field.
     */
    public static final PersonalizationAdapter access$getAdapter$p(GdprPersonalizationActivity $receiver) {
        return $receiver.getAdapter();
    }

    public static final ArrayList access$getItems$p(GdprPersonalizationActivity $receiver) {
        return $receiver.items;
    }

    /**
     * Returns the single adapter instance, creating it on the first call.
     */
    private final PersonalizationAdapter getAdapter() {
        Lazy lazy = this.adapter$delegate;
        KProperty kProperty = delegatedProperties[0];
        return (PersonalizationAdapter) lazy.getValue();
    }

    private final View getFooterView() {
        Lazy lazy = this.footerView$delegate;
        KProperty kProperty = delegatedProperties[3];
        return (View) lazy.getValue();
    }

    private final HeaderAndFooterRecyclerViewAdapter getHeaderFooterAdapter() {
        Lazy lazy = this.headerFooterAdapter$delegate;
        KProperty kProperty = delegatedProperties[1];
        return (HeaderAndFooterRecyclerViewAdapter) lazy.getValue();
    }

    private final View getHeaderView() {
        Lazy lazy = this.headerView$delegate;
        KProperty kProperty = delegatedProperties[2];
        return (View) lazy.getValue();
    }

    /**
     * The dialog is marked non-cancelable, and its OK button finishes the activity.
     */
    private final void showExitDialog() {
        Dialogs.Builder builder = new Dialogs.Builder(this);
        builder.setTitle(getString(StringRes.gdpr_exit_dialog_title)).setMessage(getString(StringRes.gdpr_exit_dialog_message)).setPositiveButton(getString(StringRes.ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                GdprPersonalizationActivity.this.finish();
            }
        }).setCancelable(false);
        builder.create().show();
    }

    /**
     * View lookups are cached by id; a null from findViewById is stored but is still treated as a
     * miss on the next call.
     */
    @Override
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
    protected int getContentLayoutRes() {
        return LayoutRes.activity_gdpr_personalization;
    }

    @Override
    protected int getTitleRes() {
        return StringRes.gdpr_personalization_data;
    }

    @Override
    public void initListeners() {
        // Uses the lazily created footer, so this listener is set even when the footer is never
        // added to the list outside GDPR and CCPA regions.
        getFooterView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Navigator.openGdprPolicy(GdprPersonalizationActivity.this);
            }
        });
    }

    @Override
    public void initRecycler() {
        super.initRecycler();
        RecyclerView gdprRecyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.ViewIds.gdprRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(gdprRecyclerView, "gdprRecyclerView");
        // The RecyclerView is given the header/footer wrapper rather than the inner adapter; the
        // header and footer are attached through HeaderFooterUtils afterwards.
        gdprRecyclerView.setAdapter(getHeaderFooterAdapter());
        LinearLayoutManager $receiver = new LinearLayoutManager(this);
        // Looked up again through the cache, which returns the same view instance as above.
        gdprRecyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.ViewIds.gdprRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(gdprRecyclerView, "gdprRecyclerView");
        gdprRecyclerView.setLayoutManager($receiver);
        HeaderFooterUtils.setHeaderView((RecyclerView) _$_findCachedViewById(ResourceIds.ViewIds.gdprRecyclerView), getHeaderView());
        // The footer is added only in a GDPR or CCPA region, while the header is added everywhere.
        if (DeviceCapabilityChecker.isGdprRegion(this) || DeviceCapabilityChecker.isCcpaRegion(this)) {
            HeaderFooterUtils.setFooterView((RecyclerView) _$_findCachedViewById(ResourceIds.ViewIds.gdprRecyclerView), getFooterView());
        }
    }

    /**
     * Builds exactly three rows: product analytics and feedback always, then the CCPA option in a
     * CCPA region or personalized ads elsewhere. Entries are appended to items without clearing it
     * first.
     */
    @Override
    public void loadItems() {
        String analyticsTitle = getString(StringRes.gdpr_product_analytics_title);
        Intrinsics.checkExpressionValueIsNotNull(analyticsTitle, "getString(R.string.gdpr_product_analytics_title)");
        String analyticsContent = getString(StringRes.gdpr_product_analytics_content);
        Intrinsics.checkExpressionValueIsNotNull(analyticsContent, "getString(R.string.gdpr_product_analytics_content)");
        this.items.add(new PersonalizationData(analyticsTitle, analyticsContent));
        String feedbackTitle = getResources().getString(StringRes.gdpr_feedback_communication_title);
        Intrinsics.checkExpressionValueIsNotNull(feedbackTitle, "resources.getString(R.st\u2026back_communication_title)");
        String feedbackContent = getResources().getString(StringRes.gdpr_feedback_communication_content);
        Intrinsics.checkExpressionValueIsNotNull(feedbackContent, "resources.getString(R.st\u2026ck_communication_content)");
        this.items.add(new PersonalizationData(feedbackTitle, feedbackContent));
        // CCPA takes priority: in a CCPA region the ads entry is replaced, not added alongside the
        // CCPA entry.
        if (DeviceCapabilityChecker.isCcpaRegion(this)) {
            String ccpaOption = getString(StringRes.settings_data_ccpa_option);
            Intrinsics.checkExpressionValueIsNotNull(ccpaOption, "getString(R.string.settings_data_ccpa_option)");
            String ccpaCaption = getString(StringRes.settings_data_ccpa_caption);
            Intrinsics.checkExpressionValueIsNotNull(ccpaCaption, "getString(R.string.settings_data_ccpa_caption)");
            this.items.add(new PersonalizationData(ccpaOption, ccpaCaption));
        } else {
            String adsTitle = getString(StringRes.gdpr_personalized_ads_title);
            Intrinsics.checkExpressionValueIsNotNull(adsTitle, "getString(R.string.gdpr_personalized_ads_title)");
            String adsContent = getString(StringRes.gdpr_personalized_ads_content);
            Intrinsics.checkExpressionValueIsNotNull(adsContent, "getString(R.string.gdpr_personalized_ads_content)");
            this.items.add(new PersonalizationData(adsTitle, adsContent));
        }
        RecyclerView gdprRecyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.ViewIds.gdprRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(gdprRecyclerView, "gdprRecyclerView");
        // Notifies whatever adapter the RecyclerView currently holds; if none has been set yet,
        // the refresh is skipped.
        RecyclerView.Adapter adapter = gdprRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // With an enabled switch the exit dialog decides whether to leave; otherwise back behaves
        // normally.
        if (getAdapter().hasEnabledSwitch()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Only the toolbar home item is handled here. It follows the same rule as back, but
        // finishes directly instead of calling super.onBackPressed, and returns true either way.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (getAdapter().hasEnabledSwitch()) {
            showExitDialog();
        } else {
            finish();
        }
        return true;
    }
}

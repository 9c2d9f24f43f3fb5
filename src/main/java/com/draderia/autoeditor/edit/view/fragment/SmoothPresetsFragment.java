/*
 * Shows every smoothing preset in a horizontal list and hands each selection to the SmoothBehavior
 * found at setup, which renders the effect and the reminder and compare controls. The preset id
 * passed in the arguments is the one already in use, and cancel restores it. The adapter's
 * selected id decides what ok applies and saves. currentSmoothPresetsModel, updated by the adapter
 * listener, supplies the analytics label when saving. Purchase gating checks premium status first,
 * then the free count for the smooth unlock source, and only then the base class.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.SmoothFunctionModel;
import com.draderia.autoeditor.edit.smooth.bean.SmoothPresetsModel;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.base.BaseOpenGlFragment;
import com.draderia.autoeditor.edit.view.fragment.behavior.SmoothBehavior;
import com.draderia.autoeditor.edit.view.fragment.behavior.SmoothPresetsBehavior;
import com.draderia.autoeditor.filter.widget.SpaceItemDecoration;
import com.draderia.autoeditor.smooth.SmoothPresetAdapter;
import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.ArrayList;
import java.util.Arrays;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;

public class SmoothPresetsFragment extends BaseOpenGlFragment implements
        BaseEditFragment.SubFunctionEventListener, SmoothPresetsBehavior {

    /**
     * Argument key: when present, initMembers reads the preset id already applied before entering
     * and preselects it in the adapter.
     */
    public static String USED_SMOOTH_PRESETS_ID_TAG = "used_smooth_presets_id_tag";
    private final static String TAG = "SmoothPresetsFragment";
    SmoothBehavior smoothBehavior;
    private TextView mSmoothPresetsTitleTv;
    private RecyclerView mSmoothPresetsRl;
    private SmoothPresetAdapter smoothPresetsAdapter;
    private BaseEditFragment.SubFunctionEventListener mFineTuneFunctionEventListener;
    /**
     * Stays NONE when the argument is absent, and cancel uses it to restore the preset that was in
     * use on entry.
     */
    private int mUsedSmoothPresetsId = SmoothPresetsModel.NONE.getId();
    /**
     * Starts as NONE, so a save made before any tap reports the NONE name.
     */
    private SmoothPresetsModel currentSmoothPresetsModel = SmoothPresetsModel.NONE;

    /**
     * Both onApply and onCancel call this, so the router's previous path points back to the smooth
     * page however the sub-function ends.
     */
    private void backRouterPath() {
        EditARouter.getInstance().updatePreRouterPath("snapix-page://page_edit/SmoothFragment");
    }

    /**
     * Linear scan over the enum that stops at the first matching id; an unknown id falls back to
     * an empty name.
     */
    private String findSmoothPresetsName(int id) {
        String name = "";
        SmoothPresetsModel[] models = SmoothPresetsModel.values();
        for (SmoothPresetsModel model : models) {
            if (model.getId() == id) {
                name = model.getName();
                break;
            }
        }
        return name;
    }

    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams mPurchaseEventParams) {
        // Tags purchase events from this screen with a smooth / smooth-presets source pair.
        mPurchaseEventParams.setSource0("f_smooth").setSource1("f_smooth_presets");
        return mPurchaseEventParams;
    }

    @Override
    protected boolean canUpdateCompareTipsAnim() {
        return true;
    }

    @Override
    protected void cancel() {
        // The base cancel runs first; the preset state is restored after it.
        super.cancel();

        if (!isRemiderDisAppear) {
            smoothBehavior.reminderDisappearAnim();
        }
        // Selection is reset before the calls below.
        if (smoothPresetsAdapter != null) {
            smoothPresetsAdapter.setSelectedId(SmoothPresetsModel.NONE.getId());
        }

        if (smoothBehavior != null) {
            // On entry with NONE, the original beauty is redrawn and NONE is reported; otherwise
            // the entry preset's config is reloaded by name and reported again.
            if (mUsedSmoothPresetsId == SmoothPresetsModel.NONE.getId()) {
                // Runs 500 ms later through the shared handler, so the useSmoothPresets call below
                // executes first.
                mHandler.postDelayed(() -> smoothBehavior.processOriginBeauty(), 500L);
                // The selection was reset to NONE above, so this passes NONE's name.
                smoothBehavior.useSmoothPresets(SmoothPresetsModel.NONE.getId(), findSmoothPresetsName(smoothPresetsAdapter.getSelectedId()));
            } else {
                // Passes no completion task, unlike the adapter listener, which passes a show
                // task.
                smoothBehavior.updateBeautyConfig(findSmoothPresetsName(mUsedSmoothPresetsId), null);
                smoothBehavior.useSmoothPresets(mUsedSmoothPresetsId, findSmoothPresetsName(mUsedSmoothPresetsId));
            }
        }
    }

    @Override
    protected PurchaseInfo createPurchaseInfo() {
        // Built on first call and cached in mPurchaseInfo, so later calls return the same
        // instance.
        if (mPurchaseInfo == null) {
            PurchaseInfo purchaseInfo = new PurchaseInfo();
            purchaseInfo.feature = getPurchaseType();
            purchaseInfo.source = "com.draderia.autoeditor.unlock_smooth";
            mPurchaseInfo = purchaseInfo;
        }
        return mPurchaseInfo;
    }

    @Override
    protected String getEditFucName() {
        return null;
    }

    @Override
    protected NativeBitmap getEffectImage() {
        return smoothBehavior.getEffectImage();
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new SmoothFunctionModel();
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_smooth_presets;
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.SMOOTH;
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        UnlockContract.Presenter mPresenter = getSharedUnlockPresenterImpl("com.draderia.autoeditor.unlock_smooth");
        // Prefers a shared presenter registered for the smooth unlock source and falls back to the
        // reward-video presenter when none is registered.
        return mPresenter == null ? getRewardVideoUnlockPresenterImpl() : mPresenter;
    }

    @Override
    public void goBack() {
        // Back behaves exactly like cancel, restoring the entry preset.
        cancel();
    }

    @Override
    public boolean hasPresets() {
        // False before initMembers has created the adapter and while NONE is selected.
        return smoothPresetsAdapter != null && smoothPresetsAdapter.getSelectedId() != SmoothPresetsModel.NONE.getId();
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {
        super.initData(savedInstanceState, arguments);
        StringValidator.validate("retouch_smooth_presets_enter");
        PageNavigator.getInstance().pushParams(EventBuilder.create("smooth_presets_enter"));
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // Resolved before the views are set up, because the posted runnable and the adapter
        // listener below call it.
        smoothBehavior = findBehavior(SmoothBehavior.class);
        mSmoothPresetsTitleTv = (TextView) findViewById(IdRes.tv_smooth_presets_title);
        mSmoothPresetsTitleTv.setText(StringRes.smooth_presets_title);
        mSmoothPresetsRl = (RecyclerView) findViewById(IdRes.rv_smooth_presets);
        mSmoothPresetsRl.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mSmoothPresetsRl.setLayoutManager(layoutManager);
        mSmoothPresetsRl.setItemAnimator(new DefaultItemAnimator());
        // Puts 10 dp of space between items.
        mSmoothPresetsRl.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(10.0F), 0));
        smoothPresetsAdapter = new SmoothPresetAdapter(getContext());
        // Whether the adapter is enabled follows isWeeklyTasterPremium at setup time.
        smoothPresetsAdapter.setEnabled(isWeeklyTasterPremium());
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(USED_SMOOTH_PRESETS_ID_TAG)) {
            mUsedSmoothPresetsId = bundle.getInt(USED_SMOOTH_PRESETS_ID_TAG);
            smoothPresetsAdapter.setSelectedId(mUsedSmoothPresetsId);
            // a preset is already in use: show the premium hint; btnOri is shown only in that case
            if (mUsedSmoothPresetsId != SmoothPresetsModel.NONE.getId()) {
                showPremiumFeatureHintAnimator();
                // Posted to the title view's message queue, so the reminder animation and hint
                // layout change run after the current setup pass on the UI thread.
                mSmoothPresetsTitleTv.post(new Runnable() {
                    @Override
                    public void run() {
                        smoothBehavior.reminderAppearAnim();
                        ViewUtils.setVisible(true, new View[]{mPremiumFeatureHintLayout});
                    }
                });
            }
            ViewUtils.setVisible(mUsedSmoothPresetsId != SmoothPresetsModel.NONE.getId(), new View[]{btnOri});
        }
        // Lists every enum value, NONE included, in declaration order.
        ArrayList<SmoothPresetsModel> mData = new ArrayList<>(Arrays.asList(SmoothPresetsModel.values()));
        smoothPresetsAdapter.addItems(mData);
        mSmoothPresetsRl.setAdapter(smoothPresetsAdapter);
        // Choosing NONE redraws the original beauty, hides the compare button and posts the hide
        // task. Any other preset loads its config by resource name, with the show task as its
        // completion.
        smoothPresetsAdapter.setListener(currentSmoothPresetsModel -> {
            Logger.logWarning(TAG, "on change effect...");
            if (currentSmoothPresetsModel != null) {
                if (smoothBehavior != null) {
                    if (currentSmoothPresetsModel == SmoothPresetsModel.NONE) {
                        smoothBehavior.processOriginBeauty();
                        smoothBehavior.showOrHideBtnOri(false);
                        mSmoothPresetsTitleTv.post(new SmoothPresetsHideTask(SmoothPresetsFragment.this));
                    } else {
                        smoothBehavior.updateBeautyConfig(currentSmoothPresetsModel.getResourceName(), new SmoothPresetsShowTask(SmoothPresetsFragment.this));
                    }
                }
            }
            // Recorded after each callback, even when no behavior is available.
            this.currentSmoothPresetsModel = currentSmoothPresetsModel;
        });

        // Hides the presets_hidden_view element.
        mRootView.findViewById(IdRes.presets_hidden_view).setVisibility(View.GONE);
    }

    @Override
    protected boolean isLock(boolean consumeFreeCount) {
        // Premium users are never locked. Otherwise a remaining free count unlocks the feature,
        // and one use is spent only when consumeFreeCount is true. With no free count left, the
        // base class decides.
        if (ProxyManager.getGate().isPremium()) {
            return false;
        }
        boolean hasFreeCount = PurchaseUtils.hasFreeCount("com.draderia.autoeditor.unlock_smooth");
        if (hasFreeCount) {
            if (consumeFreeCount) {
                PurchaseUtils.consumeFree("com.draderia.autoeditor.unlock_smooth");
            }
            return false;
        } else {
            return super.isLock(consumeFreeCount);
        }
    }

    @Override
    protected void ok() {
        // The save intercept is consulted only when a real preset is selected; if it intercepts,
        // nothing is applied or hidden.
        if (smoothPresetsAdapter != null
                && smoothPresetsAdapter.getSelectedId() != SmoothPresetsModel.NONE.getId()
                && isSaveIntercepted()) {
            return;
        }
        super.ok();
        hidePremiumHint();
        smoothBehavior.reminderDisappearAnim();

        if (smoothBehavior != null && smoothPresetsAdapter != null) {
            // Reports the chosen id together with its looked-up name; with NONE selected, this
            // reports NONE.
            smoothBehavior.useSmoothPresets(smoothPresetsAdapter.getSelectedId(),
                    findSmoothPresetsName(smoothPresetsAdapter.getSelectedId()));
        }
    }

    @Override
    public void onApply() {
        backRouterPath();
    }

    @Override
    public void onCancel() {
        backRouterPath();
    }

    @Override
    public void onFragmentDismissAnimEnd(Class<? extends BaseEditFragment> fragment) {
        // Forwards to the caller's listener saved in setOnSubFunctionEventListener; without one,
        // the event is dropped.
        if (mFineTuneFunctionEventListener != null) {
            mFineTuneFunctionEventListener.onFragmentDismissAnimEnd(fragment);
        }
    }

    @Override
    public void onMakeUpNoFaceCancel(Class<? extends BaseEditFragment> fragmentClass) {
        // Forwarded the same way as the dismiss event above.
        if (mFineTuneFunctionEventListener != null) {
            mFineTuneFunctionEventListener.onMakeUpNoFaceCancel(fragmentClass);
        }
    }

    @Override
    protected void onTouchOri(MotionEvent event) {
        // Only DOWN, UP and CANCEL are acted on: press shows the original, release or a cancelled
        // press shows the effect again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                if (smoothBehavior == null)
                    return;
                smoothBehavior.showOrHideOri(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (smoothBehavior == null)
                    return;
                smoothBehavior.showOrHideOri(false);
        }
    }

    @Override
    public void setOnSubFunctionEventListener(BaseEditFragment.SubFunctionEventListener listener) {
        // Keeps the caller's listener and registers this fragment with the base class, so
        // sub-function events reach this class first (resetting the router path) and are then
        // forwarded.
        this.mFineTuneFunctionEventListener = listener;
        super.setOnSubFunctionEventListener(this);
    }

    @Override
    public void showHintPurchaseDialog() {
        showPurchaseDialog(true);
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("retouch_smooth_presets_save");
        PageNavigator.getInstance().pushParams(
                EventBuilder.create("smooth_presets_use")
                        .put("presets_selection", currentSmoothPresetsModel.getName().toLowerCase())
        );
    }

    @Override
    public void unlockFunction(boolean isShow) {
        // After unlocking, every row is rebound so its lock state redraws, and the behavior
        // refreshes its purchase icon.
        super.unlockFunction(isShow);
        if (smoothPresetsAdapter != null) {
            smoothPresetsAdapter.notifyDataSetChanged();
        }
        if (smoothBehavior != null) {
            smoothBehavior.checkPresetsPurchaseIv();
        }
    }
}

/*
 * Runs the colors editing tool, which has a horizontal expandable list of color groups, a seek bar
 * for blend strength and an OpenGL preview. During widget setup the views are bound, a presenter
 * and a TuneController are created, and the saved color id is selected. Selecting a color expands
 * its group, scrolls to it, restores that color's saved strength into the seek bar and asks the
 * presenter to apply the color to the edit bitmap. Rendered bitmaps reach the GL controller
 * through displayEffectBitmap. Releasing the seek bar stores the strength per color id and renders
 * again, and ok() captures the GL output into the edit session in the background before finishing.
 */
package com.draderia.autoeditor.edit.tools.colors;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.ResourceIds.ViewIds;
import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.common.ui.ViewVisibilityKt;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.ColorsFunctionModel;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.base.BaseOpenGlFragment;
import com.draderia.autoeditor.edit.view.widget.seekbar.VibratorSeekbar;
import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.penadjust.TuneController;
import com.draderia.autoeditor.featureunlock.FeatureUnlockEvent;
import com.draderia.autoeditor.filter.widget.SmoothLayoutManager;
import com.draderia.autoeditor.premium.PremiumChecker;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.AnimRes;
import com.elrovan.core.CoreDimenRes;
import com.elrovan.core.DimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.base.BaseGLController;
import org.dallator.library.opengl.base.BaseTuneController;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;

public final class ColorsFragment extends BaseOpenGlFragment
        implements SeekBar.OnSeekBarChangeListener, ColorView {
    /**
     * Kotlin property metadata for the lazily built progress dialog; getMProcessDialog reads entry
     * 0 next to the delegate itself.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties = {Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(ColorsFragment.class), "mProcessDialog",
            "getMProcessDialog()Lcom/draderia/autoeditor/camera/view/widget/CommonProgressDialog;"))};
    /**
     * Holder for the static factory; Companion.newInstance() returns a new fragment each time.
     */
    public static final ColorsFragment.Factory Companion =
            new ColorsFragment.Factory(null);
    /**
     * Set from BeautyConfig.isColorEffect when the color data is loaded in initColorFilterData.
     */
    private boolean isDefaultColor;
    private Animation mAlphaTextDismissAnim;
    private ColorsFilterAdapter mColorsAdapter;
    /**
     * Built by ColorGroupFactory and shared with the adapter, so an index that setCurrentBean
     * counts here is also a group index in the adapter.
     */
    private ArrayList<ColorsExpandableGroup> mColorsExpandableGroup;
    public ColorPresenter mColorsPresenter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private View mSbLayout;
    private TextView mTvAlpha;
    /**
     * Strength used when a color has no saved value (stored as 0), which puts the seek bar at 50.
     */
    private float defaultScale = 0.5F;
    private final Lazy mProcessDialogDelegate;
    /**
     * The group whose expansion is tracked so that expanding another group can collapse it first;
     * setCurrentSelected also updates it.
     */
    private ExpandableGroup<?> mLastFilterExpandableGroup;
    /**
     * The bean flagged as selected through setCurrentSelected; its blend alpha drives both the
     * seek bar and the render.
     */
    private ColorBean mCurrentColorBean;
    /**
     * Created in initData. displayEffectBitmap, getEffectImage, onTouchOri and ok all dereference
     * it, so they rely on initData having run.
     */
    private TuneController mColorsGLTool;

    public ColorsFragment() {
        // The dialog is built on first access rather than in the constructor, so mActivity is read
        // at that later point.
        mProcessDialogDelegate = LazyKt.lazy(new Function0<CommonProgressDialog>() {
            @Override
            public final CommonProgressDialog invoke() {
                return new CommonProgressDialog.Builder(ColorsFragment.this.mActivity).setPosition(17, 0, DensityUtils
                        .dp2px(50.0F)).create();
            }
        });
    }

    // Flat adapter position: the items of all earlier groups, the group header and the child offset.
    private final int getAdapterPosition(int groupIndex, int childIndex) {
        int sum = 0;
        int groupCount = groupIndex;

        for (int index = 0; index < groupCount; ++index) {
            ColorsFilterAdapter colorsAdapter = mColorsAdapter;
            sum += colorsAdapter.getGroupItemCount(index);
        }

        // Example: with groupIndex 1, childIndex 2 and an item count of 3 reported for group 0,
        // the position is 3 + 2 + 1 = 6.
        return sum + childIndex + 1;
    }

    private final String getBillingSku() {
        // Uses the configured SKU for the COLORS feature, or the literal id when none is
        // configured.
        return PurchaseUtils.getSkuOrDefault(PurchaseInfo.PurchaseFeature.COLORS, "com.draderia.autoeditor.unlock_colors");
    }

    private final CommonProgressDialog getMProcessDialog() {
        Lazy delegate = mProcessDialogDelegate;
        kotlin.reflect.KProperty property = delegatedProperties[0];
        // The delegate builds the dialog on the first call and returns that same instance on later
        // calls.
        return (CommonProgressDialog) delegate.getValue();
    }

    private final void hideSBBtnAnim() {
        float transY = getReminderHintTransY(DimenRes.reminder_hint_trans_y);
        View sbLayout = mSbLayout;

        ObjectAnimator animator;
        // Moves the seek-bar layout from -transY back to rest over 400 ms, which reverses
        // showSBBtnAnim.
        animator = ObjectAnimator.ofFloat(sbLayout, "translationY", new float[]{-transY, 0.0F});
        animator.setDuration((long) 400);
        animator.start();
    }

    private final void initColorFilterData() {
        // Must run after initRecyclerView, because the new adapter is set on mRecyclerView further
        // down.
        mColorsExpandableGroup = ColorGroupFactory.createColorGroups();
        ColorsFilterAdapter adapter = new ColorsFilterAdapter(mActivity, mColorsExpandableGroup);
        mColorsAdapter = adapter;
        ColorsFilterAdapter colorsAdapter = mColorsAdapter;

        colorsAdapter.setOnGroupExpandCollapseListener(new GroupExpandCollapseListener() {
            @Override
            public void onGroupExpanded(ExpandableGroup group) {
                // Collapses the previously tracked group so that at most one group stays open
                // through this listener.
                if (mLastFilterExpandableGroup != null && mColorsAdapter.isGroupExpanded(mLastFilterExpandableGroup)) {
                    mColorsAdapter.toggleGroup(mLastFilterExpandableGroup);
                }

                mLastFilterExpandableGroup = group;
                mColorsAdapter.notifyDataSetChanged();
                // When a group opens, its first item becomes the selection unless it is already
                // the current one, which avoids a duplicate render.
                if (group instanceof ColorsExpandableGroup) {
                    ColorsExpandableGroup colorsGroup = (ColorsExpandableGroup) group;
                    Object firstItem = colorsGroup.getItems().get(0);
                    String firstId = ((ColorBean) firstItem).getId();
                    ColorBean currentBean = mCurrentColorBean;
                    Object currentId;
                    if (currentBean != null) {
                        currentId = currentBean.getId();
                    } else {
                        currentId = null;
                    }

                    // areEqual is null-safe, so with no current bean a non-null first id always
                    // counts as different and gets selected.
                    if (!Intrinsics.areEqual((Object) firstId, currentId)) {
                        ColorsFragment fragment = ColorsFragment.this;
                        Object item = colorsGroup.getItems().get(0);
                        String colorId = ((ColorBean) item).getId();
                        fragment.setSelectedColor(colorId);
                    }
                }

            }

            @Override
            public void onGroupCollapsed(ExpandableGroup group) {
                Logger.logInfo(ColorsFragment.this.TAG, "onGroupCollapsed" + group.getTitle());
                mColorsAdapter.notifyDataSetChanged();
            }
        });
        colorsAdapter = mColorsAdapter;

        colorsAdapter.setSelectListener(new ColorsFilterAdapter.ColorSelectListener() {
            @Override
            public final void onColorSelected(ColorBean bean) {
                String selectedId = bean.getId();
                ColorBean currentBean = mCurrentColorBean;
                String currentId;
                if (currentBean != null) {
                    currentId = currentBean.getId();
                } else {
                    currentId = null;
                }

                // Tapping the color that is already selected does nothing, so no redundant apply
                // or render happens.
                if (!Intrinsics.areEqual((Object) selectedId, currentId)) {
                    ColorsFragment fragment = ColorsFragment.this;
                    selectedId = bean.getId();
                    fragment.setSelectedColor(selectedId);
                }

            }
        });
        RecyclerView recyclerView = mRecyclerView;
        colorsAdapter = mColorsAdapter;

        recyclerView.setAdapter(colorsAdapter);
        final String colorId = BeautyConfig.getColorId(mActivity);
        isDefaultColor = BeautyConfig.isColorEffect(mActivity);
        // Sets mCurrentColorBean right away, so the current selection is known before the delayed
        // full selection runs.
        setCurrentBean(colorId, 0, 0);
        // After 500 ms the full selection runs for the saved id: it expands, scrolls, restores the
        // strength and renders.
        mHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ColorsFragment fragment = ColorsFragment.this;
                fragment.setSelectedColor(colorId);
            }
        }, 500L);
    }

    private void initColorPresenter() {
        mColorsPresenter = new ColorPresenter();
        ColorPresenter presenter = mColorsPresenter;
        presenter.attachView(this);
    }

    private final void initData() {
        // Replaces the presenter created in onCreate with a new one that is attached to this view.
        setPresenter(new ColorPresenter());
        mColorsGLTool = new TuneController(mActivity, mGLSurfaceView);
        TuneController colorsGLTool = mColorsGLTool;

        // The controller is created and its matrix synced before the delayed selection, whose
        // render result reaches this controller.
        colorsGLTool.syncMatrix();
        initColorFilterData();
        PageNavigator.getInstance().track(EventBuilder.create("func_enter_colors"));
    }

    private final void initHelpTip(View view) {
        // The guide shows only while the stored flag is true, and the flag is cleared right after,
        // so it appears once.
        if (AppConfig.isBooleanEnabled(mActivity, "IS_FIRST_COLOR")) {
            showNewGuide(view, StringRes.colors_title, StringRes.colors_guide_desc, DrawableRes.colors_guide_image,
                    DrawableRes.colors_guide_icon, Uri.parse(BaseEditFragment.HEAD_STR + CoreDimenRes.colors_guide_video));
            AppConfig.saveBoolean(mActivity, "IS_FIRST_COLOR", false);
        }

    }

    private final void initRecyclerView() {
        View view = mRootView.findViewById(IdRes.recyclerview);
        mRecyclerView = (RecyclerView) view;
        RecyclerView recyclerView = mRecyclerView;

        recyclerView.setHasFixedSize(true);
        // A horizontal layout manager; smoothScrollToPosition and smoothScrollToPositionOffset
        // scroll through it.
        mLayoutManager = new SmoothLayoutManager(mActivity, 150);
        LinearLayoutManager layoutManager = mLayoutManager;

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = mRecyclerView;

        layoutManager = mLayoutManager;

        recyclerView.setLayoutManager(layoutManager);
    }

    private final void initView() {
        View view = mRootView;
        ((TextView) view.findViewById(ViewIds.tv_title)).setText(StringRes.colors_title);
        view = mRootView;
        VibratorSeekbar seekBar = (VibratorSeekbar) view.findViewById(ViewIds.sb_progress);
        seekBar.setVisibility(View.VISIBLE);
        view = mRootView;
        ((VibratorSeekbar) view.findViewById(ViewIds.sb_progress)).setOnSeekBarChangeListener(this);
        view = mRootView.findViewById(IdRes.tv_filter_alpha);
        mTvAlpha = (TextView) view;
        view = mRootView.findViewById(IdRes.sb_layout);
        mSbLayout = view;
        TextView tvAlpha = mTvAlpha;

        // Points the base class field mTvProgress at the same alpha label.
        mTvProgress = tvAlpha;
        initRecyclerView();
    }

    private final void loadEffectBitmap(ColorBean colorBean) {
        ColorPresenter presenter = mColorsPresenter;

        EditSession editController = mEditController;
        NativeBitmap bitmap;
        bitmap = editController.getEditBitmap();
        // Applies the chosen color to the session's current edit bitmap. The bean's blend alpha,
        // set earlier from the seek bar, goes with it.
        presenter.applyColor(bitmap, colorBean);
    }

    private final void playAlphaTextDismissAnim() {
        if (mAlphaTextDismissAnim == null) {
            // The animation is loaded once and reused on every later call.
            mAlphaTextDismissAnim = AnimationUtils.loadAnimation(mActivity, AnimRes.alpha_text_dismiss);
            Animation animation = mAlphaTextDismissAnim;

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The label stays hidden once the fade finishes. onProgressChanged and
                    // setSelectedColor make it visible again.
                    mTvAlpha.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }

        TextView tvAlpha = mTvAlpha;

        tvAlpha.startAnimation(mAlphaTextDismissAnim);
    }

    // Selects the bean with the given id and returns its child position and its group index.
    private final kotlin.Pair<Integer, Integer> setCurrentBean(String colorId, int childIndex, int groupIndex) {
        // TextUtils.isEmpty treats both null and "" as empty, and in either case the first group's
        // first item is selected.
        if (!TextUtils.isEmpty(colorId)) {
            ArrayList<ColorsExpandableGroup> groups = mColorsExpandableGroup;

            groupLoop:
            for (ColorsExpandableGroup colorsGroup : groups) {
                ColorBean groupBean = colorsGroup.getColorBean();
                if (colorId.equals(groupBean.getId())) {
                    ColorBean colorBean = colorsGroup.getColorBean();
                    setCurrentSelected(colorsGroup, colorBean);
                    // childIndex is reset here because it would otherwise still hold the count
                    // left over from the previous group's scan; the group index does not advance.
                    childIndex = 0;
                    break;
                }

                Iterator<ColorBean> iterator = colorsGroup.getItems().iterator();
                // Child positions are 1-based: after the loop, the first item gives 1 and the
                // second gives 2.
                childIndex = 0;
                ColorBean colorBean;
                do {
                    if (!iterator.hasNext()) {
                        // Only groups scanned without a match advance groupIndex. Example: an id
                        // that is the second item of the third group returns (2, 2).
                        ++groupIndex;
                        continue groupLoop;
                    }

                    colorBean = iterator.next();
                    ++childIndex;
                } while (!colorId.equals(colorBean.getId()));

                // If no group matches, no selection is made, and the pair holds the number of
                // groups and the last group's item count.
                setCurrentSelected(colorsGroup, colorBean);
                break;
            }
        } else {
            ArrayList<ColorsExpandableGroup> groups = mColorsExpandableGroup;

            ColorsExpandableGroup firstGroup = groups.get(0);
            groups = mColorsExpandableGroup;

            Object firstItem = groups.get(0).getItems().get(0);
            setCurrentSelected(firstGroup, (ColorBean) firstItem);
        }

        // Returns the values passed in unchanged on the empty-id path; callers pass (0, 0).
        return new kotlin.Pair<>(childIndex, groupIndex);
    }

    private final void setPresenter(ColorPresenter presenter) {
        mColorsPresenter = presenter;
        ColorPresenter colorsPresenter = mColorsPresenter;

        colorsPresenter.attachView(this);
    }

    private final void setSelectedColor(String colorId) {
        try {
            kotlin.Pair<Integer, Integer> position = setCurrentBean(colorId, 0, 0);
            int childIndex = ((Number) position.component1()).intValue();
            int groupIndex = ((Number) position.component2()).intValue();
            ColorsFilterAdapter colorsAdapter = mColorsAdapter;

            // Uses the group index from setCurrentBean, so the group holding the selection is
            // expanded before the scroll is computed.
            colorsAdapter.setExpanded(groupIndex, true);
            colorsAdapter = mColorsAdapter;

            colorsAdapter.notifyDataSetChanged();
            smoothScrollToPosition(getAdapterPosition(groupIndex, childIndex));
            // The id is written only when it differs from the stored one.
            if (!Intrinsics.areEqual((Object) colorId, (Object) BeautyConfig.getColorId(mActivity))) {
                BeautyConfig.setColorId(mActivity, colorId);
            }

            ColorBean currentBean = mCurrentColorBean;

            float savedAlpha = BeautyConfig.getColorFilterValue(currentBean.getId(), mActivity);
            float alpha = savedAlpha;
            // A stored 0 is treated as "no saved value", so a color saved at exactly zero comes
            // back at defaultScale.
            if (savedAlpha == 0.0F) {
                alpha = defaultScale;
            }

            currentBean = mCurrentColorBean;

            currentBean.setBlendAlpha(alpha);
            // Multiplying by 100 and casting truncates toward zero, for example 0.5 becomes 50.
            int progress = (int) (100L * alpha);
            View rootView = mRootView;
            VibratorSeekbar seekBar = (VibratorSeekbar) rootView.findViewById(ViewIds.sb_progress);
            // SeekBar.setProgress does not call onProgressChanged when the value is unchanged, so
            // in that case the label is updated here by hand.
            if (seekBar.getProgress() == progress) {
                TextView tvAlpha = mTvAlpha;

                tvAlpha.setVisibility(View.VISIBLE);
                tvAlpha = mTvAlpha;

                tvAlpha.setText((CharSequence) String.valueOf(progress));
            }

            rootView = mRootView;
            ((VibratorSeekbar) rootView.findViewById(ViewIds.sb_progress)).setProgress(progress);
            currentBean = mCurrentColorBean;

            loadEffectBitmap(currentBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private final void showLoading() {
        // isAdded guards against showing the dialog while the fragment is detached; the isShowing
        // check prevents a second show.
        if (isAdded() && !getMProcessDialog().isShowing()) {
            getMProcessDialog().show();
        }

    }

    private final void showSBBtnAnim() {
        // Runs only while mHasDoneAnimator is false and the user is not in a free trial; it lifts
        // the seek-bar layout by transY.
        if (!mHasDoneAnimator) {
            PremiumChecker permission = ProxyManager.getGate();
            if (!permission.isFreeTrial()) {
                float transY = getReminderHintTransY(DimenRes.reminder_hint_trans_y);
                View sbLayout = mSbLayout;

                ObjectAnimator animator;
                animator = ObjectAnimator.ofFloat(sbLayout, "translationY", new float[]{0.0F, -transY});
                animator.setDuration((long) 400);
                animator.start();
            }
        }

    }

    private final void smoothScrollToPosition(int position) {
        LinearLayoutManager layoutManager = mLayoutManager;

        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        layoutManager = mLayoutManager;

        // Half the number of completely visible items, rounded up. Example: first 3 and last 8
        // give (5 + 1) / 2 = 3.
        int offset = (Math.abs(lastVisible - layoutManager.findFirstCompletelyVisibleItemPosition()) + 1) / 2;
        smoothScrollToPositionOffset(position, offset);
    }

    private final void smoothScrollToPositionOffset(int position, int offset) {
        String message = "smoothScrollToPosition " + position + "   offset," + offset;
        Logger.logInfo(ColorsFragment.super.TAG, message);
        // Scrolling to position minus offset places the target about mid-screen. Example: position
        // 10 with offset 3 scrolls to 7, and any position at or below the offset scrolls to 0.
        if (position > offset) {
            LinearLayoutManager layoutManager = mLayoutManager;

            RecyclerView recyclerView = mRecyclerView;

            layoutManager.smoothScrollToPosition(recyclerView, null, position - offset);
        } else {
            LinearLayoutManager lm = mLayoutManager;
            RecyclerView rv = mRecyclerView;
            lm.smoothScrollToPosition(rv, null, 0);
        }
    }

    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams params) {
        // A null argument is returned as null and is not tagged.
        if (params != null) {
            params.setSource0("f_colors");
        }

        return params;
    }

    @Override
    protected PurchaseInfo createPurchaseInfo() {
        // Built once and cached in mPurchaseInfo; later calls return the same object.
        if (mPurchaseInfo == null) {
            PurchaseInfo info = new PurchaseInfo();
            info.feature = this.getPurchaseType();
            info.source = this.getBillingSku();
            this.mPurchaseInfo = info;
        }

        PurchaseInfo purchaseInfo = mPurchaseInfo;
        return purchaseInfo;
    }

    @Override
    protected void dismissHelpLayout() {
        super.dismissHelpLayout();
        ImageButton button = btnOri;
        // The compare tip appears only when the original button is visible, which
        // displayEffectBitmap sets after a render.
        if (button.getVisibility() == View.VISIBLE) {
            showCompareTipPopupWindow(ColorsFragment.super.btnOri);
        }

    }

    public final void dismissLoading() {
        // The isAdded and isShowing checks make extra calls harmless.
        if (isAdded() && getMProcessDialog().isShowing()) {
            getMProcessDialog().dismiss();
        }

    }

    @Override
    public void displayEffectBitmap(NativeBitmap nativeBitmap) {
        TuneController colorsGLTool = mColorsGLTool;

        // The bitmap is loaded into the GL controller first and a redraw requested, then the UI
        // updates are posted through mHandler, as ok() does to return to the main thread.
        colorsGLTool.applyBitmap(nativeBitmap, false);
        BaseGLController glController = mColorsGLTool;

        glController.requestRender();
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                ImageButton button = ColorsFragment.this.btnOri;
                // Shows the compare button, lifts the seek-bar layout and fades the alpha label
                // after each rendered result.
                ViewVisibilityKt.show(button);
                showPremiumFeatureHintAnimator(false);
                showSBBtnAnim();
                playAlphaTextDismissAnim();
            }
        });
    }

    @Override
    protected String getEditFucName() {
        return "cl";
    }

    @Override
    protected NativeBitmap getEffectImage() {
        BaseTuneController tuneController = mColorsGLTool;

        NativeBitmap bitmap;
        // Reads the current GL output back into a bitmap.
        bitmap = tuneController.captureBitmap();
        return bitmap;
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new ColorsFunctionModel();
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_colors;
    }

    public final ColorPresenter getMColorsPresenter() {
        return mColorsPresenter;
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.COLORS;
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        String billingSku = this.getBillingSku();
        // The shared unlock presenter for this SKU is tried first; the reward-video presenter is
        // the fallback when it is null.
        UnlockContract.Presenter presenter = ColorsFragment.super.getSharedUnlockPresenterImpl(billingSku);
        if (presenter == null) {
            presenter = ColorsFragment.super.getRewardVideoUnlockPresenterImpl();
        }

        return presenter;
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Navigator.openVideoHelp(mActivity, 16);
        StringValidator.validate("tools_colors_tutorial");
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    protected void initWidgets() {
        // The order matters: initView binds the recycler view and labels that initData later uses,
        // and initData creates the GL controller.
        super.initWidgets();
        initView();
        View rootView = mRootView;
        initHelpTip(rootView);
        initData();
    }

    @Override
    protected boolean isLock(boolean consume) {
        // A purchase unlocks without consuming anything. Otherwise a remaining free use unlocks,
        // and it is spent only when consume is true.
        if (ProxyManager.getGate().isPurchased(PurchaseInfo.PurchaseFeature.COLORS)) {
            return false;
        } else if (PurchaseUtils.hasFreeCount(PurchaseInfo.PurchaseFeature.COLORS.name())) {
            if (consume) {
                PurchaseUtils.consumeFree(PurchaseInfo.PurchaseFeature.COLORS.name());
                // An unlock event is posted only when a free use is actually consumed.
                EventBus.getDefault().post(new FeatureUnlockEvent(PurchaseInfo.PurchaseFeature.COLORS, 9));
            }

            return false;
        } else {
            return super.isLock(consume);
        }
    }

    @Override
    protected boolean needBottomBarClickable() {
        return true;
    }

    @Override
    protected void ok() {
        // isSaveing blocks a second save while one is running; a repeat tap only logs.
        if (!isSaveIntercepted()) {
            if (!isSaveing) {
                isSaveing = true;
                // Renders the result off the main thread, then finishes on the main thread.
                SingleThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public final void run() {
                        // Switches to redraw mode before the capture, so the edited render is
                        // saved even if the original was being shown.
                        mColorsGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
                        EditSession editController = mEditController;
                        NativeBitmap effectBitmap = mColorsGLTool.captureBitmap();
                        editController.applyBitmap(effectBitmap);
                        mHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                // The base ok() runs only after the captured bitmap has been
                                // applied to the edit session.
                                ColorsFragment.super.ok();
                            }
                        });
                    }
                });
            } else {
                Logger.logError(super.TAG, "isAsyDrawIng...");
            }
        }

    }

    @Override
    protected void onBeforeFragmentExitAnim() {
        View rootView = mRootView;
        VibratorSeekbar seekBar = (VibratorSeekbar) rootView.findViewById(ViewIds.sb_progress);
        // The seek bar is hidden before the exit animation; initView makes it visible again.
        seekBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The presenter created here is replaced later by setPresenter in initData.
        initColorPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the strength, so programmatic setProgress calls update the
        // label alone. Example: progress 75 gives alpha 0.75.
        if (fromUser && mCurrentColorBean != null) {
            ColorBean currentBean = mCurrentColorBean;

            currentBean.setBlendAlpha((float) progress / 100.0F);
        }

        TextView tvAlpha = mTvAlpha;

        tvAlpha.setVisibility(View.VISIBLE);
        tvAlpha = mTvAlpha;

        tvAlpha.setText((CharSequence) String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.logError(ColorsFragment.super.TAG, "onStopTrackingTouch");
        ColorBean currentBean = mCurrentColorBean;
        if (currentBean != null) {
            // The strength is stored per color id and rendered only on release, not at every drag
            // step.
            BeautyConfig.setColorFilterValue(currentBean.getId(), mActivity, currentBean.getBlendAlpha());
            loadEffectBitmap(currentBean);
        }

    }

    @Override
    protected void onTouchOri(MotionEvent event) {
        BaseTuneController tuneController = null;
        // Holding the button shows
        // the original image and releasing it (or a cancelled press) restores the edited render.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                tuneController = mColorsGLTool;
                // Dismisses the compare tip before switching to the original image.
                tuneController.showOriginal();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tuneController = mColorsGLTool;
                tuneController.showRedraw();
        }
    }

    public final void setCurrentSelected(ColorsExpandableGroup colorsGroup, ColorBean colorBean) {
        // Also records the owning group so that the expand listener collapses it when another
        // group opens.
        mLastFilterExpandableGroup = colorsGroup;
        ColorBean currentBean = mCurrentColorBean;
        if (currentBean != null) {
            // The previous bean is cleared first, so only one bean holds the selected flag through
            // this method.
            currentBean.setSelected(false);
        }

        colorBean.setSelected(true);
        mCurrentColorBean = colorBean;
    }

    public final void setMColorsPresenter(ColorPresenter presenter) {
        mColorsPresenter = presenter;
    }

    @Override
    protected void statisticsCancel() {
        StringValidator.validate("tools_colors_discard");
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("tools_colors_save");
        ColorBean currentBean = mCurrentColorBean;

        String colorId = currentBean.getId();
        String saveColor;
        // The id's prefix picks the analytics color name; prefixes are checked in this order and
        // the first match wins.
        if (StringsKt.startsWith((CharSequence) colorId, 'R', false)) {
            StringValidator.validate("tools_colors_save_red");
            saveColor = "red";
        } else {
            currentBean = mCurrentColorBean;
            colorId = currentBean.getId();
            if (StringsKt.startsWith((CharSequence) colorId, 'C', false)) {
                StringValidator.validate("tools_colors_save_cyan");
                saveColor = "cyan";
            } else {
                currentBean = mCurrentColorBean;
                colorId = currentBean.getId();
                if (StringsKt.startsWith((CharSequence) colorId, 'B', false)) {
                    StringValidator.validate("tools_colors_save_blue");
                    saveColor = "blue";
                } else {
                    currentBean = mCurrentColorBean;
                    colorId = currentBean.getId();
                    // The purple and pink ids share their first letter, so two-letter prefixes are
                    // needed to tell them apart.
                    if (StringsKt.startsWith((CharSequence) colorId, (CharSequence) "Pu", false)) {
                        StringValidator.validate("tools_colors_save_purple");
                        saveColor = "purple";
                    } else {
                        currentBean = mCurrentColorBean;
                        colorId = currentBean.getId();
                        if (StringsKt.startsWith((CharSequence) colorId, 'F', false)) {
                            StringValidator.validate("tools_colors_save_fuchsia");
                            saveColor = "fuchsia";
                        } else {
                            currentBean = mCurrentColorBean;
                            colorId = currentBean.getId();
                            if (StringsKt.startsWith((CharSequence) colorId, (CharSequence) "Pi", false)) {
                                StringValidator.validate("tools_colors_save_pink");
                                saveColor = "pink";
                            } else {
                                currentBean = mCurrentColorBean;
                                colorId = currentBean.getId();
                                if (StringsKt.startsWith((CharSequence) colorId, 'O', false)) {
                                    StringValidator.validate("tools_colors_save_orange");
                                    saveColor = "orange";
                                } else {
                                    currentBean = mCurrentColorBean;
                                    colorId = currentBean.getId();
                                    if (StringsKt.startsWith((CharSequence) colorId, 'Y', false)) {
                                        StringValidator.validate("tools_colors_save_yellow");
                                        saveColor = "yellow";
                                    } else {
                                        currentBean = mCurrentColorBean;
                                        colorId = currentBean.getId();
                                        if (StringsKt.startsWith((CharSequence) colorId, 'G', false)) {
                                            StringValidator.validate("tools_colors_save_green");
                                            saveColor = "green";
                                        } else {
                                            // An id matching no prefix is reported with an empty
                                            // color name.
                                            saveColor = "";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        PageNavigator.getInstance().track(EventBuilder.create("func_use_colors").put("save_color", saveColor));
    }

    @Override
    public void unlockFunction(boolean unlocked) {
        super.unlockFunction(unlocked);
        // The event is posted only when the unlock did not succeed.
        if (!unlocked) {
            EventBus.getDefault().post(new FeatureUnlockEvent(PurchaseInfo.PurchaseFeature.COLORS, 8));
        }

        // A successful unlock moves the seek-bar layout back to rest.
        if (unlocked) {
            hideSBBtnAnim();
        }

    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call returns a new fragment with no arguments.
         */
        public final ColorsFragment newInstance() {
            return new ColorsFragment();
        }
    }
}

/*
 * Runs the teeth retouch screen, which has a brush tab that paints whitening strokes on a
 * FilterPreviewView and an align tab with three strength buttons whose effect comes from a
 * FacePresenter. initWidgets binds the views and creates the GL tool, then initData builds the
 * presenter around that tool, starts face detection and applies the first whitening and strength
 * 0. The presenter reports back through the listener field: readiness unlocks the multi-face
 * picker, detection can jump straight into the align tab for a deep link, updates close the
 * loading dialog, and a result bitmap finishes the edit. Switching tabs swaps two containers with
 * chained slide-and-fade animations. Save and purchase gating look only at whether an alignment
 * strength is applied.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.makeup.widget.MultipleFaceSelectLayout;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.WhitenFunctionModel;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.fragment.deeplink.EditRouterParams;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.presenter.FacePresenter;
import com.draderia.autoeditor.penadjust.SeekBarPanel;
import com.draderia.autoeditor.filterrender.FilterPreviewView;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.dialog.VerticalSeekBar;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.ArrayList;
import java.util.List;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

/**
 * Works with the base scrawl fragment's shared state, mainly mScrawlGLTool, mCurrentMode,
 * mLastMode and the undo, redo and compare buttons, and adds a second, tab-level state in
 * mCurrentAllMode.
 */
public class WhitenFragment extends BaseScrawlFragment<FilterPreviewView>
{

    /**
     * The two values of mCurrentAllMode: the brush (whiten) tab and the alignment tab.
     */
    private static final int    MODE_WHITEN_ALL       = 1;
    private static final int    MODE_ALIGN_ALL        = 2;

    /**
     * Marker searched for inside the deep link's original base URL, and also sent as the second
     * purchase-event source.
     */
    private static final String DEEP_LINK_TEETH_ALIGN      = "f_teeth_align";
    /**
     * Argument key for the alignment strength that a deep link asks to preselect;
     * onSaveParamsBundle writes the same string as a literal.
     */
    private static final String DEEP_LINK_TEETH_ALIGN_MODE = "teeth_align_mode";

    /**
     * Created in initData; most callers dereference it without a null check, so they must not run
     * before initData. isLock is the exception and treats null as "strength applied".
     */
    private FacePresenter       whitenPresenter;
    private RelativeLayout      mMultipleFaceLayout;
    private MultipleFaceSelectLayout mMultipleFaceSelectLayout;
    private ImageButton         mBtnMultiFace;
    /**
     * Both transform methods return early when this already names their target tab, which keeps
     * the container animations from replaying on repeated touches.
     */
    private int                 mCurrentAllMode       = MODE_WHITEN_ALL;
    /**
     * In practice the whiten-container animations use 300 ms and the align-container animations
     * use 200 ms, whatever the constant name says.
     */
    private final int           TIME_CONTAINER_SHOW   = 300;
    private final int           TIME_CONTAINER_DISMISS= 200;
    /**
     * Pixel offset read in initWidgetData; the whiten container moves by its negative (to the
     * left), the align container by its positive (to the right).
     */
    private float               mtransXDistance       = 0f;
    private RelativeLayout      mBtnAlignSelect;
    private RelativeLayout      mBtnWhitenSelect;
    private ImageView           ivWhiten;
    /**
     * Set when the align tab is opened while the pen-size panel is still up; the panel's dismiss
     * listener then plays the delayed whiten-container exit and clears it.
     */
    private boolean             mShouldDismissWhiten  = false;
    /**
     * Stays false until the presenter calls onReady; until then the multi-face picker cannot open
     * and a deep-link strength is applied at detection time instead of after a face is picked.
     */
    private boolean             mShouldShowMultifaceLayout = false;
    private TextView            tvWhiten;
    private ImageView           mPurchaseIcon;

    private LinearLayout mLlWhitenContainer;
    private ImageView   mIvWhitenBgNormal;
    private ImageView   mIvWhitenBgSellect;
    private LinearLayout mLlAlignContainer;
    private ImageView   mIvAlignBgNormal;
    private ImageView   mIvAlignBgSelect;

    private CommonProgressDialog mProcessDialog;
    private TextView        mTvAlignSelect;
    private TextView        mTvWhitenSelect;
    private ImageView       mIvRedDotAlign;

    private RelativeLayout mSeekBarContainer;
    private VerticalSeekBar mWhitenSeekbar;
    private TextView        mtvWhitenSeekbar;
    /**
     * Last alpha sent to the GL tool, on a 0 to 1 scale. It starts at 1 to match the seek bar's
     * initial progress of 100, so a callback at 100 changes nothing.
     */
    private float           currentAlpha           = 1;
    /**
     * Deep-link strength from the arguments (0 when absent), plus a flag so
     * initAlignModeByDeepLink applies it only once.
     */
    private int             mCacheDeepLinkAlignMode= 0;
    private boolean         mDeepLinkAlignModeUsed = false;

    private ImageView       mIvNone;
    private ImageView       mIvNatural;
    private ImageView       mIvStrong;
    private TextView        mTvNone;
    private TextView        mTvNatural;
    private TextView        mTvStrong;
    /**
     * Set by the first brush stroke and reported as "whiten_use" on save.
     */
    private boolean         isUseWhiten;
    /**
     * Records that the premium hint was hidden to make room for the face picker, so face selection
     * or confirm can put it back.
     */
    private boolean         shouldHidePremium      = false;

    private DealFaceDialog dealFaceDialog;
    /**
     * Callbacks from the FacePresenter.
     */
    FacePresenter.FaceCallback listener = new FacePresenter.FaceCallback()
    {
        public void onResultBitmap(NativeBitmap nativeBitmap)
        {
            // Hands the finished bitmap to the edit controller, then calls the base class ok
            // directly. That skips this class's ok override, so the intercept check and the save
            // events there do not run on this path.
            mEditController.setEditBitmap(nativeBitmap);
            WhitenFragment.super.ok();

        }

        @Override
        public void onUpdated()
        {
            // Closes the dialog that handleAlignEffect opened. Both calls hop to the main thread
            // themselves.
            dismissLoading();
            checkShowOriBtn();
        }

        @Override
        public void onReady()
        {
            mShouldShowMultifaceLayout = true;
        }

        @Override
        public void onFacesDetected(FaceData faceData)
        {
            // A teeth-align deep link opens the align tab as soon as faces are known. If the
            // presenter is not ready yet, the cached strength is applied here. Otherwise it is
            // applied in onFaceSelected, after the user picks a face.
            if (isTeethAlignDeepLink()) {
                removeRedDotEyebrow();
                transformAlignMode();
            }
            if (!mShouldShowMultifaceLayout) {
                initAlignModeByDeepLink();
            }
        }

        @Override
        public void onNoFaceDetected()
        {
            // The dialog is built and shown on the main thread. The early return keeps a second
            // dialog from stacking on one that is already open.
            SingleThreadUtil.runOnMainThread(() -> {
                try {
                    if(dealFaceDialog != null && dealFaceDialog.isShowing()){
                        return;
                    }
                    dealFaceDialog = new DealFaceDialog.Builder()
                            .setSubtitleText(mActivity.getResources().getString(StringRes.deal_face_subtitle))
                            .setButtonText(mActivity.getResources().getString(StringRes.deal_face_button))
                            .setImageVisible(true)
                            .setSecondaryVisible(true)
                            .setButtonVisible(true)
                            .create(mActivity);
                    dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm sends the user back to the brush tab, but only when a
                            // sub-function listener is set.
                            if (mOnSubFunctionEventListener != null) {
                                transformWhitenMode();
                            }
                        }

                        @Override
                        public void onTitleClick() {

                        }
                    });
                    dealFaceDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * The compare button is shown when either an alignment strength is applied or brush strokes
     * can be undone. INVISIBLE, not GONE, keeps its layout space.
     */
    private void checkShowOriBtn() {
        SingleThreadUtil.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (whitenPresenter.hasStrengthApplied() ||  mScrawlGLTool.canUndo()) {
                    btnOri.setVisibility(View.VISIBLE);
                } else {
                    btnOri.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Only an applied alignment strength brings up the premium hint; brush strokes alone never
     * trigger it from here.
     */
    private void checkPremium() {
        if(whitenPresenter.hasStrengthApplied()){
            showPremiumFeatureHintAnimator();
        }else{
            if(isShowingHint){
                hidePremiumHint();
            }
        }
    }


    /**
     * After an unlock, the purchase badge is recomputed so it reflects the new entitlement.
     */
    @Override
    public void unlockFunction(boolean isVideo)
    {
        super.unlockFunction(isVideo);
        checkPresetsPurchaseIv(mPurchaseIcon);
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new WhitenFunctionModel();
    }

    /**
     * Saves the presenter's current alignment strength under the same key that initData reads from
     * the arguments.
     */
    @Override
    protected void onSaveParamsBundle(Bundle saveBundle)
    {
        super.onSaveParamsBundle(saveBundle);
        if (saveBundle != null) {
            saveBundle.putInt("teeth_align_mode", whitenPresenter.getCurrentStrength());
        }
    }

    /**
     * Built lazily on the first call and reused afterwards, so feature and source are fixed from
     * then on.
     */
    @Override
    protected PurchaseInfo createPurchaseInfo()
    {
        if (mPurchaseInfo == null)
        {
            mPurchaseInfo = new PurchaseInfo();
            mPurchaseInfo.feature = getPurchaseType();
            mPurchaseInfo.source = getBillingSku();
        }
        return mPurchaseInfo;
    }

    /**
     * SKU lookup with a fallback; the fallback is the same product id that isLock and
     * checkPresetsPurchaseIv query directly.
     */
    private String getBillingSku() {
        return PurchaseUtils.getSkuOrDefault(PurchaseInfo.PurchaseFeature.TEETH,
                "com.draderia.autoeditor.unlock_teeth");
    }

    /**
     * The label shows progress/10 with integer division: 100 shows "10" and 55 shows "5". The GL
     * tool receives progress/100f, so 55 becomes 0.55.
     */
    private void initWhitenVerticalSeekbar(View rootView)
    {
        mSeekBarContainer = (RelativeLayout) rootView.findViewById(IdRes.rl_seekbar_container);
        mWhitenSeekbar = (VerticalSeekBar) rootView.findViewById(IdRes.seekbar_whiten);
        mtvWhitenSeekbar = (TextView) rootView.findViewById(IdRes.tv_whiten_seekbar);
        mWhitenSeekbar.setProgress(100);
        mtvWhitenSeekbar.setText(String.valueOf(mWhitenSeekbar.getProgress()/10));

        mWhitenSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // The alpha goes through setRadius, bracketed by refreshEmpty and refreshTune and
                // followed by a render request. The equality check skips that whole re-render when
                // the value has not changed.
                if (mScrawlGLTool != null)
                {
                    float alpha = progress / 100f;
                    if (alpha == currentAlpha)
                    {
                        return;
                    }
                    currentAlpha = alpha;
                    mScrawlGLTool.refreshEmpty();
                    mScrawlGLTool.setRadius(currentAlpha);
                    mScrawlGLTool.refreshTune();
                    mScrawlGLTool.requestRender();
                }
                // The label is updated even when the GL tool is not yet created.
                mtvWhitenSeekbar.setText(String.valueOf(mWhitenSeekbar.getProgress()/10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });
    }

    /**
     * Binds the views and registers this fragment as the touch listener for the brush button, both
     * tab buttons and the three strength icons, so every one of them is routed through onTouch.
     */
    private void initViews(View rootView)
    {
        TextView title = rootView.findViewById(IdRes.tv_whiten_title);
        title.setText(StringRes.whiten_title);
        mMultipleFaceLayout = (RelativeLayout) rootView.findViewById(IdRes.rl_multiple_face);
        rootView.findViewById(IdRes.btn_whiten).setOnTouchListener(this);
        ivWhiten =rootView.findViewById(IdRes.iv_whiten);
        tvWhiten = rootView.findViewById(IdRes.tv_whiten);
        ivWhiten.setImageResource(DrawableRes.ic_whiten_selected);
        tvWhiten.setTextColor(getResources().getColor(ColorRes.text_selected));

        TextView penSizeBtn = rootView.findViewById(IdRes.tv_pen_size);
        addPenSizeAdjustFunction(rootView, penSizeBtn);
        mIvRedDotAlign = (ImageView) rootView.findViewById(IdRes.iv_red_dot_align);
        mLlWhitenContainer = (LinearLayout) rootView.findViewById(IdRes.ll_whiten_container);
        mLlAlignContainer = (LinearLayout) rootView.findViewById(IdRes.ll_align_container);
        mIvNone = (ImageView) rootView.findViewById(IdRes.iv_align_none);
        mIvNatural = (ImageView) rootView.findViewById(IdRes.iv_align_natural);
        mIvStrong = (ImageView) rootView.findViewById(IdRes.iv_align_strong);
        mBtnWhitenSelect = (RelativeLayout) rootView.findViewById(IdRes.rl_whiten_select);
        mBtnAlignSelect = (RelativeLayout) rootView.findViewById(IdRes.rl_align_select);
        mBtnAlignSelect.setOnTouchListener(this);
        mBtnWhitenSelect.setOnTouchListener(this);
        mTvWhitenSelect = (TextView) rootView.findViewById(IdRes.tv_whiten_select);
        mTvAlignSelect = (TextView) rootView.findViewById(IdRes.tv_align_select);
        mPurchaseIcon = (ImageView) rootView.findViewById(IdRes.iv_purchase_icon);

        mSeekBarContainer = (RelativeLayout) rootView.findViewById(IdRes.rl_seekbar_container);
        mWhitenSeekbar = (VerticalSeekBar) rootView.findViewById(IdRes.seekbar_whiten);
        mtvWhitenSeekbar = (TextView) rootView.findViewById(IdRes.tv_whiten_seekbar);

        mIvNone = (ImageView) rootView.findViewById(IdRes.iv_align_none);
        mIvNatural = (ImageView) rootView.findViewById(IdRes.iv_align_natural);
        mIvStrong = (ImageView) rootView.findViewById(IdRes.iv_align_strong);

        mTvNone = (TextView) rootView.findViewById(IdRes.tv_align_none);
        mTvNatural = (TextView) rootView.findViewById(IdRes.tv_align_natural);
        mTvStrong = (TextView) rootView.findViewById(IdRes.tv_align_strong);

        mIvNone.setOnTouchListener(this);
        mIvNatural.setOnTouchListener(this);
        mIvStrong.setOnTouchListener(this);

        mIvAlignBgNormal = (ImageView) rootView.findViewById(IdRes.iv_align_bg_normal);
        mIvAlignBgSelect = (ImageView) rootView.findViewById(IdRes.iv_align_bg_select);

        mIvWhitenBgNormal = (ImageView) rootView.findViewById(IdRes.iv_whiten_bg_normal);
        mIvWhitenBgSellect = (ImageView) rootView.findViewById(IdRes.iv_whiten_bg_select);

        initMultiFace(rootView);
        initWhitenVerticalSeekbar(rootView);
        // Sets only the tab text colours and the mode flag; the containers keep their
        // layout-defined state.
        initWhitenMode();

        checkPresetsPurchaseIv(mPurchaseIcon);

        // The align tab's red dot shows only while RedDotManager still holds a FilterBeautyDot;
        // removeRedDotEyebrow clears it.
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterBeautyDot.class),
                new View[]{mIvRedDotAlign});

        // Completes a tab switch that transformAlignMode delayed because the pen-size panel was
        // open.
        mPenSizeAdjustController.setDismissListener(new SeekBarPanel.OnSeekbarDismissListener()
        {

            @Override
            public void onSeekbarDismiss()
            {
                if (mShouldDismissWhiten)
                {
                    dismissWhitenContainerAnim();
                    mShouldDismissWhiten = false;
                }
            }
        });
        StringValidator.validate("retouch_teeth_enter");
    }

    /**
     * Resets the tab flag and colours the brush tab as selected; it does not touch the GL tool or
     * the containers.
     */
    private void initWhitenMode() {
        mCurrentAllMode = MODE_WHITEN_ALL;
        mTvWhitenSelect.setTextColor(mActivity.getResources().getColor(ColorRes.text_selected));
        mTvAlignSelect.setTextColor(mActivity.getResources().getColor(ColorRes.tab_text_normal));
    }

    // Align modes: 0 = none, 1 = strong, 2 = natural
    private void initAlignViewByMode(int alignMode) {
        int normalAlignBgRes = DrawableRes.ic_align_strong_normal;
        int normalNaturalBgRes = DrawableRes.ic_align_natural_normal;
        int selectNaturalBgRes = DrawableRes.ic_align_natural_selected;
        int selectAlignBgRes = DrawableRes.ic_align_strong_selected;
        int normalNoneBgRes = DrawableRes.ic_align_none_normal;
        int selectNoneBgRes = DrawableRes.ic_align_none_selected;
        int selectTextColorRes = ColorRes.text_selected;
        int normalTextColorRes = ColorRes.align_text_normal;
        switch (alignMode) {
            case 0:
                mIvNone.setImageResource(selectNoneBgRes);
                mTvNone.setTextColor(mActivity.getResources().getColor(selectTextColorRes));
                mIvNatural.setImageResource(normalNaturalBgRes);
                mTvNatural.setTextColor(mActivity.getResources().getColor(normalTextColorRes));
                mIvStrong.setImageResource(normalAlignBgRes);
                mTvStrong.setTextColor(mActivity.getResources().getColor(normalTextColorRes));
                break;
            case 2:
                mIvNone.setImageResource(normalNoneBgRes);
                mTvNone.setTextColor(mActivity.getResources().getColor(normalTextColorRes));
                mIvNatural.setImageResource(selectNaturalBgRes);
                mTvNatural.setTextColor(mActivity.getResources().getColor(selectTextColorRes));
                mIvStrong.setImageResource(normalAlignBgRes);
                mTvStrong.setTextColor(mActivity.getResources().getColor(normalTextColorRes));
                break;
            case 1:
                mIvNone.setImageResource(normalNoneBgRes);
                mTvNone.setTextColor(mActivity.getResources().getColor(normalTextColorRes));
                mIvNatural.setImageResource(normalNaturalBgRes);
                mTvNatural.setTextColor(mActivity.getResources().getColor(normalTextColorRes));
                mIvStrong.setImageResource(selectAlignBgRes);
                mTvStrong.setTextColor(mActivity.getResources().getColor(selectTextColorRes));
                break;
        }
    }

    /**
     * Creates the GL tool that initData later hands to the FacePresenter and attaches to, so it
     * has to run before initData.
     */
    private void initWidgetData()
    {
        mScrawlGLTool = new FilterPreviewView(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
        initGLTool();
        mtransXDistance = mActivity.getResources().getDimensionPixelSize(DimenRes.whiten_container_trans_x);

        isEditNeedPremiumAnimVA = true;
    }

    /**
     * True only when the fragment was entered by a deep link that was not interrupted, its params
     * exist, and the original base URL contains the teeth-align marker.
     */
    private boolean isTeethAlignDeepLink() {
        if (!isDeepLinkIn() || isDeepLinkAutoInterrupt()) {
            return false;
        }
        EditRouterParams deepLinkParams = getDeepLinkParams();
        if (deepLinkParams == null) {
            return false;
        }
        String originalUrl = deepLinkParams.getOriginalBaseUrl();
        return originalUrl != null && originalUrl.contains(DEEP_LINK_TEETH_ALIGN);
    }

    /**
     * One-shot: after the cached strength is applied once, later face detections and face
     * selections no longer override the user's choice.
     */
    private void initAlignModeByDeepLink() {
        if (isTeethAlignDeepLink() && !mDeepLinkAlignModeUsed) {
            chooseAlignMode(mCacheDeepLinkAlignMode);
            mDeepLinkAlignModeUsed = true;
        }
    }

    /**
     * On ACTION_DOWN the brush is switched to severe scrawl if another mode was active. Every
     * event then goes to the base area-preview handler, whose result becomes onTouch's return
     * value.
     */
    private boolean onTouchWhiten(MotionEvent motionEvent)
    {
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (mCurrentMode != Mode.SCRAWL_SEVERE)
                {
                    scrawlSevereBtnSelected();
                }
                break;
        }
        return super.onTouchShowScrawlAreaAnim(motionEvent);
    }

    /**
     * Undoes what transformAlignMode did. It reattaches the tool listener and shows the alpha seek
     * bar only when there are undoable strokes; undo and redo follow the same rule. It hides the
     * multi-face button, then starts the align exit, whose end starts the whiten entrance.
     */
    private void transformWhitenMode()
    {
        if (mCurrentAllMode == MODE_WHITEN_ALL)
        {
            return;
        }
        if(null != mScrawlGLTool){
            mScrawlGLTool.attachListener();
            if (mScrawlGLTool.canUndo())
            {
                showAlphaSeekBar();
            }
        }
        toggleUnDoReDoVisibility(true);
        mBtnMultiFace.setVisibility(View.INVISIBLE);
        initWhitenMode();
        dismissAlignContainerAnim();
    }

    /**
     * Stays on the brush tab when the presenter has no face. If the pen-size panel is active, the
     * previous mode is restored first.
     */
    private void transformAlignMode()
    {
        if (whitenPresenter.checkNoFace()) {
            return;
        }
        if (mCurrentAllMode == MODE_ALIGN_ALL)
        {
            return;
        }
        if (mCurrentMode == Mode.PEN_SIZE_ADJUST)
        {
            selectLastMode();
        }
        dismissAlphaSeekBar();
        // The tool's listener is cleared, undo and redo are hidden, and the alpha seek bar is
        // hidden while the align tab is shown.
        toggleUnDoReDoVisibility(false);
        if (mScrawlGLTool != null) {
            mScrawlGLTool.clearListener();
        }
        mCurrentAllMode = MODE_ALIGN_ALL;
        whitenPresenter.updateResultBitmap();
        mPenSizeAdjustController.deactivate();
        mTvAlignSelect.setTextColor(mActivity.getResources().getColor(ColorRes.text_selected));
        mTvWhitenSelect.setTextColor(mActivity.getResources().getColor(ColorRes.tab_text_normal));
        // This is checked after selectLastMode. If the pen-size mode is still current, the whiten
        // exit waits for the panel to close; otherwise it starts now, and its end starts the align
        // entrance.
        if (mCurrentMode == Mode.PEN_SIZE_ADJUST)
        {
            mShouldDismissWhiten = true;
        } else
        {
            dismissWhitenContainerAnim();
        }
        showMultifaceLayout();
    }

    /**
     * Does nothing before onReady. After that it reveals the multi-face button and opens the
     * picker.
     */
    private void showMultifaceLayout()
    {
        if (!mShouldShowMultifaceLayout)
        {
            return;
        }
        if (mBtnMultiFace != null)
        {
            mBtnMultiFace.setVisibility(View.VISIBLE);
        }
        showMultipleFace();
    }

    /**
     * Slides the align container in from the right while fading it in. It is made visible at
     * animation start so the fade is seen.
     */
    private void showAlignContrainerAnim()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorTrans = ObjectAnimator.ofFloat(mLlAlignContainer, "translationX", mtransXDistance, 0);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(mLlAlignContainer, "alpha", 0f, 1f);
        animatorSet.play(objectAnimatorTrans).with(objectAnimatorAlpha);
        animatorSet.setDuration(TIME_CONTAINER_DISMISS);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                mLlAlignContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {

            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        animatorSet.start();
    }

    /**
     * Mirror of the align entrance: the whiten container slides in from the left over 300 ms.
     */
    private void showWhitenContrainerAnim()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorTrans = ObjectAnimator.ofFloat(mLlWhitenContainer, "translationX",
                -mtransXDistance, 0);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(mLlWhitenContainer, "alpha", 0f, 1f);
        animatorSet.play(objectAnimatorTrans).with(objectAnimatorAlpha);
        animatorSet.setDuration(TIME_CONTAINER_SHOW);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                mLlWhitenContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        animatorSet.start();
    }

    /**
     * Slides and fades the align container out to the right while cross-fading the tab
     * backgrounds. The whiten-normal and align-select images fade from 1 to 0; the whiten-select
     * and align-normal images go from 0.75 to 1.
     */
    private void dismissAlignContainerAnim()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorTrans = ObjectAnimator.ofFloat(mLlAlignContainer, "translationX", 0,
                mtransXDistance);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(mLlAlignContainer, "alpha", 1f, 0f);
        ObjectAnimator objectAnimatorWhitenBgNormal = ObjectAnimator.ofFloat(mIvWhitenBgNormal, "alpha", 1f, 0f);
        ObjectAnimator objectAnimatorWhitenBgSelect = ObjectAnimator.ofFloat(mIvWhitenBgSellect, "alpha", 0.75f, 1f);
        ObjectAnimator objectAnimatorAlignBgNormal = ObjectAnimator.ofFloat(mIvAlignBgNormal, "alpha", 0.75f, 1f);
        ObjectAnimator objectAnimatorAlignBgSelect = ObjectAnimator.ofFloat(mIvAlignBgSelect, "alpha", 1f, 0f);
        animatorSet.play(objectAnimatorTrans).with(objectAnimatorAlpha).with(objectAnimatorWhitenBgNormal)
                .with(objectAnimatorWhitenBgSelect).with(objectAnimatorAlignBgNormal).with(objectAnimatorAlignBgSelect);
        animatorSet.setDuration(TIME_CONTAINER_DISMISS);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                mIvWhitenBgNormal.setVisibility(View.VISIBLE);
                mIvWhitenBgSellect.setVisibility(View.VISIBLE);
                mIvAlignBgNormal.setVisibility(View.VISIBLE);
                mIvAlignBgSelect.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Only after the exit ends is the align container hidden and the whiten entrance
                // started, so the two containers never move at the same time. The two images that
                // faded to 0 are then hidden.
                mLlAlignContainer.setVisibility(View.INVISIBLE);
                showWhitenContrainerAnim();
                mIvWhitenBgNormal.setVisibility(View.INVISIBLE);
                mIvAlignBgSelect.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        animatorSet.start();
    }

    /**
     * Mirror of dismissAlignContainerAnim. The whiten container slides out to the left, the
     * background cross-fade runs the other way, and at the end the align entrance starts and the
     * two images that faded to 0 are hidden.
     */
    private void dismissWhitenContainerAnim()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorTrans = ObjectAnimator.ofFloat(mLlWhitenContainer, "translationX", 0,
               - mtransXDistance);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(mLlWhitenContainer, "alpha", 1f, 0f);
        ObjectAnimator objectAnimatorWhitenBgNormal = ObjectAnimator.ofFloat(mIvWhitenBgNormal, "alpha",  0.75f, 1f);
        ObjectAnimator objectAnimatorWhitenBgSelect = ObjectAnimator.ofFloat(mIvWhitenBgSellect, "alpha", 1f, 0f);
        ObjectAnimator objectAnimatorAlignBgNormal = ObjectAnimator.ofFloat(mIvAlignBgNormal, "alpha",  1f, 0f);
        ObjectAnimator objectAnimatorAlignBgSelect = ObjectAnimator.ofFloat(mIvAlignBgSelect, "alpha", 0.75f, 1f);
        animatorSet.play(objectAnimatorTrans).with(objectAnimatorAlpha).with(objectAnimatorWhitenBgNormal)
                .with(objectAnimatorWhitenBgSelect).with(objectAnimatorAlignBgNormal).with(objectAnimatorAlignBgSelect);
        animatorSet.setDuration(TIME_CONTAINER_SHOW);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                mIvWhitenBgNormal.setVisibility(View.VISIBLE);
                mIvWhitenBgSellect.setVisibility(View.VISIBLE);
                mIvAlignBgNormal.setVisibility(View.VISIBLE);
                mIvAlignBgSelect.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mLlWhitenContainer.setVisibility(View.INVISIBLE);
                showAlignContrainerAnim();
                mIvWhitenBgSellect.setVisibility(View.INVISIBLE);
                mIvAlignBgNormal.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        animatorSet.start();
    }

    /**
     * A new picker is built on every call and added to mMultipleFaceLayout. The premium hint is
     * hidden without animation while the picker is up, and shouldHidePremium remembers to restore
     * it.
     */
    private void showMultipleFace()
    {
        if(isShowingHint) {
            hidePremiumLayoutWithoutAnim();
            shouldHidePremium = true;
        }

        mMultipleFaceSelectLayout = new MultipleFaceSelectLayout(mActivity, false, new MultipleFaceSelectLayout.FaceSelectListener()
        {
            @Override
            public SparseArray<MakeupFaceData> getFaceData()
            {
                return whitenPresenter.getMakeupFaces();
            }

            @Override
            public void onFaceSelected(int faceIndex, boolean refreshRenderIfEmpty)
            {
                whitenPresenter.setFaceIndex(faceIndex);
                dismissMultipleFace();
                initAlignViewByMode(whitenPresenter.getCurrentStrength());
                initAlignModeByDeepLink();
                if(shouldHidePremium) {
                    showPremiumLayoutWithoutAnim();
                    shouldHidePremium = false;
                }
            }

            @Override
            public void onConfirm()
            {
                if(shouldHidePremium) {
                    showPremiumLayoutWithoutAnim();
                    shouldHidePremium = false;
                }
            }
        });

        whitenPresenter.refreshRenderer();
        mMultipleFaceSelectLayout.setMultipFaceTip(StringRes.multiple_face_tip);
        mMultipleFaceLayout.addView(mMultipleFaceSelectLayout);
    }

    /**
     * Removes the picker instance held in mMultipleFaceSelectLayout, which is the one created most
     * recently.
     */
    private void dismissMultipleFace()
    {
        mMultipleFaceLayout.removeView(mMultipleFaceSelectLayout);
    }

    /**
     * The multi-face button reopens the picker, subject to the same readiness gate as
     * showMultifaceLayout.
     */
    private void initMultiFace(View rootView)
    {
        mBtnMultiFace = (ImageButton) rootView.findViewById(IdRes.btn_multi_face);
        mBtnMultiFace.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMultifaceLayout();
            }
        });
    }

    /**
     * Undo and redo are shown together only when visibility is requested and the tool can undo; in
     * every other case both are hidden.
     */
    private void toggleUnDoReDoVisibility(boolean visible)
    {
        if (visible && (mScrawlGLTool != null && mScrawlGLTool.canUndo()))
        {
            ViewUtils.setVisible(true, new View[]{btnUndo});
            ViewUtils.setVisible(true, new View[]{btnRedo});
        } else
        {
            ViewUtils.setVisible(false, new View[]{btnUndo});
            ViewUtils.setVisible(false, new View[]{btnRedo});
        }
    }

    /**
     * Not locked when no alignment strength is applied, since brush strokes alone are free.
     * Otherwise it checks an existing unlock, then a free use, then the base rule.
     */
    @Override
    protected boolean isLock(boolean trackChoose)
    {
        if (whitenPresenter != null && !whitenPresenter.hasStrengthApplied())
        {
            return false;
        }
        if (ProxyManager.getGate().isUnlocked("com.draderia.autoeditor.unlock_teeth"))
        {
            return false;
        }
        else if (PurchaseUtils.hasFreeCount("com.draderia.autoeditor.unlock_teeth"))
        {
            // A free use is consumed only on a tracked choose. With one free use left, an
            // untracked call returns unlocked and still leaves the count at one.
            if (trackChoose)
            {
                PurchaseUtils.consumeFree("com.draderia.autoeditor.unlock_teeth");
            }
            return false;
        }
        return super.isLock(trackChoose);
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType()
    {
        return PurchaseInfo.PurchaseFeature.TEETH;
    }

    /**
     * Function name string that this fragment returns to the base class.
     */
    @Override
    protected String getEditFucName() {
        return "teeth";
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_whiten;
    }

    @Override
    protected View getPremiumBottomBar() {
        return mRootView.findViewById(IdRes.premium_bottom_bar);
    }

    /**
     * After the base class restores mLastMode, a restored severe-scrawl mode also needs this
     * fragment's own brush highlight and tool setting.
     */
    @Override
    protected void selectLastMode()
    {

        super.selectLastMode();
        switch (mLastMode)
        {
            case SCRAWL_SEVERE:
            {
                scrawlSevereBtnSelected();
                break;
            }
        }

    }

    /**
     * clearIconStatus must run before mCurrentMode changes, because it resets the whiten icon only
     * while the old mode is still SCRAWL_SEVERE.
     */
    private void scrawlSevereBtnSelected()
    {
        clearIconStatus();
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.useSevereScrawl();
        ivWhiten.setImageResource(DrawableRes.ic_whiten_selected);
        tvWhiten.setTextColor(getResources().getColor(ColorRes.text_selected));
    }

    @Override
    protected void clearIconStatus()
    {
        super.clearIconStatus();
        // Resolves the normal button colour used when the brush is deselected.
        ColorStateList colorBtnNormal = this.getResources().getColorStateList(ColorRes.btn_text_normal);
        if (mCurrentMode == Mode.SCRAWL_SEVERE)
        {
            ivWhiten.setImageResource(DrawableRes.ic_whiten_normal);
            tvWhiten.setTextColor(colorBtnNormal);
        }
    }

    /**
     * After any stroke change, the alpha seek bar follows whether strokes can be undone, then the
     * compare button and the premium hint are re-evaluated.
     */
    @Override
    protected void updateButtonStatus()
    {
        super.updateButtonStatus();
        if(mScrawlGLTool.canUndo()){
            showAlphaSeekBar();
        }else{
            dismissAlphaSeekBar();
        }
        checkShowOriBtn();
        checkPremium();
    }

    /**
     * Hides the alpha seek bar while a stroke is in progress; updateButtonStatus brings it back
     * afterwards.
     */
    @Override
    protected void refreshUIWhenTouchDown()
    {
        super.refreshUIWhenTouchDown();
        dismissAlphaSeekBar();
    }

    private void dismissAlphaSeekBar()
    {
        mSeekBarContainer.setVisibility(View.INVISIBLE);
    }

    private void showAlphaSeekBar()
    {
        mSeekBarContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean hasLibraryBtn()
    {
        return true;
    }

    /**
     * Sets the flag that statisticsOk reports as "whiten_use".
     */
    @Override
    protected void onScrawlStart()
    {
        super.onScrawlStart();
        isUseWhiten = true;
    }


    /**
     * Opens the help activity with a numeric source extra, on top of the base class behaviour.
     */
    @Override
    protected void go2VideoHelp()
    {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 8);
        startActivity(intent);
        StringValidator.validate("retouch_whiten_tutorial");
    }


    /**
     * Reports whether the brush was used, as "1" or "0", along with the presenter's strength
     * summary. The use event fires when there is either undo or redo history.
     */
    @Override
    protected void statisticsOk()
    {
        super.statisticsOk();

        StringValidator.validate("retouch_whiten_save");

        PageNavigator.getInstance().report(EventBuilder.create("func_use_teeth")
                .put("whiten_use", isUseWhiten? "1":"0")
                .put("align_level", whitenPresenter.getStrengthSummary()));

        if(mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()){
            StringValidator.validate("retouch_whiten_use");
        }
    }


    /**
     * Logs the discard event, and the use event when undo or redo history exists.
     */
    @Override
    protected void statisticsCancel()
    {
        StringValidator.validate("retouch_whiten_discard");

        if(mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()){
            StringValidator.validate("retouch_whiten_use");
        }
    }

    /**
     * The intercept check comes first, so an intercepted save sends no events. The whiten and
     * align events depend on undo history and applied strength respectively.
     */
    @Override
    protected void ok() {
        if (isSaveIntercepted()) {
            return;
        }
        StringValidator.validate("retouch_teeth_save");
        if (mScrawlGLTool.canUndo()) {
            StringValidator.validate("retouch_teeth_save_whiten");
        }
        if (whitenPresenter.hasStrengthApplied()) {
            StringValidator.validate("retouch_teeth_save_align");
        }
        super.ok();
    }

    /**
     * Fills the source fields in the given params object and returns that same object.
     */
    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams params)
    {
        params.setSource0("f_teeth")
                .setSource1(WhitenFragment.DEEP_LINK_TEETH_ALIGN);
        return params;
    }

    /**
     * Only the multi-face button is added to the hint reminder animation's follow targets.
     */
    @Override
    protected List<View> getAdditionalTargetFollowHintReminderAnimator()
    {
        List<View> followList = new ArrayList<>();
        followList.add(mBtnMultiFace);
        return followList;
    }



    /**
     * Always true, requesting that deep-link auto flows be interrupted for this fragment.
     */
    @Override
    protected boolean ifNeedInterruptDeepLinkAuto() {
        return true;
    }

    /**
     * Gives the brush hint its first-time check, keyed by the given preference name, once the
     * attach animation has finished.
     */
    @Override
    protected void onFragmentAttachAnimEnd()
    {
        super.onFragmentAttachAnimEnd();
        checkFirstShowBrushHint("IS_FIRST_WHITEN_BRUSH_HINT");
    }

    @Override
    protected boolean needShowBrushHint()
    {
        return true;
    }

    /**
     * Prefers a shared unlock presenter for this SKU and falls back to the reward-video presenter
     * when none exists.
     */
    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        UnlockContract.Presenter presenter = getSharedUnlockPresenterImpl(getBillingSku());
        return presenter == null ? getRewardVideoUnlockPresenterImpl() : presenter;
    }

    /**
     * Views are bound before the GL tool is created. The seek bar listener's null check covers the
     * window between the two steps.
     */
    @Override
    protected void initWidgets()
    {
        super.initWidgets();
        initViews(mRootView);
        initWidgetData();
    }

    /**
     * Relies on mScrawlGLTool from initWidgets. It caches the deep-link strength, builds the
     * presenter around the source bitmap, starts detection and applies an initial whitening.
     */
    @Override
    protected void initData(Bundle savedInstanceState, Bundle paramsBundle)
    {
        super.initData(savedInstanceState, paramsBundle);
        if (getArguments() != null) {
            mCacheDeepLinkAlignMode = getArguments().getInt(DEEP_LINK_TEETH_ALIGN_MODE, 0);
        }
        whitenPresenter = new FacePresenter(mGLSurfaceView, mEditController.getSourceBitmap(), listener, mScrawlGLTool);
        mScrawlGLTool.attachListener();
        whitenPresenter.detectFaces(mActivity);
        whitenPresenter.applyTeethWhitening(mEditController.getSourceBitmap(), false, false);
        // chooseAlignMode skips the work when the presenter already reports strength 0. The
        // following call then highlights "none" either way.
        chooseAlignMode(0);
        initAlignViewByMode(0);
        PageNavigator.getInstance().report(EventBuilder.create("func_enter_teeth"));
    }

    /**
     * Align icons and tab buttons act on every touch event they receive, not only ACTION_DOWN, and
     * return true to consume it. The guard in chooseAlignMode stops a strength that is already
     * current from being applied again.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == IdRes.iv_align_natural) {
            chooseAlignMode(2);
        } else if (view.getId() == IdRes.iv_align_none) {
            chooseAlignMode(0);
        } else if (view.getId() == IdRes.iv_align_strong) {
            chooseAlignMode(1);
        } else if (view.getId() == IdRes.rl_align_select) {
            removeRedDotEyebrow();
            transformAlignMode();
        } else if (view.getId() == IdRes.btn_whiten) {
            return onTouchWhiten(motionEvent);
        } else if (view.getId() == IdRes.rl_whiten_select) {
            transformWhitenMode();
        } else {
            return super.onTouch(view, motionEvent);
        }
        return true;
    }

    /**
     * Hides the align tab's dot and deletes its record, so the hasRedDotOfType check in initViews
     * no longer shows it next time.
     */
    private void removeRedDotEyebrow() {
        if (mIvRedDotAlign != null) {
            mIvRedDotAlign.setVisibility(View.GONE);
        }
        RedDotManager.instance.removeDot(RedDot.FilterDot.FilterBeautyDot.class.getName());
    }

    /**
     * Compares against the presenter's current strength, so choosing the active option neither
     * redraws the buttons nor reapplies the effect.
     */
    private void chooseAlignMode(int mode) {
        if (whitenPresenter.getCurrentStrength() == mode) {
            return;
        }
        initAlignViewByMode(mode);
        handleAlignEffect(mode);
    }

    /**
     * The loading dialog stays up until the presenter calls onUpdated. checkPremium reads
     * hasStrengthApplied right after the request is made.
     */
    public void handleAlignEffect(int strength) {
        showLoading();
        whitenPresenter.applyStrength(mActivity, strength, mEditController.getSourceBitmap());
        checkPremium();
    }

    /**
     * The dialog is created once and reused for every later strength change.
     */
    private void showLoading() {
        if (mProcessDialog == null) {
            mProcessDialog = new CommonProgressDialog.Builder(mActivity)
                    .create();
        }
        mProcessDialog.show();
    }

    /**
     * Posted to mUpShowView so the dismissal runs on the UI thread, and only when the dialog
     * exists and is showing.
     */
    public void dismissLoading() {
        mUpShowView.post(new Runnable() {
            @Override
            public void run() {
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }
            }
        });
    }

    /**
     * Picks the badge in a fixed order: premium, then weekly taster, then remaining free uses,
     * then locked. For example, a user with no premium or taster and two free uses left gets the
     * free-count icon.
     */
    public void checkPresetsPurchaseIv(ImageView purchaseIv) {
        int iconId;
        if (ProxyManager.getGate().isPremium()) {
            iconId = DrawableRes.ic_purchase_premium;
        } else if (isWeeklyTasterPremium()) {
            iconId = DrawableRes.ic_purchase_taster;
        } else if (PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_teeth") > 0) {
            iconId = DrawableRes.ic_purchase_free_count;
        } else {
            iconId = DrawableRes.ic_purchase_locked;
        }
        purchaseIv.setImageResource(iconId);
    }
}

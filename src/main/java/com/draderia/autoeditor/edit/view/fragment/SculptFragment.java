/*
 * Runs the face-sculpt edit screen. Tab buttons and sub-option buttons pick a numeric sculpt type,
 * and seek bars send a signed strength from -100 to 100 to a SculptController that renders on the
 * GL surface. The fields mCurrentSculptType, mCurrentSculptTab and mCurrentFaceType carry the
 * selection between clicks, bar restoring and effect calls, and updateSeekbarStatus must run after
 * every type or face change so the bar shows the stored value. The controller reports back through
 * one SculptListener, for detected faces, loaded face data, a missing face and the finished
 * bitmap. Saving, purchase gating, premium hints and red-dot badges go through hooks of the
 * purchase-aware base fragment.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.reddot.RedDot.FilterDot.FilterMaterialDot.FilterMaterialDDot;
import com.draderia.autoeditor.common.reddot.RedDot.FilterDot.FilterMaterialDot.FilterMaterialCDot;
import com.draderia.autoeditor.common.reddot.RedDot.FilterDot.FilterMaterialDot.FilterMaterialItemDot;
import com.draderia.autoeditor.common.reddot.RedDot.FilterDot.FilterMaterialDot.FilterMaterialSubDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.ui.widget.CommonTips;
import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.makeup.widget.MultipleFaceSelectLayout;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.SculptFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.edit.view.widget.seekbar.TwoDirSeekBar;
import com.draderia.autoeditor.presenter.SculptController;
import com.draderia.autoeditor.penadjust.TouchSelectorPanel;
import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.analytics.AnalyticsAgent;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;

/**
 * Used to represent sculpt effect.
 */

public class SculptFragment extends PurchaseBaseEditFragment implements View.OnClickListener,
        View.OnTouchListener, TwoDirSeekBar.OnProgressChangedListener {

    // sculpt tab entries
    private RelativeLayout mFaceButton;
    private RelativeLayout mReshapeButton;
    private RelativeLayout mEyeButton;
    private RelativeLayout mEyebrowButton;
    private RelativeLayout mNoseButton;
    private RelativeLayout mLipButton;
    /**
     * Scrolling strip that holds the six tab buttons; initStatus and updateSculptTabStatus scroll
     * it so the chosen tab comes into view.
     */
    private HorizontalScrollView bottomScroller;

    // sculpt containers
    private ConstraintLayout mReshapeLayout;
    /**
     * For each of the six tab ids, updateSculptTabStatus makes exactly one of these panels, or
     * mReshapeLayout, VISIBLE and sets the rest INVISIBLE, so the hidden ones keep their layout
     * space.
     */
    private PercentRelativeLayout mSculptFaceLayout;
    private PercentRelativeLayout mSculptEyeLayout;
    private PercentRelativeLayout mSculptNostLayout;
    private PercentRelativeLayout mSculptEyebrowLayout;
    private PercentRelativeLayout mSculptLipLayout;

    /**
     * One bar shared by every type except the reshape type 1; initWidgets sets its range to
     * -100..100, and updateSeekbarStatus reloads its value for each type and face side.
     */
    private TwoDirSeekBar mSeekBar;
    /**
     * Reset button for mSeekBar; onProgressChanged enables it only while the progress is nonzero,
     * and clicking it sets the current type back to 0.
     */
    private ImageButton mScaleSeekBarOrigin;

    /**
     * Created in initData; some callbacks check it for null before use and others assume it
     * exists.
     */
    private SculptController mSculptPresenter;

    /**
     * Signed value label, for example "+25" or "-25", shown while dragging and hidden 300 ms after
     * release.
     */
    private TextView mProgressPercent;

    /**
     * The two reshape bars pass the fixed side codes 1 and 2 to the controller instead of
     * mCurrentFaceType, and updateSeekbarStatus reads them back with the same codes.
     */
    private TwoDirSeekBar mReshapeUpToDownSb;
    private TwoDirSeekBar mReshapeLeftToRightSb;
    private ImageButton mBtnReshapeUp2Down;
    private ImageButton mBtnReshapeLeft2Right;
    /**
     * Used only as the anchor for the one-time face-side tooltip.
     */
    private ImageButton mBtnSelectFaceSide;

    /**
     * Sub-option buttons of every panel; clearScupltStatus deselects all of them, and onClick then
     * selects one and passes its numeric type to updateSeekbarStatus.
     */
    private LinearLayout mFaceChinButton;
    private LinearLayout mFaceWidthButton;
    private LinearLayout mFaceForeheadButton;
    private LinearLayout mFaceCheekboneButon;

    private LinearLayout mEyeSizeButton;
    private LinearLayout mEyeStretchButton;
    private LinearLayout mEyeDistanceButton;
    private LinearLayout mEyeAngleButton;

    private LinearLayout mNoseSizeButton;
    private LinearLayout mNoseHeightButton;
    private LinearLayout mNoseWidthButton;
    private LinearLayout mNoseBridgeButton;
    private LinearLayout mNoseTipButton;

    private LinearLayout mEyebrowThicknessButton;
    private LinearLayout mEyebrowPositionButton;
    private LinearLayout mEyebrowDistanceButton;
    private LinearLayout mEyebrowTileButton;
    private LinearLayout mEyebrowShapeButton;

    private LinearLayout mLipSmileButton;
    private LinearLayout mLipSizeButton;
    private LinearLayout mLipPositionButton;
    private LinearLayout mLipUpper;
    private LinearLayout mLipLower;

    // current sculpt status
    private int mCurrentSculptTab = 2;
    /**
     * mCurrentSculptTab starts at 2 and holds the tab code that ok() saves through
     * AppConfig.setEditSculptTab and initStatus reads back; mCurrentSculptType is the sub-type
     * code sent to the controller, with 1 meaning the two-bar reshape mode.
     */
    private int mCurrentSculptType;
    /**
     * Face side for single-bar types: 0, 1 or 2, set by options 2, 1 and 3 of the side selector,
     * and used as the third argument of applySculptEffect and getSculptProgress.
     */
    private int mCurrentFaceType = 0;

    /**
     * Badges shown while RedDotManager still holds a dot of the matching class; each one is
     * cleared when its button is first used.
     */
    private ImageView mIvRedDotForehead;
    private ImageView mIvRedDotCheekbone;
    private ImageView mIvRedDotFace;
    /**
     * Preset icons whose drawable shows the purchase state, set by checkPresetsPurchaseIv.
     */
    private ImageView mIvPresetsReshape;
    private ImageView mIvPresetsFace;
    private ImageView mIvPresetsEye;
    private ImageView mIvPresetsNose;
    private ImageView mIvPresetsEyebrow;
    private ImageView mIvPresetsLip;
    private ImageView mRedDotLip;
    private ImageView mRedDotEyebrow;

    /**
     * Panel for choosing a face side, shown only for the types listed in
     * updateSaceSelectContainerStatus.
     */
    private RelativeLayout mFaceSelectContainer;
    private View mWholeOnboarding;
    /**
     * Tooltip created in showFaceSideSelectToolTips; onBackPressed and onDestroyView dismiss it
     * and set it to null.
     */
    private PopupWindow mFaceSideSelectTooltips;
    /**
     * Host view that showMultipleFace adds the face picker to and dismissMultipleFace removes it
     * from.
     */
    private RelativeLayout mMultipleFaceLayout;

    private TouchSelectorPanel mSculptSelectFaceSideController;
    private MultipleFaceSelectLayout mMultipleFaceSelectLayout;
    /**
     * Hidden until onFacesDetected; it moves together with the premium panel animations.
     */
    private View mMultipleFaceBtn;
    /**
     * Compare button: onTouch shows the unedited preview while it is held down, and progress
     * callbacks show or hide it depending on whether any edit exists.
     */
    private View mOriBtn;

    /**
     * Set when the face picker hides a visible premium hint, so that the picker callbacks restore
     * the hint once and then clear the flag.
     */
    private boolean shouldHidePremium = false;

    @Override
    protected int getLayoutRes() {
        return LayoutRes.Y;
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    protected String getEditFucName() {
        return "scpt";
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle args) {
        super.initData(savedInstanceState, args);
        // The listener field is set by its initializer during construction, so it already exists
        // when it is passed here.
        mSculptPresenter = new SculptController(mGLSurfaceView, mEditController.getCurrentImage(),
                listener);
        // Runs after the controller exists because initStatus reaches updateSeekbarStatus, which
        // calls getSculptProgress; it also needs mSeekBar and bottomScroller, which initMembers
        // binds.
        initStatus();
        mSculptPresenter.setViewSize(mGLSurfaceView.getWidth(), mGLSurfaceView.getHeight());
        mSculptPresenter.initialize(getContext());
        // Pushes the entry event onto the page navigator for later analytics events.
        PageNavigator.getInstance().pushParams(EventBuilder.create("func_enter_sculpt"));
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        // Opens the tutorial screen with the EXTRA_FROM value 10 and logs a tutorial event.
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 10);
        startActivity(intent);
        AnalyticsAgent.logEvent("retouch_sculpt_tutorial");
    }

    @Override
    protected NativeBitmap getEffectImage() {
        // The saved image is whatever the controller currently renders as its result.
        return mSculptPresenter.getResultBitmap();
    }

    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams data) {
        // Tags purchase analytics from this screen with the facial-reshape source.
        data.setSource0("f_facial_reshape");
        return data;
    }

    /**
     * Callbacks from SculptController; they update this fragment's views and, for onBitmapUpdated,
     * finish the save.
     */
    SculptController.SculptListener listener = new SculptController.SculptListener() {

        // Reveals the multiple-face button and opens the face picker right away so the user can
        // choose which face to edit.
        @Override
        public void onFacesDetected() {
            if (mMultipleFaceBtn != null) {
                mMultipleFaceBtn.setVisibility(View.VISIBLE);
            }
            showMultipleFace();
        }

        @Override
        public void onFaceDataLoaded(FaceData faceData) {
            // Clears the first-sculpt flag the first time face data loads, so it turns false only
            // once.
            if (AppConfig.isBooleanEnabled(mActivity, "IS_FIRST_SCULPT")) {
                AppConfig.saveBoolean(mActivity, "IS_FIRST_SCULPT", false);
            }
            // Face data decides whether the side selector applies to the current type, so the
            // panel is recomputed here.
            updateSaceSelectContainerStatus();
        }

        // Last step of saving: the bitmap becomes the editor's current image, and the base ok is
        // called directly because this class's ok() would run the save checks and
        // deliverResultBitmap again.
        @Override
        public void onBitmapUpdated(NativeBitmap nativeBitmap) {
            mEditController.setCurrentImage(nativeBitmap);
            SculptFragment.super.ok();
        }

        // Tells the user that no face was found, using a dialog with an image, a secondary line
        // and a button.
        @Override
        public void onNoFaceDetected() {
            try {
                DealFaceDialog dailog = new DealFaceDialog.Builder()
                        .setSubtitleText(mActivity.getResources().getString(StringRes.et))
                        .setButtonText(mActivity.getResources().getString(StringRes.d))
                        .setImageVisible(true)
                        .setSecondaryVisible(true)
                        .setButtonVisible(true).create(mActivity);
                dailog.setCallback(new DealFaceDialog.ActionListener() {

                    // Confirming does nothing, so the user stays on the screen.
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onTitleClick() {
                        // The title action reports the missing face to the sub-function listener,
                        // naming this fragment's class, if a listener is set.
                        if (mOnSubFunctionEventListener != null) {
                            mOnSubFunctionEventListener.onMakeUpNoFaceCancel(SculptFragment.this.getClass());
                        }
                    }
                });
                dailog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picks the starting tab: the tab last saved in AppConfig, unless the fragment arguments carry
     * a "sculptTab" string. For example, "4" gives subType 20 on the tab bound to mEyebrowButton,
     * clears the eyebrow badge and calls updateSeekbarStatus(20, 4). A string that does not parse
     * is logged, and the saved tab is kept.
     */
    private void initStatus() {
        Bundle bundle = getArguments();
        int defaultType = AppConfig.getEditSculptTab(getContext());
        if (bundle != null && bundle.containsKey("sculptTab")) {
            try {
                // Bundle.getString returns the fallback, the saved tab as text, when the key maps
                // to null or to a non-String value.
                defaultType = Integer.parseInt(bundle.getString("sculptTab",
                        "" + defaultType));
            } catch (NumberFormatException e) {
                Logger.logException(TAG, e);
            }
        }

        // Sub-type used when the switch does not set one, as for case 1 and for unknown codes.
        int subType = 2;
        switch (defaultType) {
            // Codes 0 and 6 both open the reshape tab with type 1 and are stored as 6, so a 0
            // never reaches updateSeekbarStatus, which would treat it as "keep the current tab".
            case 6:
            case 0:
                subType = 1;
                defaultType = 6;
                // reset=true makes the later scroll use the fixed offset computed in
                // updateSculptTabStatus instead of centring the tab.
                updateSculptTabStatus(IdRes.e, true);
                break;
            case 1:
                updateSculptTabStatus(IdRes.m);
                break;
            case 2:
                subType = 6;
                updateSculptTabStatus(IdRes.k);
                break;
            case 3:
                subType = 10;
                updateSculptTabStatus(IdRes.B);
                break;
            case 4:
                subType = 20;
                updateSculptTabStatus(IdRes.l);
                removeRedDotEyebrow();
                break;
            case 5:
                subType = 15;
                updateSculptTabStatus(IdRes.u);
                break;
            // An unknown code changes no tab or panel, but it still reaches updateSeekbarStatus
            // with subType 2 and becomes mCurrentSculptTab.
            default:
                break;
        }
        // Stores both codes and loads the saved progress for the chosen type.
        updateSeekbarStatus(subType, defaultType);
        // reset progress to 0
        mSeekBar.setProgress(0);

        //align left edit button list
        bottomScroller.smoothScrollTo(-30, 0);
    }

    @Override
    protected void onFragmentAttachAnimEnd() {
        super.onFragmentAttachAnimEnd();
        mRootView.requestLayout();
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        int color = mActivity.getResources().getColor(ColorRes.m);
        int beforeRgb = Color.red(color);
        int afterRgb = Color.green(color);
        int greenBrighness = Color.blue(color);

        mFaceButton = mRootView.findViewById(IdRes.m);
        mReshapeButton = mRootView.findViewById(IdRes.e);
        mEyeButton = mRootView.findViewById(IdRes.k);
        mNoseButton = mRootView.findViewById(IdRes.B);
        mEyebrowButton = mRootView.findViewById(IdRes.l);
        mLipButton = mRootView.findViewById(IdRes.u);

        mSeekBar = mRootView.findViewById(IdRes.hr);
        mScaleSeekBarOrigin = mRootView.findViewById(IdRes.hA);
        mReshapeUpToDownSb = mRootView.findViewById(IdRes.ht);
        mReshapeLeftToRightSb = mRootView.findViewById(IdRes.hs);
        mProgressPercent = mRootView.findViewById(IdRes.jo);

        mIvPresetsReshape = (ImageView) findViewById(IdRes.ki);
        mIvPresetsFace = (ImageView) findViewById(IdRes.kf);
        mIvPresetsEye = (ImageView) findViewById(IdRes.kd);
        mIvPresetsNose = (ImageView) findViewById(IdRes.kh);
        mIvPresetsEyebrow = (ImageView) findViewById(IdRes.ke);
        mIvPresetsLip = (ImageView) findViewById(IdRes.kg);

        mReshapeLayout = mRootView.findViewById(IdRes.ic);
        mSculptFaceLayout = mRootView.findViewById(IdRes.hO);
        mSculptEyeLayout = mRootView.findViewById(IdRes.hC);
        mSculptNostLayout = mRootView.findViewById(IdRes.hY);
        mSculptEyebrowLayout = mRootView.findViewById(IdRes.hG);
        mSculptLipLayout = mRootView.findViewById(IdRes.hQ);

        mBtnReshapeUp2Down = mRootView.findViewById(IdRes.hz);
        mBtnReshapeLeft2Right = mRootView.findViewById(IdRes.hy);

        mBtnSelectFaceSide = (ImageButton) findViewById(IdRes.dw);

        mFaceChinButton = mRootView.findViewById(IdRes.hM);
        mFaceWidthButton = mRootView.findViewById(IdRes.hP);
        mFaceForeheadButton = mRootView.findViewById(IdRes.hN);
        mFaceCheekboneButon = mRootView.findViewById(IdRes.hL);

        mEyeSizeButton = mRootView.findViewById(IdRes.hD);
        mEyeStretchButton = mRootView.findViewById(IdRes.hE);
        mEyeDistanceButton = mRootView.findViewById(IdRes.hB);
        mEyeAngleButton = mRootView.findViewById(IdRes.hx);

        mNoseSizeButton = mRootView.findViewById(IdRes.hZ);
        mNoseHeightButton = mRootView.findViewById(IdRes.hX);
        mNoseWidthButton = mRootView.findViewById(IdRes.ib);
        mNoseBridgeButton = mRootView.findViewById(IdRes.hW);
        mNoseTipButton = mRootView.findViewById(IdRes.ia);

        mEyebrowThicknessButton = mRootView.findViewById(IdRes.hJ);
        mEyebrowPositionButton = mRootView.findViewById(IdRes.hH);
        mEyebrowDistanceButton = mRootView.findViewById(IdRes.hF);
        mEyebrowTileButton = mRootView.findViewById(IdRes.hK);
        mEyebrowShapeButton = mRootView.findViewById(IdRes.hI);

        mLipSmileButton = mRootView.findViewById(IdRes.hU);
        mLipSizeButton = mRootView.findViewById(IdRes.hT);
        mLipPositionButton = mRootView.findViewById(IdRes.hS);
        mLipUpper = mRootView.findViewById(IdRes.hV);
        mLipLower = mRootView.findViewById(IdRes.hR);

        mRedDotLip = mRootView.findViewById(IdRes.eu);
        mRedDotEyebrow = mRootView.findViewById(IdRes.eq);

        // The eyebrow badge shows only while a FilterMaterialSubDot is pending.
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(FilterMaterialSubDot.class), mRedDotEyebrow);

        mIvRedDotForehead = mRootView.findViewById(IdRes.et);
        mIvRedDotCheekbone = mRootView.findViewById(IdRes.ep);
        mIvRedDotFace = mRootView.findViewById(IdRes.er);

        bottomScroller = mRootView.findViewById(IdRes.hw);

        mMultipleFaceLayout = mRootView.findViewById(IdRes.ij);
        mMultipleFaceBtn = mRootView.findViewById(IdRes.ea);
        mOriBtn = mRootView.findViewById(IdRes.eg);
        // Adds 10 dp of touch area on each side of the small compare button.
        int lenth = DensityUtils.dpToPx(mActivity, 10.0F);
        AppTools.expandTouchArea(mOriBtn, lenth);
        // The reset button stays disabled until onProgressChanged sees a nonzero value.
        mScaleSeekBarOrigin.setEnabled(false);

        // The lip badge follows FilterMaterialCDot, and the face tab badge follows the two dots
        // checked below.
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(FilterMaterialCDot.class), mRedDotLip);
        checkFaceRedDotStatus();
        isEditNeedPremiumAnimVA = true;
    }

    /**
     * The face tab badge stays visible while either the forehead dot (FilterMaterialDDot) or the
     * cheekbone dot (FilterMaterialItemDot) is pending. For example, after the forehead dot is
     * removed, a pending cheekbone dot keeps the badge shown.
     */
    private void checkFaceRedDotStatus() {
        RedDotManager.instance.hasRedDotOfType(FilterMaterialDDot.class);
        if (RedDotManager.instance.hasRedDotOfType(FilterMaterialDDot.class)
                || RedDotManager.instance.hasRedDotOfType(FilterMaterialItemDot.class)) {
            mIvRedDotFace.setVisibility(View.VISIBLE);
        } else {
            mIvRedDotFace.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the lip badge if it is bound and removes the dot from RedDotManager by class name, so
     * it does not return on the next visit.
     */
    private void removeRedDotLip() {
        if (mRedDotLip != null) {
            mRedDotLip.setVisibility(View.GONE);
        }
        RedDotManager.instance.removeDot(FilterMaterialCDot.class.getName());
    }

    private void removeRedDotEyebrow() {
        if (mRedDotEyebrow != null) {
            mRedDotEyebrow.setVisibility(View.GONE);
        }
        RedDotManager.instance.removeDot(FilterMaterialSubDot.class.getName());
    }

    /**
     * After removing the forehead dot, the face tab badge is checked again, so it disappears only
     * once the cheekbone dot is gone too.
     */
    private void removeRedDotForehead() {
        if (mIvRedDotForehead != null) {
            mIvRedDotForehead.setVisibility(View.GONE);
        }
        RedDotManager.instance.removeDot(FilterMaterialDDot.class.getName());
        checkFaceRedDotStatus();
    }

    /**
     * Same as the forehead case, but for the cheekbone dot.
     */
    private void removeRedDotCheekbone() {
        if (mIvRedDotCheekbone != null) {
            mIvRedDotCheekbone.setVisibility(View.GONE);
        }
        RedDotManager.instance.removeDot(FilterMaterialItemDot.class.getName());
        checkFaceRedDotStatus();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mSeekBar.setOnProgressChangedListener(this);
        // Both directions span 100 steps from a centre of 0; the reshape bars use the same range.
        mSeekBar.setRangeAndFraction(0.5f, -100, 100);
        mFaceButton.setOnClickListener(this);
        mReshapeButton.setOnClickListener(this);
        mEyeButton.setOnClickListener(this);
        mNoseButton.setOnClickListener(this);
        mEyebrowButton.setOnClickListener(this);
        mLipButton.setOnClickListener(this);

        mFaceChinButton.setOnClickListener(this);
        mFaceWidthButton.setOnClickListener(this);
        mFaceCheekboneButon.setOnClickListener(this);
        mFaceForeheadButton.setOnClickListener(this);

        mEyeSizeButton.setOnClickListener(this);
        mEyeStretchButton.setOnClickListener(this);
        mEyeDistanceButton.setOnClickListener(this);
        mEyeAngleButton.setOnClickListener(this);

        mNoseSizeButton.setOnClickListener(this);
        mNoseHeightButton.setOnClickListener(this);
        mNoseWidthButton.setOnClickListener(this);
        mNoseBridgeButton.setOnClickListener(this);
        mNoseTipButton.setOnClickListener(this);

        mEyebrowThicknessButton.setOnClickListener(this);
        mEyebrowPositionButton.setOnClickListener(this);
        mEyebrowDistanceButton.setOnClickListener(this);
        mEyebrowTileButton.setOnClickListener(this);
        mEyebrowShapeButton.setOnClickListener(this);

        mLipSizeButton.setOnClickListener(this);
        mLipSmileButton.setOnClickListener(this);
        mLipPositionButton.setOnClickListener(this);
        mLipUpper.setOnClickListener(this);
        mLipLower.setOnClickListener(this);

        mScaleSeekBarOrigin.setOnClickListener(this);

        // The multi-face button reopens the face picker through onClick.
        mMultipleFaceBtn.setOnClickListener(this);

        // A touch listener rather than a click listener is used so that pressing and releasing can
        // switch the preview on and off separately.
        mOriBtn.setOnTouchListener(this);

        // Sets the purchase-state icon on all six presets; unlockFunction repeats this after an
        // unlock.
        checkPresetsPurchaseIv(mIvPresetsReshape);
        checkPresetsPurchaseIv(mIvPresetsFace);
        checkPresetsPurchaseIv(mIvPresetsEye);
        checkPresetsPurchaseIv(mIvPresetsEyebrow);
        checkPresetsPurchaseIv(mIvPresetsNose);
        checkPresetsPurchaseIv(mIvPresetsLip);

        // The two reshape bars get their own listeners, which apply type 1 with side codes 1 and
        // 2.
        initReshapeUp2DownSeekbar();
        initReshapeLeft2RightSeekbar();

        // Until this runs, mSculptSelectFaceSideController is null, and
        // updateSaceSelectContainerStatus skips its resetMode call.
        initFaceSelectContainer();
    }

    /**
     * Picks one of three drawables in priority order: the weekly taster premium icon first, even
     * for members; then the unlocked icon for a membership, a purchased "sculpt" SKU or a free
     * count above 0; otherwise the locked icon.
     */
    public void checkPresetsPurchaseIv(ImageView iv) {
        if (isWeeklyTasterPremium()) {
            iv.setImageResource(DrawableRes.m);
        } else if (ProxyManager.getGate().isMembership() ||
                ProxyManager.getGate().isSkuPurchased("sculpt") ||
                PurchaseUtils.getFreeCount(PurchaseInfo.PurchaseFeature.SCULPT.name()) > 0) {
            iv.setImageResource(DrawableRes.o);
        } else {
            iv.setImageResource(DrawableRes.n);
        }
    }

    /**
     * Binds the side selector. Option 1 sets face type 1, option 2 sets 0 and option 3 sets 2.
     * Only a selection reported as firstSelection reloads the bar; later ones change just the side
     * that the next drag edits.
     */
    private void initFaceSelectContainer() {
        mFaceSelectContainer = (RelativeLayout) findViewById(IdRes.au);
        mWholeOnboarding = findViewById(IdRes.kL);
        mSculptSelectFaceSideController = new TouchSelectorPanel(mFaceSelectContainer, mWholeOnboarding);
        mSculptSelectFaceSideController.setListener(new TouchSelectorPanel.SelectionListener() {
            @Override
            public void onOption1Selected(boolean firstSelection) {
                mCurrentFaceType = 1;
                if (firstSelection) {
                    updateSeekbarStatus(mCurrentSculptType);
                }
            }

            @Override
            public void onOption2Selected(boolean firstSelection) {
                mCurrentFaceType = 0;
                if (firstSelection) {
                    updateSeekbarStatus(mCurrentSculptType);
                }
            }

            @Override
            public void onOption3Selected(boolean firstSelection) {
                mCurrentFaceType = 2;
                if (firstSelection) {
                    updateSeekbarStatus(mCurrentSculptType);
                }
            }
        });
    }

    private void initReshapeUp2DownSeekbar() {
        mReshapeUpToDownSb.setRangeAndFraction(0.5f, -100,
                100);
        // The reset button starts disabled because the bar starts at 0.
        mBtnReshapeUp2Down.setEnabled(false);
        // Reset for the up/down bar: it sets the bar to 0, then hides the compare button and the
        // premium hint and panel when the whole controller state is default, or shows the compare
        // button otherwise.
        mBtnReshapeUp2Down.setOnClickListener((View v) -> {
                mReshapeUpToDownSb.setProgress(0);
                mBtnReshapeUp2Down.setEnabled(false);
            if (mSculptPresenter.isDefaultState()) {
                mOriBtn.setVisibility(View.GONE);
                hidePremiumHint();
                hideVipIcon();
                hideBackgroundPremiumAnim();
            } else {
                mOriBtn.setVisibility(View.VISIBLE);
            }
        });

        mReshapeUpToDownSb.setOnProgressChangedListener(new TwoDirSeekBar
                .OnProgressChangedListener() {
            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onProgressDisableTouch() {

            }

            @Override
            public void onProgressChanged(boolean fromUserInteraction, int progress, float
                    actualProgress) {
                // The reset button is usable only while this bar is off centre.
                if (progress != 0) {
                    mBtnReshapeUp2Down.setEnabled(true);
                } else {
                    mBtnReshapeUp2Down.setEnabled(false);
                }
                if (fromUserInteraction) {
                    mOriBtn.setVisibility(View.VISIBLE);
                    showCompareTipPopupWindow(mOriBtn);
                    ViewUtils.setVisible(true, mProgressPercent);
                    // For example, progress 25 shows "+25", -25 shows "-25" and 0 shows "0".
                    mProgressPercent.setText((progress > 0 ? "+" : "") + progress);
                }
                // Unlike mSeekBar, this bar applies the effect on every change, including values
                // set from code, always as type 1 with side code 1.
                mSculptPresenter.applySculptEffect(mCurrentSculptType, progress, 1);
            }

            @Override
            public void getProgressOnActionUp(int progress, float actualProgress) {
                if (mSculptPresenter != null) {
                    if (mSculptPresenter.isDefaultState()) {
                        mOriBtn.setVisibility(View.INVISIBLE);
                        hidePremiumHint();
                        hideVipIcon();
                        hideBackgroundPremiumAnim();
                    } else {
                        mOriBtn.setVisibility(View.VISIBLE);

                    }
                }
                playProgressPercentTextDismissAnim();
            }

            @Override
            public void getProgressOnFinally(int progress, float actualProgress) {

            }
        });
    }

    /**
     * Mirror of the up/down bar for side code 2.
     */
    private void initReshapeLeft2RightSeekbar() {
        mReshapeLeftToRightSb.setRangeAndFraction(0.5f, -100,
                100);
        mBtnReshapeLeft2Right.setEnabled(false);
        mBtnReshapeLeft2Right.setOnClickListener((View v) -> {
                mReshapeLeftToRightSb.setProgress(0);
                mBtnReshapeLeft2Right.setEnabled(false);
            if (mSculptPresenter.isDefaultState()) {
                mOriBtn.setVisibility(View.GONE);
                hidePremiumHint();
                hideVipIcon();
                hideBackgroundPremiumAnim();
            } else {
                mOriBtn.setVisibility(View.VISIBLE);
            }
        });

        mReshapeLeftToRightSb.setOnProgressChangedListener(new TwoDirSeekBar
                .OnProgressChangedListener() {

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onProgressDisableTouch() {

            }

            @Override
            public void onProgressChanged(boolean fromUserInteraction, int progress, float
                    actualProgress) {
                if (progress != 0) {
                    mBtnReshapeLeft2Right.setEnabled(true);
                } else {
                    mBtnReshapeLeft2Right.setEnabled(false);
                }
                if (fromUserInteraction) {
                    mOriBtn.setVisibility(View.VISIBLE);
                    showCompareTipPopupWindow(mOriBtn);
                    ViewUtils.setVisible(true, mProgressPercent);
                    mProgressPercent.setText((progress > 0 ? "+" : "") + progress);
                }
                // Same as the up/down bar, but with side code 2.
                mSculptPresenter.applySculptEffect(mCurrentSculptType, progress, 2);
            }

            @Override
            public void getProgressOnActionUp(int progress, float actualProgress) {
                if (mSculptPresenter != null) {
                    if (mSculptPresenter.isDefaultState()) {
                        mOriBtn.setVisibility(View.INVISIBLE);
                        hidePremiumHint();
                        hideVipIcon();
                        hideBackgroundPremiumAnim();
                    } else {
                        mOriBtn.setVisibility(View.VISIBLE);

                    }
                }
                playProgressPercentTextDismissAnim();
            }

            @Override
            public void getProgressOnFinally(int progress, float actualProgress) {

            }
        });
    }


    /**
     * Hides the value label 300 ms after release through mHandler, so the final number stays
     * readable for a moment.
     */
    private void playProgressPercentTextDismissAnim() {
        mHandler.postDelayed(() -> {
           ViewUtils.setVisible(false, mProgressPercent);
        }, 300);
    }

    /**
     * Hides the label at once and drops any running animation when the view is destroyed.
     */
    private void dismissAndClearAnim() {
        mProgressPercent.clearAnimation();
        ViewUtils.setVisible(false, mProgressPercent);
    }

    private void updateSculptTabStatus(int tabId) {
        updateSculptTabStatus(tabId, false);
    }

    /**
     * Shows the panel and tab selection for tabId and selects that panel's first sub-option. It
     * sets no type, so callers must follow it with updateSeekbarStatus. The forehead and cheekbone
     * badges are hidden first, and only the tab bound to mFaceButton shows them again from
     * RedDotManager.
     */
    private void updateSculptTabStatus(int tabId, boolean reset) {
        clearScupltStatus();
        ViewUtils.setVisible(false, mIvRedDotCheekbone);
        ViewUtils.setVisible(false, mIvRedDotForehead);
        // The reshape tab hides mSeekBar, its reset button and the help button because it uses its
        // own two bars.
        if (tabId == IdRes.e) {
            mReshapeLayout.setVisibility(View.VISIBLE);
            mSculptEyeLayout.setVisibility(View.INVISIBLE);
            mSculptNostLayout.setVisibility(View.INVISIBLE);
            mSculptLipLayout.setVisibility(View.INVISIBLE);
            mSculptEyebrowLayout.setVisibility(View.INVISIBLE);
            mSculptFaceLayout.setVisibility(View.INVISIBLE);
            mSeekBar.setVisibility(View.INVISIBLE);
            mButtonHelp.setVisibility(View.INVISIBLE);
            mScaleSeekBarOrigin.setVisibility(View.INVISIBLE);

            mReshapeButton.setSelected(true);
            mFaceButton.setSelected(false);
            mEyeButton.setSelected(false);
            mNoseButton.setSelected(false);
            mEyebrowButton.setSelected(false);
            mLipButton.setSelected(false);
        }

        // Every branch below shows one panel, mSeekBar and the reset button, and marks the panel's
        // first sub-option as selected.
        if (tabId == IdRes.k) {
            mReshapeLayout.setVisibility(View.INVISIBLE);
            mSculptFaceLayout.setVisibility(View.INVISIBLE);
            mSculptNostLayout.setVisibility(View.INVISIBLE);
            mSculptLipLayout.setVisibility(View.INVISIBLE);
            mButtonHelp.setVisibility(View.VISIBLE);
            mSculptEyebrowLayout.setVisibility(View.INVISIBLE);

            mSculptEyeLayout.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mScaleSeekBarOrigin.setVisibility(View.VISIBLE);

            mReshapeButton.setSelected(false);
            mFaceButton.setSelected(false);
            mEyeButton.setSelected(true);
            mNoseButton.setSelected(false);
            mEyebrowButton.setSelected(false);
            mLipButton.setSelected(false);

            mEyeSizeButton.setSelected(true);
        }

        if (tabId == IdRes.l) {
            mReshapeLayout.setVisibility(View.INVISIBLE);
            mSculptFaceLayout.setVisibility(View.INVISIBLE);
            mSculptEyeLayout.setVisibility(View.INVISIBLE);
            mSculptLipLayout.setVisibility(View.INVISIBLE);
            mButtonHelp.setVisibility(View.VISIBLE);
            mSculptNostLayout.setVisibility(View.INVISIBLE);

            mSculptEyebrowLayout.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mScaleSeekBarOrigin.setVisibility(View.VISIBLE);

            mFaceButton.setSelected(false);
            mReshapeButton.setSelected(false);
            mEyeButton.setSelected(false);
            mNoseButton.setSelected(false);
            mEyebrowButton.setSelected(true);
            mLipButton.setSelected(false);

            mEyebrowThicknessButton.setSelected(true);
        }

        if (tabId == IdRes.m) {
            mReshapeLayout.setVisibility(View.INVISIBLE);
            mSculptEyeLayout.setVisibility(View.INVISIBLE);
            mSculptNostLayout.setVisibility(View.INVISIBLE);
            mSculptLipLayout.setVisibility(View.INVISIBLE);
            mSculptEyebrowLayout.setVisibility(View.INVISIBLE);

            mSculptFaceLayout.setVisibility(View.VISIBLE);
            mScaleSeekBarOrigin.setVisibility(View.VISIBLE);
            mButtonHelp.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);

            mFaceButton.setSelected(true);
            mReshapeButton.setSelected(false);
            mEyeButton.setSelected(false);
            mNoseButton.setSelected(false);
            mEyebrowButton.setSelected(false);
            mLipButton.setSelected(false);

            mFaceChinButton.setSelected(true);

            ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(FilterMaterialDDot.class), mIvRedDotForehead);
            ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(FilterMaterialItemDot.class), mIvRedDotCheekbone);
        }

        if (tabId == IdRes.u) {
            mReshapeLayout.setVisibility(View.INVISIBLE);
            mSculptFaceLayout.setVisibility(View.INVISIBLE);
            mSculptEyeLayout.setVisibility(View.INVISIBLE);
            mSculptNostLayout.setVisibility(View.INVISIBLE);
            mButtonHelp.setVisibility(View.VISIBLE);
            mSculptEyebrowLayout.setVisibility(View.INVISIBLE);

            mSculptLipLayout.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mScaleSeekBarOrigin.setVisibility(View.VISIBLE);

            mFaceButton.setSelected(false);
            mEyeButton.setSelected(false);
            mEyebrowButton.setSelected(false);
            mNoseButton.setSelected(false);
            mReshapeButton.setSelected(false);
            mLipButton.setSelected(true);

            mLipSmileButton.setSelected(true);
        }

        if (tabId == IdRes.B) {
            mReshapeLayout.setVisibility(View.INVISIBLE);
            mSculptFaceLayout.setVisibility(View.INVISIBLE);
            mSculptEyeLayout.setVisibility(View.INVISIBLE);
            mButtonHelp.setVisibility(View.VISIBLE);
            mSculptLipLayout.setVisibility(View.INVISIBLE);
            mSculptEyebrowLayout.setVisibility(View.INVISIBLE);

            mSculptNostLayout.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mScaleSeekBarOrigin.setVisibility(View.VISIBLE);

            mReshapeButton.setSelected(false);
            mFaceButton.setSelected(false);
            mEyeButton.setSelected(false);
            mNoseButton.setSelected(true);
            mEyebrowButton.setSelected(false);
            mLipButton.setSelected(false);

            mNoseSizeButton.setSelected(true);
        }

        // Posted so the widths and positions are measured. Without reset, the tab is centred:
        // scroller 1080 px wide, tab at x 700 and 200 px wide gives 800 - 540 = 260. With reset,
        // the position is the sum of three tab widths plus half the fourth, falling back to two
        // plus half the third if that exceeds the width, plus 64 dp, minus the full width. A
        // negative result leaves the strip at its left end.
        bottomScroller.post(() -> {
            View v = findViewById(tabId);
            if (v != null) {
                int maxScroll = bottomScroller.getWidth();
                int position = (int) v.getX() + v.getWidth() / 2;
                int destiny = 0;

                if (reset) {
                    position = mReshapeButton.getWidth() + mFaceButton.getWidth() + mEyeButton.getWidth() + mNoseButton.getWidth() / 2;
                    if (position > maxScroll) {
                        position = mReshapeButton.getWidth() + mFaceButton.getWidth() + mEyeButton.getWidth() / 2;
                    }
                    position += DensityUtils.dpToPx(64.0F);
                } else {
                    maxScroll /= 2;
                }
                destiny = position - maxScroll;
                bottomScroller.smoothScrollTo(destiny, 0);
            }
        });
    }

    private void showFaceSideList() {
    }

    /**
     * Deselects every sub-option across all panels, so that after onClick selects one, only that
     * one is marked.
     */
    private void clearScupltStatus() {
        mFaceChinButton.setSelected(false);
        mFaceWidthButton.setSelected(false);
        mFaceForeheadButton.setSelected(false);
        mFaceCheekboneButon.setSelected(false);

        mEyeSizeButton.setSelected(false);
        mEyeStretchButton.setSelected(false);
        mEyeDistanceButton.setSelected(false);
        mEyeAngleButton.setSelected(false);

        mNoseSizeButton.setSelected(false);
        mNoseHeightButton.setSelected(false);
        mNoseWidthButton.setSelected(false);
        mNoseBridgeButton.setSelected(false);
        mNoseTipButton.setSelected(false);

        mEyebrowThicknessButton.setSelected(false);
        mEyebrowPositionButton.setSelected(false);
        mEyebrowDistanceButton.setSelected(false);
        mEyebrowTileButton.setSelected(false);
        mEyebrowShapeButton.setSelected(false);

        mLipSizeButton.setSelected(false);
        mLipSmileButton.setSelected(false);
        mLipPositionButton.setSelected(false);
        mLipUpper.setSelected(false);
        mLipLower.setSelected(false);
    }

    /**
     * Changes only the type; mainType 0 keeps mCurrentSculptTab as it was.
     */
    private void updateSeekbarStatus(int subType) {
        updateSeekbarStatus(subType, 0);
    }

    /**
     * Loads the stored progress for the new type and side into the bars. For example, type 6 with
     * face type 0 shows getSculptProgress(6, 0) on mSeekBar, while type 1 fills the two reshape
     * bars from side codes 1 and 2.
     */
    private void updateSeekbarStatus(int subType, int mainType) {
        mCurrentSculptType = subType;
        if (mainType != 0) {
            mCurrentSculptTab = mainType;
        }
        int recordProgress = mSculptPresenter.getSculptProgress(mCurrentSculptType,
                mCurrentFaceType);

        if (mCurrentSculptType == 1) {
            // reshape type uses two seek bars: 1 = up/down, 2 = left/right
            mReshapeUpToDownSb.setProgress(mSculptPresenter.getSculptProgress(mCurrentSculptType,
                    1));
            mReshapeLeftToRightSb.setProgress(mSculptPresenter.getSculptProgress(mCurrentSculptType,
                    2));
        } else {
            mSeekBar.setProgress(recordProgress);
        }
        // The side selector depends on the type, so it is recomputed on every type change.
        updateSaceSelectContainerStatus();
    }

    /**
     * The listed types are the only ones for which the side panel may show. It becomes visible,
     * with its one-time tooltip, only when the controller returns true from isFacialRegionHidden
     * for the type. Otherwise, and whenever the controller is null, it is hidden and the
     * selector's mode is reset.
     */
    private void updateSaceSelectContainerStatus() {
        switch (mCurrentSculptType) {
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                boolean faceRegionHidden = mSculptPresenter != null
                        && mSculptPresenter.isFacialRegionHidden(mCurrentSculptType);
                if (faceRegionHidden) {
                    mFaceSelectContainer.setVisibility(View.VISIBLE);
                    showFaceSideSelectToolTips(mBtnSelectFaceSide);
                } else {
                    mFaceSelectContainer.setVisibility(View.INVISIBLE);
                    // The selector may not be created yet, so resetMode is skipped then.
                    if (mSculptSelectFaceSideController == null) {
                        break;
                    }
                    mSculptSelectFaceSideController.resetMode();
                }
                break;
            default:
                mFaceSelectContainer.setVisibility(View.INVISIBLE);
                if (mSculptSelectFaceSideController == null) {
                    break;
                }
                mSculptSelectFaceSideController.resetMode();
        }
    }

    /**
     * Only user drags apply the effect, with the current type and face side. Values set from code,
     * such as the stored progress restored by updateSeekbarStatus, only update the reset button's
     * enabled state and are not applied again.
     */
    @Override
    public void onProgressChanged(boolean fromUserInteraction,
                                  int progress, float actualProgress) {
        if (fromUserInteraction) {
            mOriBtn.setVisibility(View.VISIBLE);
            showCompareTipPopupWindow(mOriBtn);
            mSculptPresenter.applySculptEffect(mCurrentSculptType, progress,
                    mCurrentFaceType);
            // Logs only a debug line; see statisticsProcessed.
            statisticsProcessed();
            ViewUtils.setVisible(true, mProgressPercent);
            mProgressPercent.setText((progress > 0 ? "+" : "") + progress);
        }
        if (progress == 0) {
            mScaleSeekBarOrigin.setEnabled(false);
        } else {
            mScaleSeekBarOrigin.setEnabled(true);
        }
    }

    @Override
    public void onStartTrackingTouch() {
        //Starting tracking touch
    }

    @Override
    public void onProgressDisableTouch() {
    }

    /**
     * Down shows the unedited preview and up or cancel restores the edit. Returning true consumes
     * the whole gesture so the release reaches this listener, and move events change nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                mSculptPresenter.setPreviewEnabled(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                mSculptPresenter.setPreviewEnabled(false);
                break;
        }
        return true;
    }

    @Override
    protected void showNewGuide(View v, int xGuide, int yGuide,
                                int leftMargin, int topMargin, Uri uri) {
        super.showNewGuide(v, xGuide, yGuide, leftMargin, topMargin, uri);
    }

    /**
     * Hides a visible premium hint and remembers that, then builds a new face picker fed by the
     * controller's face data and adds it to mMultipleFaceLayout. resetEngine runs before the
     * picker is added.
     */
    private void showMultipleFace() {
        if (isShowingHint) {
            hidePremiumLayoutWithoutAnim();
            shouldHidePremium = true;
        }
        mMultipleFaceSelectLayout = new MultipleFaceSelectLayout(mActivity, false,
                new MultipleFaceSelectLayout.FaceSelectListener() {
                    @Override
                    public SparseArray<MakeupFaceData> getFaceData() {
                        return mSculptPresenter.getMakeupFaceData();
                    }

                    // Switches the controller to the chosen face, resets the side selector if its
                    // panel is showing, reloads the bar for that face, removes the picker and
                    // brings back a premium hint that was hidden for it.
                    @Override
                    public void onFaceSelected(int index, boolean needDoAction) {
                        mSculptPresenter.setFaceIndex(index);
                        updateSaceSelectContainerStatus();
                        if (mFaceSelectContainer.getVisibility() == View.VISIBLE) {
                            if (mSculptSelectFaceSideController != null) {
                                mSculptSelectFaceSideController.resetMode();
                            }
                        }
                        updateSeekbarStatus(mCurrentSculptType);
                        dismissMultipleFace();
                        if (shouldHidePremium) {
                            showPremiumLayoutWithoutAnim();
                            shouldHidePremium = false;
                        }
                    }

                    // Only brings back the premium hint; the picker is not removed here.
                    @Override
                    public void onConfirm() {
                        if (shouldHidePremium) {
                            showPremiumLayoutWithoutAnim();
                            shouldHidePremium = false;
                        }
                    }
                });
        mSculptPresenter.resetEngine();
        mMultipleFaceSelectLayout.setMultipFaceTip(StringRes.cC);
        mMultipleFaceLayout.addView(mMultipleFaceSelectLayout);
    }

    /**
     * Lifts the side panel, value label and multi-face button by the reminder offset over 400 ms.
     * It does nothing for members or while isRemiderDisAppear is false, and it sets the side
     * selector to reversed.
     */
    private void showBackgroundPremiumAnim() {
        if (ProxyManager.getGate().isMembership()) {
            return;
        }
        if (!isRemiderDisAppear) {
            return;
        }
        if (mSculptSelectFaceSideController != null) {
            mSculptSelectFaceSideController.setReversed(true);
        }
        float transY = -getReminderHintTransY(DimenRes.o);
        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(mFaceSelectContainer, "translationY", new float[]{0.0f, transY});
        panelAnimator.setDuration(400);
        panelAnimator.start();

        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(mProgressPercent, "translationY", new float[]{0.0f, transY});
        progressAnimator.setDuration(400);
        progressAnimator.start();

        ObjectAnimator faceAnimator = ObjectAnimator.ofFloat(mMultipleFaceBtn, "translationY", new float[]{0.0f, transY});
        faceAnimator.setDuration(400);
        faceAnimator.start();
    }

    /**
     * Reverse of showBackgroundPremiumAnim: it moves the three views from the lifted offset back
     * to 0 and does nothing while isRemiderDisAppear is true.
     */
    private void hideBackgroundPremiumAnim() {
        if (isRemiderDisAppear) {
            return;
        }
        if (mSculptSelectFaceSideController != null) {
            mSculptSelectFaceSideController.setReversed(false);
        }
        float transY = -getReminderHintTransY(DimenRes.o);
        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(mFaceSelectContainer, "translationY", new float[]{transY, 0.0f});
        panelAnimator.setDuration(400);
        panelAnimator.start();

        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(mProgressPercent, "translationY", new float[]{transY, 0.0f});
        progressAnimator.setDuration(400);
        progressAnimator.start();

        ObjectAnimator faceAnimator = ObjectAnimator.ofFloat(mMultipleFaceBtn, "translationY", new float[]{transY, 0.0f});
        faceAnimator.setDuration(400);
        faceAnimator.start();
    }

    private void dismissMultipleFace() {
        mMultipleFaceLayout.removeView(mMultipleFaceSelectLayout);
    }

    /**
     * Tab ids call updateSculptTabStatus and then updateSeekbarStatus with a sub-type and tab
     * code, and sub-option ids clear all selections, select one button and set its type.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tab and sub-type pairs here (reshape 1/6, face 2/1, eye 6/2, nose 10/3, eyebrow
        // 20/4, lip 15/5) must match the switch in initStatus, because ok() saves the tab code
        // that initStatus reads back.
        if (id == IdRes.e) {
            updateSculptTabStatus(v.getId());
            updateSeekbarStatus(1, 6);
        } else if (id == IdRes.u) {
            updateSculptTabStatus(v.getId());
            updateSeekbarStatus(15, 5);
            removeRedDotLip();
        } else if (id == IdRes.B) {
            updateSculptTabStatus(v.getId());
            updateSeekbarStatus(10, 3);
        } else if (id == IdRes.ea) {
            showMultipleFace();
        } else if (id == IdRes.hx) {
            clearScupltStatus();
            mEyeAngleButton.setSelected(true);
            updateSeekbarStatus(9);
        } else if (id == IdRes.hP) {
            clearScupltStatus();
            mFaceWidthButton.setSelected(true);
            updateSeekbarStatus(3);
        } else if (id == IdRes.k) {
            updateSculptTabStatus(v.getId());
            updateSeekbarStatus(6, 2);

        } else if (id == IdRes.l) {
            updateSculptTabStatus(v.getId());
            updateSeekbarStatus(20, 4);
            removeRedDotEyebrow();

        } else if (id == IdRes.m) {
            updateSculptTabStatus(v.getId());
            updateSeekbarStatus(2, 1);

        } else if (id == IdRes.hA) {
            // Reset for mSeekBar: it zeroes the bar and applies 0 for the current type and side,
            // because setProgress alone does not apply the effect.
            mSeekBar.setProgress(0);
            mSculptPresenter.applySculptEffect(mCurrentSculptType, 0, mCurrentFaceType);
            mScaleSeekBarOrigin.setEnabled(false);
            // While edits remain and the controller reports hasEyeChange, it returns here so the
            // premium hint and panel stay visible.
            if (!mSculptPresenter.isDefaultState() && mSculptPresenter.hasEyeChange()) {
                return;
            }

            // The compare button hides only when no edit remains at all.
            if (mSculptPresenter.isDefaultState()) {
                mOriBtn.setVisibility(View.INVISIBLE);
            }
            hidePremiumHint();
            hideVipIcon();
            hideBackgroundPremiumAnim();
        } else if (id == IdRes.hB) {
            clearScupltStatus();
            mEyeDistanceButton.setSelected(true);
            updateSeekbarStatus(8);

        } else if (id == IdRes.hD) {
            clearScupltStatus();
            mEyeSizeButton.setSelected(true);
            updateSeekbarStatus(6);

        } else if (id == IdRes.hE) {
            clearScupltStatus();
            mEyeStretchButton.setSelected(true);
            updateSeekbarStatus(7);

        } else if (id == IdRes.hF) {
            clearScupltStatus();
            mEyebrowDistanceButton.setSelected(true);
            updateSeekbarStatus(22);

        } else if (id == IdRes.hH) {
            clearScupltStatus();
            mEyebrowPositionButton.setSelected(true);
            updateSeekbarStatus(21);

        } else if (id == IdRes.hI) {
            clearScupltStatus();
            mEyebrowShapeButton.setSelected(true);
            updateSeekbarStatus(24);

        } else if (id == IdRes.hJ) {
            clearScupltStatus();
            mEyebrowThicknessButton.setSelected(true);
            updateSeekbarStatus(20);

        } else if (id == IdRes.hK) {
            clearScupltStatus();
            mEyebrowTileButton.setSelected(true);
            updateSeekbarStatus(23);

        } else if (id == IdRes.hL) {
            clearScupltStatus();
            mFaceCheekboneButon.setSelected(true);
            updateSeekbarStatus(5);
            removeRedDotCheekbone();

        } else if (id == IdRes.hM) {
            clearScupltStatus();
            mFaceChinButton.setSelected(true);
            updateSeekbarStatus(2);

        } else if (id == IdRes.hN) {
            clearScupltStatus();
            mFaceForeheadButton.setSelected(true);
            updateSeekbarStatus(4);
            removeRedDotForehead();

        } else if (id == IdRes.hR) {
            clearScupltStatus();
            mLipLower.setSelected(true);
            updateSeekbarStatus(19);

        } else if (id == IdRes.hS) {
            clearScupltStatus();
            mLipPositionButton.setSelected(true);
            updateSeekbarStatus(17);

        } else if (id == IdRes.hT) {
            clearScupltStatus();
            mLipSizeButton.setSelected(true);
            updateSeekbarStatus(16);

        } else if (id == IdRes.hU) {
            clearScupltStatus();
            mLipSmileButton.setSelected(true);
            updateSeekbarStatus(15);

        } else if (id == IdRes.hV) {
            clearScupltStatus();
            mLipUpper.setSelected(true);
            updateSeekbarStatus(18);

        } else if (id == IdRes.hW) {
            clearScupltStatus();
            mNoseBridgeButton.setSelected(true);
            updateSeekbarStatus(13);

        } else if (id == IdRes.hX) {
            clearScupltStatus();
            mNoseHeightButton.setSelected(true);
            updateSeekbarStatus(11);

        } else if (id == IdRes.hZ) {
            clearScupltStatus();
            mNoseSizeButton.setSelected(true);
            updateSeekbarStatus(10);

        } else if (id == IdRes.ia) {
            clearScupltStatus();
            mNoseTipButton.setSelected(true);
            updateSeekbarStatus(14);

        } else if (id == IdRes.ib) {
            clearScupltStatus();
            mNoseWidthButton.setSelected(true);
            updateSeekbarStatus(12);

        }
    }

    @Override
    protected void updateResetTisVa(){
        // Shows the compare tip anchored at the compare button.
        showCompareTipPopupWindow(mOriBtn);
    }


    @Override
    protected void ok() {
        // The tab is saved before any other step, so the next visit opens on it even when ok()
        // ends in cancel().
        AppConfig.setEditSculptTab(getContext(), mCurrentSculptTab);
        // nothing changed, leave without saving
        if (mSculptPresenter.isDefaultState()) {
            cancel();
            return;
        }
        mSculptPresenter.reportAllSculptUsage();

        // Stops here when the base class intercepts the save; the tab and usage reports are
        // already written.
        if (isSaveIntercepted()) {
            return;
        }

        // When the controller reports an applied sculpt, it is asked to deliver the result bitmap;
        // onBitmapUpdated is the listener path that stores a bitmap and completes the base ok.
        // Otherwise the base ok runs directly.
        if (mSculptPresenter.isSculptApplied()) {
            mSculptPresenter.deliverResultBitmap();
        } else {
            super.ok();
        }
    }

    @Override
    protected void cancel() {
        super.cancel();
    }

    @Override
    public boolean onBackPressed() {
        // Dismisses an open tooltip before the base back handling runs, which still happens.
        if (mFaceSideSelectTooltips != null && mFaceSideSelectTooltips.isShowing()) {
            mFaceSideSelectTooltips.dismiss();
            mFaceSideSelectTooltips = null;
        }
        return super.onBackPressed();
    }

    /**
     * Decides whether saving needs a purchase. It is unlocked when a bound controller reports no
     * hasEyeChange, when SCULPT is purchased, or when a free use remains; the free use is consumed
     * only when isFree is true. Otherwise the base class decides. A null controller skips the
     * first check.
     */
    @Override
    protected boolean isLock(boolean isFree) {
        if (mSculptPresenter != null && !mSculptPresenter.hasEyeChange()) {
            return false;
        }

        if (ProxyManager.getGate().isFeaturePurchased(PurchaseInfo.PurchaseFeature.SCULPT)) {
            return false;
        }
        if (PurchaseUtils.hasFreeCount(PurchaseInfo.PurchaseFeature.SCULPT.name())) {
            if (isFree) {
                PurchaseUtils.consumeFree(PurchaseInfo.PurchaseFeature.SCULPT.name());
            }
            return false;
        }
        return super.isLock(isFree);
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        Logger.logDebug(TAG, "user saved photo");
        AnalyticsAgent.logEvent("retouch_sculpt_save");
        // Besides the save event, the controller reports the brow sculpt and overall sculpt
        // statistics.
        mSculptPresenter.reportBrowSculpt();
        mSculptPresenter.reportSculptStats();
    }

    @Override
    protected void statisticsCancel() {
        super.statisticsCancel();
        Logger.logDebug(TAG, "user unsaved photo");
        AnalyticsAgent.logEvent("retouch_sculpt_discard");
    }

    /**
     * Called on every user drag of mSeekBar; it only writes a debug log.
     */
    @Override
    protected void statisticsProcessed() {
        Logger.logDebug(TAG, "user had processed photo");
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.SCULPT;
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new SculptFunctionModel();
    }

    /**
     * Built once, with the SCULPT feature and the current billing SKU, and cached in
     * mPurchaseInfo, so later calls return the same object.
     */
    @Override
    protected PurchaseInfo createPurchaseInfo() {
        if (mPurchaseInfo == null) {
            PurchaseInfo info = new PurchaseInfo();
            info.feature = getPurchaseType();
            info.source = getBillingSku();
            mPurchaseInfo = info;
        }
        return mPurchaseInfo;
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        // Prefers the shared unlock presenter for the billing SKU and falls back to the
        // reward-video presenter when none exists.
        UnlockContract.Presenter sharedUnlockPresenterImpl = getSharedUnlockPresenterImpl(getBillingSku());
        if (sharedUnlockPresenterImpl == null) {
            sharedUnlockPresenterImpl = getRewardVideoUnlockPresenterImpl();
        }
        return sharedUnlockPresenterImpl;
    }

    @Override
    public void unlockFunction(boolean byRewardVideo) {
        super.unlockFunction(byRewardVideo);
        // Refreshes all six preset icons so they show the new purchase state.
        checkPresetsPurchaseIv(mIvPresetsReshape);
        checkPresetsPurchaseIv(mIvPresetsFace);
        checkPresetsPurchaseIv(mIvPresetsEye);
        checkPresetsPurchaseIv(mIvPresetsEyebrow);
        checkPresetsPurchaseIv(mIvPresetsNose);
        checkPresetsPurchaseIv(mIvPresetsLip);
    }

    private String getBillingSku() {
        // Uses the configured SCULPT SKU, or "sculpt" when none is set.
        return PurchaseUtils.getSkuOrDefault(PurchaseInfo.PurchaseFeature.SCULPT, "sculpt");
    }

    /**
     * Shows the side-select tooltip at most once per session status 16384. It returns if that
     * status is already recorded or the activity is finishing, and otherwise records it and saves
     * NEED_SHOW_COMPARE_TIP as false.
     */
    private void showFaceSideSelectToolTips(final View anchor) {
        if (!AppConfig.isSessionStatusMissing(16384) ||
                mActivity.isFinishing()) {
            return;
        }
        AppConfig.increaseSessionStatus(16384);
        AppConfig.saveBoolean(mActivity,
                "NEED_SHOW_COMPARE_TIP", false);
        // Posted to the anchor so its width is measured before the offset is computed.
        anchor.post(() -> {
            mFaceSideSelectTooltips = new PopupWindow(mActivity);
            View content = LayoutInflater.from(mActivity).inflate(
                    LayoutRes.aX, null);
            mFaceSideSelectTooltips.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mFaceSideSelectTooltips.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mFaceSideSelectTooltips.setContentView(content);
            mFaceSideSelectTooltips.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mFaceSideSelectTooltips.setOutsideTouchable(true);

            CommonTips tip = content.findViewById(IdRes.am);
            // Dismissing the tip content also closes the popup window.
            tip.setOnDismissListener(mFaceSideSelectTooltips::dismiss);

            // The offset is the anchor width plus 2 dp. For example, a 120 px anchor at 3 px per
            // dp gives 126, so the popup shows 126 px right of and 126 px above the anchor's
            // bottom-left corner.
            int offset = anchor.getWidth() + 2 * DensityUtils.dpToPx(1.0F);
            mFaceSideSelectTooltips.showAsDropDown(anchor, offset, -offset);
        });
    }

    /**
     * Release handler for mSeekBar: it shows the premium hint and lifts the panels when the
     * controller reports hasEyeChange, hides them otherwise, shows the compare button only if an
     * edit remains, and then fades the label.
     */
    @Override
    public void getProgressOnActionUp(int progress, float actualProgress) {
        if (mSculptPresenter != null) {
            if (mSculptPresenter.hasEyeChange()) {
                showPremiumFeatureHintAnimator();
                showBackgroundPremiumAnim();
            } else {
                hidePremiumHint();
                hideVipIcon();
                hideBackgroundPremiumAnim();
            }

            if (mSculptPresenter.isDefaultState()) {
                mOriBtn.setVisibility(View.INVISIBLE);
            } else {
                mOriBtn.setVisibility(View.VISIBLE);
            }
        }
        playProgressPercentTextDismissAnim();
    }

    @Override
    public void getProgressOnFinally(int progress, float actualProgress) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the label at once so the delayed hide posted on release finds nothing left to do.
        dismissAndClearAnim();
        if (mFaceSideSelectTooltips != null && mFaceSideSelectTooltips.isShowing()) {
            mFaceSideSelectTooltips.dismiss();
        }
        // Set to null whether or not the popup was showing, so no popup outlives the view.
        mFaceSideSelectTooltips = null;
    }
}

/*
 * Shows a horizontal strip of editing tools, and each tap opens another edit page through
 * EditARouter and passes a fixed key to StringValidator.validate. initWidgets binds the views,
 * sets the first purchase badges and red dots, then may scroll to a tool named in the arguments
 * and anchor a TasterTipPopup on it. After that, two main-thread EventBus handlers keep the strip
 * current: FeatureUnlockEvent refreshes one purchase badge, and RedDot events refresh one dot from
 * RedDotManager. Registration in initMembers is paired with unregistration in onDestroyView, which
 * also dismisses any tip still showing.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.ui.widget.TasterTipPopup;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.featureunlock.FeatureUnlockEvent;
import com.draderia.autoeditor.purchase.WeeklyTasterPremiumManager;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ViewUtils;

import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ToolsFragment extends BaseEditFragment implements View.OnClickListener {
    /**
     * Argument key whose value must equal a WeeklyTasterPremiumManager.ToolType label; empty or unmatched
     * values are ignored.
     */
    public static final String SCROLL_TO_NAME_TAG = "SCROLL_TO_NAME_TAG";
    private ImageView ivPurchaseBackground;
    private ImageView ivPurchaseBokeh;
    private ImageView ivPurchaseColor;
    private ImageView ivPurchaseEraser;
    private ImageView ivPurchaseRelight;
    private ImageView ivRedDot;
    private ImageView ivRedDotBackground;
    private ImageView ivRedDotBokeh;
    private ImageView ivRedDotCrop;
    private ImageView ivRedDotEnchance;
    private ImageView ivRedDotPrism;
    /**
     * Holds the elapsedRealtime milliseconds of the last tap that passed the guard in onClick. It
     * starts at zero and is written only when a tap is accepted, so rejected taps do not push the
     * one-second window forward.
     */
    private long mLastClickTime;
    private RelativeLayout mRlBackground;
    private RelativeLayout mRlBlurBtn;
    private RelativeLayout mRlColor;
    private RelativeLayout mRlCropBtn;
    private RelativeLayout mRlEnhance;
    private RelativeLayout mRlEraser;
    private RelativeLayout mRlRelight;
    private RelativeLayout mRlRotate;
    private RelativeLayout mRlVignBtn;
    private HorizontalScrollView mScrollView;
    private View mOriBtn;
    private RelativeLayout rlCanvasBokeh;
    /**
     * Holds the last tip shown by innerScrollToFeatureName, so that onDestroyView can dismiss it.
     */
    private TasterTipPopup weeklyTasterTipsPopWindow;

    @Override
    public int getLayoutRes() {
        return R.layout.fb;
    }

    @Override
    public String getEditFucName() {
        return null;
    }

    /**
     * Sets each dot from RedDotManager's current state. The same type-to-view pairing is repeated
     * in onMessageEvent(RedDot), so a change to one must be copied to the other.
     */
    private void initRedDots() {
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.MakeupFaceDot.class), ivRedDotCrop);
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.MakeupEyeDot.class), ivRedDotBokeh);
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.MakeupBrowDot.class), ivRedDotEnchance);
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.MakeupBlushDot.class), ivRedDotPrism);
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.MakeupLipDot.class), ivRedDotBackground);
    }

    /**
     * Must run after the layout is inflated, because every lookup uses the given root. The
     * clickable containers are looked up again by id to register listeners, so a tool reacts only
     * if its id is both in that list and in the switch in onClick.
     */
    private void initViews(View view) {
        mRlRotate = (RelativeLayout) view.findViewById(R.id.a9j);
        mRlCropBtn = (RelativeLayout) view.findViewById(R.id.a9d);
        mRlBlurBtn = (RelativeLayout) view.findViewById(R.id.a9b);
        rlCanvasBokeh = (RelativeLayout) view.findViewById(R.id.a9c);
        mScrollView = (HorizontalScrollView) view.findViewById(R.id.agb);
        mRlEraser = (RelativeLayout) view.findViewById(R.id.a9g);
        mRlColor = (RelativeLayout) view.findViewById(R.id.aa0);
        mRlEnhance = (RelativeLayout) view.findViewById(R.id.a9f);
        mRlBackground = (RelativeLayout) view.findViewById(R.id.a9a);
        mRlVignBtn = (RelativeLayout) view.findViewById(R.id.a9k);
        mRlRelight = (RelativeLayout) view.findViewById(R.id.a9i);

        ivRedDot = view.findViewById(R.id.yn);
        ivPurchaseBackground = view.findViewById(R.id.yh);
        ivPurchaseBokeh = view.findViewById(R.id.yi);
        ivPurchaseEraser = view.findViewById(R.id.yk);
        ivPurchaseRelight = view.findViewById(R.id.ym);
        ivPurchaseColor = view.findViewById(R.id.yj);
        ivRedDotBackground = view.findViewById(R.id.yp);
        ivRedDotBokeh = view.findViewById(R.id.yr);
        ivRedDotCrop = view.findViewById(R.id.yt);
        ivRedDotEnchance = view.findViewById(R.id.yu);
        ivRedDotPrism = view.findViewById(R.id.z2);

        view.findViewById(R.id.a9c).setOnClickListener(this);
        view.findViewById(R.id.a9i).setOnClickListener(this);
        view.findViewById(R.id.a9j).setOnClickListener(this);
        view.findViewById(R.id.a9a).setOnClickListener(this);
        view.findViewById(R.id.a9d).setOnClickListener(this);
        view.findViewById(R.id.a9f).setOnClickListener(this);
        view.findViewById(R.id.a9g).setOnClickListener(this);
        view.findViewById(R.id.aa0).setOnClickListener(this);
        view.findViewById(R.id.aa1).setOnClickListener(this);
        view.findViewById(R.id.a9b).setOnClickListener(this);
        view.findViewById(R.id.a9k).setOnClickListener(this);
        view.findViewById(R.id.h6).setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.as5);
        textView.setText(R.string.id);
        // All five paid features get their badge computed once here; later updates come only
        // through onMessageEvent(FeatureUnlockEvent).
        updatePurchaseStatusIcon(PurchaseInfo.PurchaseFeature.BOKEH, PurchaseInfo.PurchaseFeature.RELIGHT, PurchaseInfo.PurchaseFeature.COLORS, PurchaseInfo.PurchaseFeature.ERASER, PurchaseInfo.PurchaseFeature.BACKGROUND);
        initRedDots();
    }

    @Override
    public void initMembers() {
        super.initMembers();
        // The @Subscribe handlers below use ThreadMode.MAIN, so they may touch views directly;
        // onDestroyView undoes this registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        mOriBtn = mRootView.findViewById(R.id.y_);
        initViews(mRootView);
        // Runs last because scrollToName needs mScrollView, which initViews assigns; null
        // arguments are skipped inside scrollToName.
        scrollToName(getArguments());
    }

    @Override
    public void onClick(View view) {
        // ignore rapid taps and taps within a second of the last handled one
        if (!ClickGuard.isRapidClick() && SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
            mLastClickTime = SystemClock.elapsedRealtime();
            // Each case opens its page and returns at once. Ids with no case reach default and do
            // nothing beyond the mLastClickTime update already made.
            switch (view.getId()) {
                case R.id.a9a:
                    // Only the background page is opened with withFullScreen(true); the others set
                    // animation alone.
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/BackgroundFragment").withAnimation(true).withFullScreen(true).navigation();
                    StringValidator.validate("tools_background_enter");
                    return;
                case R.id.a9b:
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/BlurFragment").withAnimation(true).navigation();
                    StringValidator.validate("tools_blur_enter");
                    return;
                case R.id.a9c:
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/BokehFragment").withAnimation(true).navigation();
                    StringValidator.validate("tools_bokeh_enter");
                    return;
                case R.id.a9d:
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/CutFragment").withAnimation(true).navigation();
                    StringValidator.validate("tools_crop_enter");
                    return;
                case R.id.a9f:
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/EnhanceFragment").withAnimation(true).navigation();
                    // Hides the dot in this view only. Nothing shown here clears it in
                    // RedDotManager, so a later initRedDots or RedDot event re-reads the manager's
                    // state.
                    ViewUtils.setVisible(false, ivRedDotEnchance);
                    StringValidator.validate("tools_enhance_enter");
                    return;
                case R.id.a9g:
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/EraserFragment").withAnimation(true).navigation();
                    StringValidator.validate("tools_eraser_enter");
                    return;
                case R.id.a9i:
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/EditRelightFragment").withAnimation(true).navigation();
                    StringValidator.validate("tools_relight_enter");
                    return;
                case R.id.a9j:
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/RotationFragment").withAnimation(true).navigation();
                    StringValidator.validate("tools_rotate_enter");
                    return;
                case R.id.a9k:
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/VignetteFragment").withAnimation(true).navigation();
                    StringValidator.validate("tools_vignette_enter");
                    return;
                case R.id.aa0:
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/ColorsFragment").withAnimation(true).navigation();
                    StringValidator.validate("tools_colors_enter");
                    return;
                case R.id.aa1:
                    // Prism has no container field; its listener is attached only by id in
                    // initViews.
                    EditARouter.getInstance().createPageBuilder("/ToolsFragment/PrismFragment").withAnimation(true).navigation();
                    ViewUtils.setVisible(false, ivRedDotPrism);
                    StringValidator.validate("tools_prism_enter");
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The field is copied into a local before the null check and dismiss. Because
        // unregistering comes first, no unlock or dot event is delivered to this fragment while
        // its views are torn down.
        TasterTipPopup weeklyTasterTipsPopWindow = this.weeklyTasterTipsPopWindow;
        if (weeklyTasterTipsPopWindow != null) {
            weeklyTasterTipsPopWindow.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeatureUnlockEvent event) {
        // Only the feature carried by the event is refreshed; the other badges keep their state.
        updatePurchaseStatusIcon(event.getPurchaseType());
    }

    @Override
    public void statisticsCancel() {
        // Unlike statisticsOk, statisticsCancel and statisticsProcessed do not call super.
        StringValidator.validate("tools_canvas_discard");
    }

    @Override
    public void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("tools_canvas_save");
    }

    @Override
    public void statisticsProcessed() {
        StringValidator.validate("tools_canvas_use");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedDot event) {
        // The manager is re-queried rather than trusting the event, so the dot matches the
        // manager's state at delivery. RedDot subclasses other than these five are ignored.
        if (event instanceof RedDot.MakeupCategoryDot.MakeupFaceDot) {
            ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.MakeupFaceDot.class), ivRedDotCrop);
        } else if (event instanceof RedDot.MakeupCategoryDot.MakeupEyeDot) {
            ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.MakeupEyeDot.class), ivRedDotBokeh);
        } else if (event instanceof RedDot.MakeupCategoryDot.MakeupBrowDot) {
            ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.MakeupBrowDot.class), ivRedDotEnchance);
        } else if (event instanceof RedDot.MakeupCategoryDot.MakeupBlushDot) {
            ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.MakeupBlushDot.class), ivRedDotPrism);
        } else if (event instanceof RedDot.MakeupCategoryDot.MakeupLipDot) {
            ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.MakeupLipDot.class), ivRedDotBackground);
        }
    }

    // scrolls the matching tool towards the screen centre and shows the taster tip on it
    private void innerScrollToFeatureName(String name) {
        int screenWidth = DensityUtils.getScreenWidth();
        RelativeLayout rlSec = null;
        int scrollPos = 0;
        // The name is compared with equals against each ToolType label, so a null or unmatched
        // name leaves rlSec null and nothing happens.
        if (WeeklyTasterPremiumManager.ToolType.COLORS.getLabel().equals(name)) {
            // The tool moves only when its x, measured from its parent's left edge, is past half
            // the screen. Its left edge minus half the screen plus half its width puts its centre
            // at mid-screen when the strip starts at the screen's left. Example: screen 1080, x
            // 1200, width 200 gives 1200 - 540 + 100 = 760, and after scrolling the centre at 1300
            // sits at 1300 - 760 = 540.
            if (this.mRlColor.getX() > ((float) screenWidth) / 2.0f) {
                scrollPos = ((int) this.mRlColor.getX()) - (screenWidth / 2);
                scrollPos += this.mRlColor.getWidth() / 2;
            }
            rlSec = this.mRlColor;
        } else if (WeeklyTasterPremiumManager.ToolType.ERASER.getLabel().equals(name)) {
            if (this.mRlEraser.getX() > ((float) screenWidth) / 2.0f) {
                scrollPos = ((int) this.mRlEraser.getX()) - (screenWidth / 2);
                scrollPos += this.mRlEraser.getWidth() / 2;
            }
            rlSec = this.mRlEraser;
        } else if (WeeklyTasterPremiumManager.ToolType.BOKEH.getLabel().equals(name)) {
            if (this.rlCanvasBokeh.getX() > ((float) screenWidth) / 2.0f) {
                scrollPos = ((int) this.rlCanvasBokeh.getX()) - (screenWidth / 2);
                scrollPos += this.rlCanvasBokeh.getWidth() / 2;
            }
            rlSec = this.rlCanvasBokeh;
        } else if (WeeklyTasterPremiumManager.ToolType.RELIGHT.getLabel().equals(name)) {
            if (this.mRlRelight.getX() > ((float) screenWidth) / 2.0f) {
                scrollPos = ((int) this.mRlRelight.getX()) - (screenWidth / 2);
                scrollPos += this.mRlRelight.getWidth() / 2;
            }
            rlSec = this.mRlRelight;
        } else if (WeeklyTasterPremiumManager.ToolType.BACKGROUND.getLabel().equals(name)) {
            if (this.mRlBackground.getX() > ((float) screenWidth) / 2.0f) {
                scrollPos = ((int) this.mRlBackground.getX()) - (screenWidth / 2);
                scrollPos += this.mRlBackground.getWidth() / 2;
            }
            rlSec = this.mRlBackground;
        }
        // scrollPos stays zero when the tool already sits in the left half, so no scroll is
        // issued, but the tip is still shown.
        if (scrollPos > 0) {
            this.mScrollView.smoothScrollTo(scrollPos, 0);
        }
        if (rlSec != null) {
            // Copied into a final local because a lambda can only capture effectively final
            // variables, and rlSec is reassigned above.
            RelativeLayout finalRlSec = rlSec;
            // The tip waits 500 ms so it is anchored after the smooth scroll has had time to move
            // the tool. The finishing check keeps it from being shown on an activity that is
            // closing.
            mHandler.postDelayed(() -> {
                if (!mActivity.isFinishing()) {
                    weeklyTasterTipsPopWindow = TasterTipPopup.show(finalRlSec, name);
                }
            }, 500);
        }
    }

    /**
     * Reads SCROLL_TO_NAME_TAG and defers the work with View.post. The work then runs after the
     * strip has been laid out, so the tools' getX and getWidth hold real values.
     */
    private void scrollToName(Bundle arguments) {
        if (arguments != null && arguments.containsKey(SCROLL_TO_NAME_TAG)) {
            String name = arguments.getString(SCROLL_TO_NAME_TAG);
            if (!TextUtils.isEmpty(name) && this.mScrollView != null) {
                this.mScrollView.post(() -> {
                    // The view may be destroyed between posting and running; isDestroyView from
                    // the base class stops the scroll from touching released views.
                    if (!isDestroyView) {
                        innerScrollToFeatureName(name);
                    }
                });
            }
        }
    }

    /**
     * Sets each listed feature's badge from PurchaseUtils.getDefaultFreeCount. A count of 99 uses
     * the gw image and forces the badge visible, 100 uses gy, and any other count uses gx. Only
     * the background badge has its visibility recalculated on each call; for the other four, only
     * the 99 case changes visibility.
     */
    private void updatePurchaseStatusIcon(PurchaseInfo.PurchaseFeature... purchaseTypes) {
        for (PurchaseInfo.PurchaseFeature type : purchaseTypes) {
            int freeCount;
            ImageView tempImage;
            if (type == PurchaseInfo.PurchaseFeature.BOKEH) {
                tempImage = ivPurchaseBokeh;
                freeCount = PurchaseUtils.getDefaultFreeCount(PurchaseInfo.PurchaseFeature.BOKEH, "com.draderia.autoeditor.unlock_bokeh");
            } else if (type == PurchaseInfo.PurchaseFeature.RELIGHT) {
                tempImage = ivPurchaseRelight;
                freeCount = PurchaseUtils.getDefaultFreeCount(PurchaseInfo.PurchaseFeature.RELIGHT, "com.draderia.autoeditor.unlock_relight");
            } else if (type == PurchaseInfo.PurchaseFeature.COLORS) {
                tempImage = ivPurchaseColor;
                freeCount = PurchaseUtils.getDefaultFreeCount(PurchaseInfo.PurchaseFeature.COLORS, "com.draderia.autoeditor.unlock_colors");
            } else if (type == PurchaseInfo.PurchaseFeature.ERASER) {
                tempImage = ivPurchaseEraser;
                freeCount = PurchaseUtils.getDefaultFreeCount(PurchaseInfo.PurchaseFeature.ERASER, "com.draderia.autoeditor.unlock_eraser");
            } else if (type == PurchaseInfo.PurchaseFeature.BACKGROUND) {
                tempImage = ivPurchaseBackground;
                freeCount = PurchaseUtils.getDefaultFreeCount(PurchaseInfo.PurchaseFeature.BACKGROUND, "com.draderia.autoeditor.unlock_background");
                // Example: a count of 3 shows the background badge with gx, and 100 hides it. A
                // count of 99 passes this check and is also forced visible below.
                ViewUtils.setVisible(freeCount > 0 && freeCount != 100, tempImage);
            } else {
                tempImage = ivPurchaseBokeh;
                freeCount = 0;
            }
            if (freeCount == 99) {
                tempImage.setImageResource(R.drawable.gw);
                ViewUtils.setVisible(true, tempImage);
            } else if (freeCount != 100) {
                tempImage.setImageResource(R.drawable.gx);
            } else {
                tempImage.setImageResource(R.drawable.gy);
            }
        }
    }
}

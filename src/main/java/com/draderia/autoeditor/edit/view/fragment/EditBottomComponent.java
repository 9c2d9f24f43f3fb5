/*
 * Runs the editor's bottom bar, with the Edit, My Kit, Filter, Makeup and Tools tabs, the undo,
 * redo and compare-to-original buttons, the red-dot badges and a transient seek-value label.
 * onCreate builds the presenter and registers on EventBus, and onDestroy unregisters. initMembers
 * picks currentMenu, and initViews binds views and ends in updateMenuView, which opens the
 * matching menu component in the container. init hands over the EditSession that
 * updateButtonStatus and the compare button read, so it must run before those. Click handling
 * opens menus, while the touch listener only manages tab selection highlighting around drags.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.MakeupConfig;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.ui.widget.CommonTips;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.c.GLSurfaceLayoutEvent;
import com.draderia.autoeditor.edit.view.c.RefreshGLEvent;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.behavior.EditBottomBehavior;
import com.draderia.autoeditor.edit.view.fragment.mvpview.EditBottomView;
import com.draderia.autoeditor.edit.view.widget.EditMenuAdapter;
import com.draderia.autoeditor.edit.view.widget.TipsPopupWindow;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.presenter.EditBottomPresenter;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.gesture2.TouchCallback;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.WeeklyTasterPremiumManager;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ViewAnimator;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditBottomComponent extends BaseFragment implements View.OnClickListener, View.OnTouchListener, EditBottomBehavior, EditBottomView {

    /**
     * Created in onCreate; initViews calls adjustViewHeight and init calls setController on it, so
     * both depend on onCreate having run first.
     */
    EditBottomPresenter mPresenter;

    private ImageButton btnUndo;
    private ImageButton btnRedo;
    private ImageButton btnOri;
    private RelativeLayout mEditBtn;
    private RelativeLayout mMyKitBtn;
    private RelativeLayout mFilterBtn;
    private RelativeLayout mMakeupBtn;
    private RelativeLayout mBtnTools;

    private ImageView mIvRedDotBeautify;
    private ImageView mIvRedDotTools;
    private ImageView mIvRedDotFilter;
    private ImageView mIvRedDotMakeup;
    private ImageView mIvRedDotMyKit;
    private CommonTips mCommon_tips;
    private FrameLayout mCommon_tips_layout;
    /**
     * Which menu is open. onClick compares it to skip reopening the current menu, onTouch uses it
     * to decide whether a drag-off restores highlighting, and resetBottomView and updateFuncStatus
     * switch on it.
     */
    private BaseMenuComponent.EditMenuType currentMenu;
    /**
     * mX and mY hold the ACTION_DOWN position in the touched view's coordinates; hasRange is
     * written only on ACTION_MOVE, so an ACTION_UP reads whatever the last move computed.
     */
    private float mX;
    private float mY;
    private boolean hasRange;
    private TipsPopupWindow mTipsPopupWindow = null;
    /**
     * One-shot per fragment instance: once the reminder slide has played it is never replayed,
     * even if the purchase state changes.
     */
    private boolean mHasDoneReminderAnim = false;
    /**
     * Pairs each original-image DOWN with exactly one restore on UP or CANCEL; it stays false when
     * the DOWN was swallowed by the rapid-click guard.
     */
    private boolean isCompareOriDown = false;
    private EditSession mEditController;
    private LinearLayout rlBottomBar;
    private View mMenuContainer;

    TextView mSeekbatTextView;
    private ViewGroup mSeekLayout;
    /**
     * Posted with a delay by disMissTextSeekBar and removed by setTextSeekBar, so a label that
     * keeps receiving values stays visible.
     */
    private final Runnable mHideSeekTextRunnable = () -> ViewUtils.setVisible(false, mSeekbatTextView);

    /**
     * featureIndex is passed to EditMenuComponent as the "index" argument; the tab and the initial
     * menu pass -1. Exceptions are printed and swallowed, so the selection state and currentMenu
     * may already be switched when adding the component fails.
     */
    private void gotoMagicEdit(int featureIndex) {
        try {
            mEditBtn.setSelected(true);
            mMyKitBtn.setSelected(false);
            currentMenu = BaseMenuComponent.EditMenuType.MagicEdit;
            Bundle bundle = new Bundle();
            bundle.putInt("index", featureIndex);
            getContainer().addComponent(EditMenuComponent.class, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoMyKit() {
        // GeneralDot is the type updateRedDots checks for the My Kit badge, so entering My Kit
        // clears that badge's source.
        RedDotManager.instance.removeDot(RedDot.GeneralDot.class.getName());
        //关闭btn
        mEditBtn.setSelected(false);
        mMyKitBtn.setSelected(true);
        currentMenu = BaseMenuComponent.EditMenuType.MyKit;
        getContainer().addComponent(MyKitMenuFragment.class);
        StringValidator.validate("mykit_enter");
        // If initMyKit installed its dismiss listener, this also hides the tip layout and consumes
        // one guide count.
        mCommon_tips.dismiss();
    }

    private void initBeautyMagicFragmentPresenter() {
        mPresenter = new EditBottomPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initData(Bundle argument, Bundle savedInstanceState) {
    }

    @Override
    protected void initWidgets() {
        initViews();
        updateRedDots();
    }

    private void initMyKit() {
        // The guide is shown only while session status 2 is present; each dismissal decrements it,
        // so it disappears once the count is used up. onResume and the out animation both call
        // this, re-installing the listener each time.
        if (!AppConfig.isSessionStatusMissing(2)) {
            ViewUtils.setVisible(true, mCommon_tips_layout);
            mCommon_tips.setOnDismissListener(() -> {
                ViewUtils.setVisible(false, mCommon_tips_layout);
                //消费掉引导次数
                AppConfig.decreaseSessionStatus(2);
            });
        }
    }

    private void initViews() {
        mIvRedDotBeautify = (ImageView) findViewById(R.id.iv_red_dot_beautify);
        mIvRedDotTools = (ImageView) findViewById(R.id.iv_red_dot_tools);
        mIvRedDotFilter = (ImageView) findViewById(R.id.iv_red_dot_filter);
        mIvRedDotMakeup = (ImageView) findViewById(R.id.iv_red_dot_makeup);
        mIvRedDotMyKit = (ImageView) findViewById(R.id.iv_red_dot_my_kit);
        mCommon_tips_layout = (FrameLayout) findViewById(R.id.common_tips_layout);
        mCommon_tips = (CommonTips) findViewById(R.id.common_tips);
        btnOri = (ImageButton) findViewById(R.id.btn_ori);
        mSeekLayout = (ViewGroup) findViewById(R.id.seekbar_layout);
        // Enlarges the compare button's touch area by 10 dp so the small icon is easier to press
        // and hold.
        int touchSlop = DensityUtils.dpToPx(mActivity, 10.0F);
        AppTools.expandTouchArea(btnOri, touchSlop);
        // The compare button gets both this touch listener, which drives showOri's press-and-hold,
        // and a click listener; onClick has no branch for btn_ori, so only the touch path has an
        // effect.
        btnOri.setOnTouchListener(this);
        btnUndo = (ImageButton) findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        btnRedo = (ImageButton) findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);

        rlBottomBar = (LinearLayout) findViewById(R.id.rl_bottom_bar);
        // The Edit menu lies in the editor's slot above the tab row, outside this fragment's views.
        mMenuContainer = mActivity.findViewById(R.id.edit_menu_container);
        // Waits for the first layout pass, when rlBottomBar has its real height, instead of 0
        // before layout. The listener removes itself, so GLSurfaceLayoutEvent is posted exactly
        // once.
        rlBottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlBottomBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                EventBus.getDefault().post(new GLSurfaceLayoutEvent(rlBottomBar.getHeight()));
            }
        });


        mMakeupBtn = (RelativeLayout) findViewById(R.id.btn_makeup);
        mFilterBtn = (RelativeLayout) findViewById(R.id.btn_filter);
        mMyKitBtn = (RelativeLayout) findViewById(R.id.btn_my_kit);
        mEditBtn = (RelativeLayout) findViewById(R.id.btn_edit);
        mBtnTools = (RelativeLayout) findViewById(R.id.btn_tools);

        mBtnTools.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
        mMyKitBtn.setOnClickListener(this);
        mMakeupBtn.setOnClickListener(this);


        // Tabs also get the touch listener for highlighting; since onTouch always returns false,
        // their clicks are still delivered to onClick.
        mEditBtn.setOnTouchListener(this);
        mMakeupBtn.setOnTouchListener(this);
        mFilterBtn.setOnTouchListener(this);
        mMyKitBtn.setOnTouchListener(this);
        mBtnTools.setOnTouchListener(this);

        btnOri.setOnClickListener(this);

        mSeekbatTextView = (TextView) findViewById(R.id.filter_tips_textview);
        // Undo, redo and compare start hidden (GONE) until updateButtonStatus finds history in the
        // session.
        dismissCompareBar();
        mPresenter.adjustViewHeight(findViewById(R.id.im_bar));
        // Reads currentMenu, which initMembers set, and opens that menu; this also sets the Edit
        // or My Kit highlight.
        updateMenuView();

    }

    @Override
    public void init(MTGLSurfaceView mGLSurfaceView, EditSession mEditController) {
        this.mEditController = mEditController;
        mPresenter.setController(mEditController);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }


    private void onClickFilterTab() {
        mPresenter.openFilter();
    }

    @Override
    public void resetBottomView() {
        mBtnTools.setSelected(false);
        mMakeupBtn.setSelected(false);
        mFilterBtn.setSelected(false);
        // Filter, Makeup and Tools are always cleared; only Edit or My Kit is highlighted,
        // according to currentMenu. In the My Kit case the open My Kit component also reloads its
        // model.
        switch (currentMenu) {
            case MyKit:
                MyKitMenuFragment myKitFragment = getContainer().getComponent(MyKitMenuFragment.class);
                if (myKitFragment != null) {
                    myKitFragment.reloadModel();
                }
                mEditBtn.setSelected(false);
                mMyKitBtn.setSelected(true);
                break;
            case MagicEdit:
            default:
                mEditBtn.setSelected(true);
                mMyKitBtn.setSelected(false);
                break;
        }

    }

    /**
     * Hides the bar and the Edit menu above it with INVISIBLE, which keeps their layout space (the
     * open tool's panel then takes every finger there), and calls back once the animation ends.
     * Without an activity it hides at once and calls back directly. If the views are not bound
     * yet, the callback is never called.
     */
    @Override
    public void playFragmentInAnim(int animId, TouchCallback callback) {
        if (rlBottomBar == null) {
            return;
        }
        if (getActivity() == null) {
            rlBottomBar.setVisibility(View.INVISIBLE);
            mMenuContainer.setVisibility(View.INVISIBLE);
            if (callback != null) {
                callback.onCallback();
            }
            return;
        }
        // Only rlBottomBar is animated; mMenuContainer is simply made INVISIBLE when the animation
        // ends.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The guide tip is hidden as soon as the bar starts leaving, not at the end.
                ViewUtils.setVisible(false, mCommon_tips_layout);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBottomBar.setVisibility(View.INVISIBLE);
                mMenuContainer.setVisibility(View.INVISIBLE);
                if (callback != null) {
                    callback.onCallback();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlBottomBar.startAnimation(animation);
    }

    /**
     * Counterpart of the in animation: shows the bar and the Edit menu again and reruns
     * initMyKit, because the in animation hid the guide tip when it started.
     */
    @Override
    public void playFragmentOutAnim(int animId) {
        // Unlike the in animation, this is guarded by isAdded, since it needs a non-null activity
        // to load the animation.
        if (!isAdded()) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBottomBar.setVisibility(View.VISIBLE);
                mMenuContainer.setVisibility(View.VISIBLE);
                // The in animation hid the tip layout, so this shows it again when the guide count
                // still allows.
                initMyKit();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlBottomBar.startAnimation(animation);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_bottom;
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        mRootView.setClickable(false);
        // My Kit is the starting menu only when it is configured as default and no weekly taster
        // SKU is available (TextUtils.isEmpty treats null and "" alike). For example, default true
        // with sku "" gives MyKit, while default true with a non-empty sku gives MagicEdit. The
        // "mykit_default_enter" validation still runs in both of those cases.
        boolean isMyKitDefault = AppConfig.isMykitDefaultEditor(mActivity, false);
        String availableSku = WeeklyTasterPremiumManager.getInstance().getAvailableSku();
        if (isMyKitDefault && TextUtils.isEmpty(availableSku)) {
            currentMenu = BaseMenuComponent.EditMenuType.MyKit;
        } else {
            currentMenu = BaseMenuComponent.EditMenuType.MagicEdit;
        }
        if (isMyKitDefault) {
            StringValidator.validate("mykit_default_enter");
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

    }

    @Override
    public void onClick(View v) {
        // Any button click within 300 ms of the previous one is dropped before dispatch.
        if (ClickGuard.isRapidClickWithin(300L)) {
            return;
        }
        if (v.getId() == R.id.btn_edit) {
            // Tapping the tab of the menu that is already open does nothing.
            if (currentMenu != BaseMenuComponent.EditMenuType.MagicEdit) {
                gotoMagicEdit(-1);
            }
        } else if (v.getId() == R.id.btn_filter) {//滤镜
            onClickFilterTab();
        } else if (v.getId() == R.id.btn_makeup) {//美妆
            mPresenter.openMakeup();
            // Clears the new-makeup flag, then re-reads it for the badge, so the makeup red dot
            // hides on first open.
            MakeupConfig.setNeedShowNewMakeup(getContext(), false);
            ViewUtils.setVisible(MakeupConfig.isNeedShowNewMakeup(getContext()), mIvRedDotMakeup);
        } else if (v.getId() == R.id.btn_my_kit) {
            if (currentMenu != BaseMenuComponent.EditMenuType.MyKit) {
                gotoMyKit();
            }
        } else if (v.getId() == R.id.btn_redo) {
            // Navigation happens only when the presenter reports true; otherwise the click has no
            // further effect.
            if (mPresenter.applyFilterChange()) {
                PageNavigator.getInstance().goForward();
            }
        } else if (v.getId() == R.id.btn_tools) {
            // Tools opens through the router as an animated page on the back stack rather than as
            // a menu component.
            EditARouter.getInstance().build("/ToolsFragment").withAnimation(true).addToBackStack(true).navigate();
        } else if (v.getId() == R.id.btn_undo) {
            if (mPresenter.applyMakeupChange()) {
                PageNavigator.getInstance().goBack();
            }
        }
    }

    @Override
    public void updateSeekBarVis(boolean bVis) {
        mSeekbatTextView.setVisibility(bVis ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setTextSeekBar(String value) {
        // Cancels a pending hide so the new value is not hidden by an earlier dismiss request.
        mHandler.removeCallbacks(mHideSeekTextRunnable);
        mSeekbatTextView.setText(value);
        updateSeekBarVis(true);
    }

    @Override
    public void disMissTextSeekBar() {
        // The hide runs 500 ms later unless new text is set within that window.
        mHandler.postDelayed(mHideSeekTextRunnable, 500L);
    }

    @Override
    public void showOriButton(boolean show) {
        btnOri.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void updateButtonStatus() {
        if (!isAdded()) {
            return;
        }
        // Compare shows only when there is something to undo. Undo and redo are made visible once
        // any history exists but are not re-hidden here; dismissCompareBar does that.
        btnOri.setVisibility(mEditController.canUndo() ? View.VISIBLE : View.GONE);
        if (mEditController.canUndo() || mEditController.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mEditController.canUndo());
            btnRedo.setEnabled(mEditController.canRedo());
        }
        dismissTipPopupWindow();
        // The undo tip appears once: the preference is cleared right after the first show, which
        // happens when the flag is enabled and canUndo is true.
        if (AppConfig.isBooleanEnabled(getActivity(), "NEED_SHOW_UNDO_TIP") && mEditController.canUndo()) {
            showTipPopupWindow(true);
            AppConfig.saveBoolean(getActivity(), "NEED_SHOW_UNDO_TIP", false);
        }
    }

    @Override
    public void dismissCompareBar() {
        btnOri.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);
        btnRedo.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeautyMagicFragmentPresenter();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-showing popup so it does not outlive the fragment.
        if (mTipsPopupWindow != null && mTipsPopupWindow.isShowing()) {
            mTipsPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedDot redDot) {
        updateRedDots();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the My Kit guide each time the fragment returns to the foreground.
        initMyKit();
    }

    @Override
    public void showMyKit() {
        gotoMyKit();
    }

    @Override
    public void showMagicEdit(int featureIndex) {
        gotoMagicEdit(featureIndex);
    }

    @Override
    public void setOnSubFunctionEventListener(BaseEditFragment.SubFunctionEventListener listener) {
    }

    @Override
    public void dismissTipPopupWindow() {
        if (mTipsPopupWindow != null && mTipsPopupWindow.isShowing()) {
            mTipsPopupWindow.dismiss();
        }
    }

    @Override
    public void updateFuncStatus() {
        // Only MagicEdit and MyKit forward the refresh, and only to a component currently in the
        // container; other menu types do nothing.
        switch (this.currentMenu) {
            case MagicEdit: {
                EditMenuComponent editMenuFrag = this.getContainer().getComponent(EditMenuComponent.class);
                if (editMenuFrag != null) {
                    editMenuFrag.updateFuncStatus();
                }
            }
            break;
            case MyKit: {
                MyKitMenuFragment myKitFrag = this.getContainer().getComponent(MyKitMenuFragment.class);
                if (myKitFrag != null) {
                    myKitFrag.updateFuncStatus();
                }
            }
            break;
        }

    }

    @Override
    public void updateTextSeekBarAnimReminderVa() {
        // Slides the seek layout up at most once per instance, and only when the purchase gate
        // reports not purchased.
        if (!mHasDoneReminderAnim && !ProxyManager.getGate().isPurchased()) {
            mHasDoneReminderAnim = true;
            ViewAnimator.slideViewUp(mActivity, mSeekLayout);
        }
    }

    // 按下时取消按钮选中，滑动后抬起则恢复底部按钮状态
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Compare-button events go to showOri and then continue into the switch, where the inner
        // default returns false on DOWN.
        if (v.getId() == R.id.btn_ori) {
            showOri(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mY = event.getY();
                // Filter, Makeup and Tools fall through so both Edit and My Kit lose their
                // highlight while pressed. My Kit and Edit each clear only their own. Unknown
                // views return false immediately.
                switch (v.getId()) {
                    case R.id.btn_filter:
                    case R.id.btn_makeup:
                    case R.id.btn_tools:
                        mEditBtn.setSelected(false);
                    case R.id.btn_my_kit:
                        mMyKitBtn.setSelected(false);
                        break;
                    case R.id.btn_edit:
                        mEditBtn.setSelected(false);
                        break;
                    default:
                        return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = event.getX();
                float newY = event.getY();
                // hasRange is true if either axis moved beyond the scaled touch slop. For example,
                // with a slop of 24 px, dx 10 and dy 30 give true, and dx 10 and dy 20 give false.
                hasRange = Math.abs((newX - mX)) > ViewConfiguration.get(getActivity()).getScaledTouchSlop();
                if (!hasRange) {
                    hasRange = Math.abs((newY - mY)) > ViewConfiguration.get(getActivity()).getScaledTouchSlop();
                }
                break;

            case MotionEvent.ACTION_UP:
                // On UP after a drag, resetBottomView restores the highlight that DOWN cleared.
                // For Edit and My Kit this happens only when that tab's own menu is current;
                // otherwise false lets the normal click proceed.
                switch (v.getId()) {
                    case R.id.btn_edit:
                        if (hasRange && currentMenu == BaseMenuComponent.EditMenuType.MagicEdit) {
                            resetBottomView();
                        } else {
                            return false;
                        }
                        break;
                    case R.id.btn_filter:
                    case R.id.btn_makeup:
                    case R.id.btn_tools:
                        if (hasRange) {
                            resetBottomView();
                        } else {
                            return false;
                        }
                        break;
                    case R.id.btn_my_kit:
                        if (hasRange && currentMenu == BaseMenuComponent.EditMenuType.MyKit) {
                            resetBottomView();
                        } else {
                            return false;
                        }
                        break;
                    default:
                        return false;
                }
                break;
        }
        // Always false, so each view's own click handling still runs after this listener.
        return false;
    }


    //显示原图
    private void showOri(MotionEvent event) {
        switch (event.getAction()) {
            // DOWN shows the original bitmap unless it falls within the 300 ms rapid-click window.
            // UP or CANCEL then restores the edited bitmap only if that DOWN set the flag.
            case MotionEvent.ACTION_DOWN: {
                if (!ClickGuard.isRapidClickWithin(300L)) {
                    isCompareOriDown = true;
                    EventBus.getDefault().post(new RefreshGLEvent(mEditController.getOriginalBitmap()));
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (isCompareOriDown) {
                    EventBus.getDefault().post(new RefreshGLEvent(mEditController.getEditBitmap()));
                    isCompareOriDown = false;
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void scrollToFeatureName(String feature) {
        // Scrolls only when the Edit menu is present; feature names that map to a negative index
        // are ignored.
        if (getComponent(EditMenuComponent.class) != null) {
            int index = EditMenuAdapter.toIndex(feature);
            if (index >= 0) {
                getComponent(EditMenuComponent.class).moveTo(index, feature);
            }
        }
    }


    @Override
    public void attachARouterLevel(EditARouter.ARouterLevel aRouterLevel, String editARouterUrl) {

    }

    private void showTipPopupWindow(boolean isShow) {
        if (!isAdded()) {
            return;
        }
        if (mTipsPopupWindow == null) {
            // Created lazily and reused for later tips.
            mTipsPopupWindow = new TipsPopupWindow(getActivity(), 0);
        }
        // Positioning is deferred to the handler and rechecked with activityWithoutFinished, since
        // the activity may finish before the post runs.
        mHandler.post(() -> {
            if (activityWithoutFinished()) {
                int popupHeight = mTipsPopupWindow.getContentHeight();//得到window的高
                int spaceBetween = DensityUtils.dpToPx(4.0F);
                // isShow true gives a 10 dp x offset and style argument 0; false gives 65 dp and
                // 1.
                int offsetX = DensityUtils.dpToPx(getActivity(), isShow ? 10.0F : 65.0F);
                int location[] = new int[2];
                btnUndo.getLocationInWindow(location);
                // The tip sits just above the undo button: y equals the undo top in window
                // coordinates minus the popup height and a 4 dp gap. For example, a top of 1800
                // px, a height of 120 px and a gap of 12 px give 1668.
                mTipsPopupWindow.showTips(rlBottomBar, 0, offsetX, location[1] - (popupHeight + spaceBetween), !isShow ? 1 : 0);
            }
        });
    }

    /**
     * 更新红点
     */
    private void updateRedDots() {
        // Each badge's visibility comes from RedDotManager's current dots of one type; the makeup
        // badge comes from MakeupConfig instead.
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.class), mIvRedDotBeautify);
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.MakeupCategoryDot.class), mIvRedDotTools);
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.PackDot.class), mIvRedDotFilter);
        ViewUtils.setVisible(MakeupConfig.isNeedShowNewMakeup(getContext()), mIvRedDotMakeup);
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(RedDot.GeneralDot.class), mIvRedDotMyKit);
    }

    private void updateMenuView() {
        // MyKit opens My Kit; every other menu type falls to the default branch and opens Edit
        // with index -1.
        switch (currentMenu) {
            case MagicEdit:
            default:
                gotoMagicEdit(-1);
                break;
            case MyKit:
                gotoMyKit();
                break;
        }
    }

}

/*
 * Runs the relight editing screen. The seek bar sets the strength and a draggable light marker
 * sets the position, and both feed EditRelightPresenter.adjustLight with the slider value divided
 * by 100. The presenter is built in onCreate on a fresh start. When saved state exists, building
 * it waits until init() is called. The presenter reports back through the RelightView methods
 * here: loading progress, the light start point, face selection, the automatic pass and the final
 * bitmap. The first-run help guide and the progress dialog share isHelpTipShow and
 * shouldShowLoading, so the guide can hold the dialog back and bring it back later.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.advert.Navigator;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.task.DelayTaskDispatcher;
import com.draderia.autoeditor.common.task.TaskDispatcher;
import com.draderia.autoeditor.common.ui.ViewVisibilityKt;
import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.makeup.widget.MultipleFaceSelectLayout;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.RelightFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.mvpview.RelightView;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.edit.view.widget.LightSourceView;
import com.draderia.autoeditor.edit.view.widget.ProgressDialog;
import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.presenter.EditRelightPresenter;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.featureunlock.FeatureUnlockEvent;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.dialog.Dialogs;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.CoreDimenRes;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLRenderer;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;

public final class EditRelightFragment extends PurchaseBaseEditFragment implements RelightView {

    /**
     * Holds no members; it only gives the class a static Companion instance.
     */
    public static final EditRelightFragment.Companion Companion = new EditRelightFragment.Companion();
    /**
     * Bundle key for the seek bar position. onSaveParamsBundle writes it, and initMembers reads it
     * with a default of 65.
     */
    public static final String RELIGHT_PROGRESS = "relight_progress";
    /**
     * Bundle key read into isAutoRelight. onSaveParamsBundle always writes true, so a recreated
     * fragment reapplies the effect in automatically().
     */
    public static final String AUTO_RELIGHT = "auto_relight";
    private EditRelightPresenter mPresenter;
    private SeekBar mSbRelight;
    private TextView mSb_text_view;
    private LightSourceView mLightSourceView;

    private View btnOri;
    private RelativeLayout mMultipleFaceLayout;
    private ProgressDialog mProgressBar;
    /**
     * Loading percent stored by initLoading. It is replayed into setLoading when the help layout
     * closes while a load is pending.
     */
    private int progress;
    /**
     * Last light position reported by the LightSourceView listener, in view coordinates. It stays
     * 0 until the first callback, and it is sent with every slider change.
     */
    private float mCenterX;
    private float mCenterY;
    private boolean isAutoRelight;

    /**
     * Built in initWidgets and started only when setLoading first creates the progress dialog.
     * onDestroy cancels it.
     */
    private CountDownTimer timer;
    /**
     * Latest percent given to setLoading. When the timer finishes, it is compared with 80.
     */
    private int downloadProgress;

    /**
     * Set when setLoading arrives while the dialog already exists or the help guide is up.
     * dismissLoading clears it, and dismissHelpLayout reads it to decide whether to re-show the
     * dialog.
     */
    private boolean shouldShowLoading;
    /**
     * True from the moment the first-run guide is shown until dismissHelpLayout runs. While it is
     * true, setLoading does not create the progress dialog.
     */
    private boolean isHelpTipShow;

    /**
     * Set when onCreate receives saved state. init() then builds the presenter and clears the
     * flag.
     */
    private boolean mLazyInitRelight;
    /**
     * Records whether the empty-thumb drawable is in place, so the thumb is only swapped on a
     * transition.
     */
    private boolean isEmptyProgress;

    /**
     * When TaskDispatcher is in delayed mode, flushes the queued DelayTaskDispatcher tasks.
     * onCreate calls this before the presenter may be built.
     */
    private void checkFileDownloaderInit() {
        if (TaskDispatcher.delayed) {
            DelayTaskDispatcher.getInstance().flush();
        }
    }

    /**
     * Acts only while the IS_FIRST_RELIGHT flag is enabled. A progress dialog already showing is
     * dismissed so it does not cover the guide. Because isHelpTipShow stays true, later setLoading
     * calls only mark shouldShowLoading, and dismissHelpLayout shows the dialog again.
     */
    private void initHelpTip(View rootView) {
        if (AppConfig.isBooleanEnabled(mActivity, "IS_FIRST_RELIGHT")) {
            isHelpTipShow = true;
            if (isAdded()) {
                boolean showing;
                if (this.mProgressBar != null) {
                    ProgressDialog progressBar = this.mProgressBar;
                    if (progressBar != null) {
                        showing = progressBar.isShowing();
                    } else {
                        showing = false;
                    }

                    if (showing) {
                        if (this.mProgressBar != null) {
                            ProgressDialog dialog = this.mProgressBar;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                }

            }


            this.showNewGuide(rootView, StringRes.relight_title, StringRes.relight_help_content, DrawableRes.relight_guide_image, DrawableRes.relight_guide_icon, Uri.parse(BaseEditFragment.HEAD_STR + CoreDimenRes.relight_guide_video));
            // Storing false means the next call finds the flag disabled and skips the guide.
            AppConfig.saveBoolean(mActivity, "IS_FIRST_RELIGHT", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before initRelight so the flushed tasks come before the presenter is built.
        checkFileDownloaderInit();

        // A fresh start builds the presenter now. On restore, building waits for init(), which
        // calls initRelight after super.init has run.
        if (savedInstanceState == null) {
            this.initRelight(savedInstanceState);
        } else {
            this.mLazyInitRelight = true;
        }
        PageNavigator.getInstance().pushParams(EventBuilder.create("func_enter_relight"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending three-second countdown so onFinish does not run after destruction.
        if (this.timer != null) {
            this.timer.cancel();
        }
        // After a restore, the presenter only exists if init() was called before destruction,
        // so it may still be null here.
        EditRelightPresenter presenter = this.mPresenter;

        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_edit_relight;
    }

    @Override
    protected String getEditFucName() {
        return "relgt";
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // Default strength when no argument is given; through processAutomatically it becomes
        // 0.65.
        int relightProgress = 65;
        Bundle arguments = this.getArguments();

        if (arguments != null) {
            relightProgress = arguments.getInt(RELIGHT_PROGRESS, relightProgress);
        }


        arguments = this.getArguments();
        // Without arguments the automatic pass is off.
        this.isAutoRelight = arguments != null ? arguments.getBoolean(AUTO_RELIGHT, false) : false;
        View view = this.mRootView.findViewById(IdRes.sb_scale);
        this.mSbRelight = (SeekBar) view;
        view = this.mRootView.findViewById(IdRes.sb_text_view);
        this.mSb_text_view = (TextView) view;
        this.mSbRelight.setProgress(relightProgress);
        view = this.mRootView.findViewById(IdRes.show_multiple_face_layout);
        this.mMultipleFaceLayout = (RelativeLayout) view;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle extras) {
        super.initData(savedInstanceState, extras);
    }

    @Override
    protected boolean isSampleFuncFragment() {
        return true;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        View view = this.mRootView.findViewById(IdRes.lsv_light);
        this.mLightSourceView = (LightSourceView) view;
        view = this.mRootView;
        TextView titleView = (TextView) view.findViewById(ResourceIds.ViewIds.tv_title);
        titleView.setText(StringRes.relight_title);
        view = this.mRootView.findViewById(IdRes.btn_ori);
        this.btnOri = view;
        // Adds 10dp, converted to pixels, around the compare button so it is easier to hit.
        int expandTouchAreaPx = DensityUtils.dip2px(this.mActivity, 10.0F);
        View target = this.btnOri;

        AppTools.expandTouchArea(target, expandTouchAreaPx);
        target = this.btnOri;

        // Pressing the button previews the image without the effect
        target.setOnTouchListener((View.OnTouchListener) (new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN turns the presenter preview on, and ACTION_UP or ACTION_CANCEL turns
                // it off. Moves and a null event change nothing. Returning false leaves the event
                // unconsumed, so the view's own handling still runs.
                Integer action;
                if (event != null) {
                    action = event.getAction();
                } else {
                    action = null;
                }

                if ((action == null) || (action != MotionEvent.ACTION_DOWN)) {
                    if ((action != null) && ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL))) {
                        mPresenter.setPreviewEnabled(false);
                    }
                } else {
                    mPresenter.setPreviewEnabled(true);
                }

                return false;
            }
        }));
        SeekBar seekBarView = this.mSbRelight;
        seekBarView.setOnSeekBarChangeListener(((SeekBar.OnSeekBarChangeListener) (new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                ViewVisibilityKt.show(btnOri);
                showCompareTipPopupWindow(btnOri);
                processAutomatically(progress, mCenterX, mCenterY);
                // Reaching 0 while the normal thumb is shown switches to the empty thumb. The next
                // change while the empty thumb is set restores the regular one.
                if (progress == 0 && !isEmptyProgress) {
                    isEmptyProgress = true;

                    mSbRelight.setThumb(getResources().getDrawable(DrawableRes.seekbar_thumb_empty));
                } else if (isEmptyProgress) {
                    isEmptyProgress = false;

                    mSbRelight.setThumb(getResources().getDrawable(DrawableRes.seekbar_thumb));
                }

                ViewUtils.setVisible(true, new View[]{mSb_text_view});
                mSb_text_view.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showPremiumFeatureHintAnimator();

                ViewUtils.setVisible(true, new View[]{mSb_text_view});
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Hides the value label 500 ms after the finger lifts, so the last number stays
                // visible briefly.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {

                        ViewUtils.setVisible(false, new View[]{mSb_text_view});
                    }
                }, 500L);
            }
        })));


        target = this.mLightSourceView;

        target.setOnTouchListener((View.OnTouchListener) (new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Every event is forwarded to the light view. Returning true consumes the gesture
                // so its later events keep arriving. The premium hint plays when the drag ends or
                // is cancelled.
                mLightSourceView.handleTouch(event);
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    showPremiumFeatureHintAnimator();
                }

                return true;
            }
        }));


        // Offers cancelling when the download is still below 80% after three seconds
        this.timer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Shows the cancel option only if the view still exists and the reported percent
                // is below 80. For example, 75 shows it and 80 does not.
                if (!EditRelightFragment.this.isDestroyView && EditRelightFragment.this.downloadProgress < 80) {
                    ProgressDialog progressBar = EditRelightFragment.this.mProgressBar;
                    if (progressBar != null) {
                        progressBar.showCancel();
                    }
                }

            }
        };
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        // Prefers a shared unlock presenter for the relight SKU and falls back to the reward-video
        // presenter when none is returned.
        UnlockContract.Presenter presenter = getSharedUnlockPresenterImpl(getBillingSku());
        if (presenter != null) {
            return presenter;
        } else {
            presenter = getRewardVideoUnlockPresenterImpl();
            return presenter;
        }
    }

    @Override
    protected void go2VideoHelp() {
        Navigator.openVideoHelp(this.mActivity, 15);
        StringValidator.validate("tools_relight_tutorial");
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return (BaseFunctionModel) (new RelightFunctionModel());
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.RELIGHT;
    }

    @Override
    protected boolean isLock(boolean sendEvent) {
        if (!ProxyManager.getGate().isUnlocked(PurchaseInfo.PurchaseFeature.RELIGHT)) {
            if (PurchaseUtils.hasFreeCount(PurchaseInfo.PurchaseFeature.RELIGHT.name())) {
                if (sendEvent) {
                    PurchaseUtils.consumeFree(PurchaseInfo.PurchaseFeature.RELIGHT.name());
                    EventBus.getDefault().post(new FeatureUnlockEvent(PurchaseInfo.PurchaseFeature.RELIGHT, 9));
                }
            } else if (!this.isWeeklyTasterPremium()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void cancel() {
        super.cancel();
        StringValidator.validate("tools_relight_discard");
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

    @Override
    protected boolean needBottomBarClickable() {
        return true;
    }

    @Override
    protected void ok() {
        StringValidator.validate("tools_relight_save");
        PageNavigator.getInstance().pushParams(EventBuilder.create("func_use_relight"));
        if (!this.isSaveIntercepted()) {
            RelativeLayout buttonOk = this.mButtonOk;
            buttonOk.setFocusable(false);
            buttonOk = this.mButtonOk;
            buttonOk.setClickable(false);
            EditRelightPresenter presenter = this.mPresenter;

            presenter.applyResultAsync();
        }
    }

    @Override
    protected void onSaveParamsBundle(Bundle bundle) {
        super.onSaveParamsBundle(bundle);
        if (bundle != null) {
            bundle.putInt(RELIGHT_PROGRESS, this.mSbRelight.getProgress());
        }

        if (bundle != null) {
            bundle.putBoolean(AUTO_RELIGHT, true);
        }

    }

    @Override
    public void init(MTGLSurfaceView mGLSurfaceView, EditSession mEditController) {
        super.init(mGLSurfaceView, mEditController);
        if (this.mLazyInitRelight) {
            this.initRelight((Bundle) null);
        }

    }

    /**
     * Creates the presenter with this fragment as its view and initializes it with the bundle,
     * which is null on the deferred path. Clearing the flag stops init() from building it again.
     */
    private void initRelight(Bundle bundle) {
        EditRelightPresenter presenter = new EditRelightPresenter((RelightView) this);
        this.mPresenter = presenter;

        presenter.initialize(bundle);
        this.mLazyInitRelight = false;
    }

    @Override
    public Activity getActivty() {
        return this.getActivity();
    }

    @Override
    public MTGLSurfaceView getGLSurfaceView() {
        return this.mGLSurfaceView;
    }

    @Override
    public EditSession getEditController() {
        return this.mEditController;
    }

    @Override
    public void dismissLoading() {
        this.shouldShowLoading = false;
        ProgressDialog progressBar = this.mProgressBar;
        if (progressBar != null) {
            progressBar.dismiss();
        }

    }

    @Override
    protected void dismissHelpLayout() {
        super.dismissHelpLayout();
        this.isHelpTipShow = false;
        if (this.shouldShowLoading) {
            if (this.mProgressBar != null) {
                this.mProgressBar.show();
            }
            this.setLoading(this.progress);
        }

    }

    @Override
    public void setLoading(int progress) {
        if ((this.mProgressBar == null) && (this.isHelpTipShow == false)) {
            this.mProgressBar = new ProgressDialog(this.mActivity, CoreStyleRes.progress_dialog);
            ProgressDialog dialog = this.mProgressBar;
            if (dialog != null) {
                dialog.show();
            }

            dialog = this.mProgressBar;
            if (dialog != null) {
                dialog.setCancelListener(new ProgressDialog.CancelListener() {
                    @Override
                    public final void onCancel() {
                        // Acts only while the view exists. It dismisses the dialog, then leaves
                        // the screen through cancel().
                        if (!EditRelightFragment.this.isDestroyView) {
                            ProgressDialog progressBar = EditRelightFragment.this.mProgressBar;
                            if (progressBar != null) {
                                progressBar.dismiss();
                            }

                            EditRelightFragment.this.cancel();
                        }

                    }
                });
            }

            if (this.timer != null) {
                CountDownTimer countDownTimer = this.timer;
                countDownTimer.start();
            }
        } else {
            this.shouldShowLoading = true;
        }

        this.downloadProgress = progress;
        ProgressDialog progressBar = this.mProgressBar;
        if (progressBar != null) {
            progressBar.setPercent(progress);
        }

    }

    @Override
    public void showDownloadFailDialog() {
        Dialogs.Builder builder = new Dialogs.Builder(this.getActivity());
        builder.setMessage(this.getString(StringRes.download_failed_tip)).setPositiveButton(this.getString(StringRes.download_failed_confirm), (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (mOnSubFunctionEventListener != null) {
                    mOnSubFunctionEventListener.onMakeUpNoFaceCancel(EditRelightFragment.this.getClass());
                }

            }
        })).setOnDismissListener((DialogInterface.OnDismissListener) (new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface it) {
                if (mOnSubFunctionEventListener != null) {
                    mOnSubFunctionEventListener.onMakeUpNoFaceCancel(EditRelightFragment.this.getClass());
                }

            }
        }));
        builder.create().show();
    }

    @Override
    protected NativeBitmap getEffectImage() {
        EditRelightPresenter presenter = this.mPresenter;

        return presenter.getResultBitmap();
    }

    @Override
    public void initLightView(float[] centerPoint) {
        this.initLightSourceData(centerPoint);
    }

    /**
     * Maps the normalized face center onto the GL display rect. With the rect at left 0, top 100
     * and size 1000x1500, a center of (0.5, 0.4) gives (500, 700). The light scale is the rect
     * width times the face width ratio; a ratio of 0.3 gives 300. The x radius is that scale
     * divided by the square root of 2, about 212.1, and the y radius is 1.5 times that, about
     * 318.2. Each radius is cut back so center plus radius stays within the screen size.
     */
    private void initLightSourceData(float[] centerPoint) {
        MTGLSurfaceView surfaceView = this.mGLSurfaceView;
        MTGLRenderer renderer = surfaceView.getGLRenderer();
        RectF displayRect = renderer.getDisplayRect();
        float scaleW = displayRect.right - displayRect.left;
        float scaleH = displayRect.bottom - displayRect.top;
        float imgCenterX = displayRect.left + scaleW * centerPoint[0];
        float imgCenterY = displayRect.top + scaleH * centerPoint[1];
        float maxW = DensityUtils.getScreenWidth();
        float maxH = DensityUtils.getScreenHeight();
        EditRelightPresenter presenter = this.mPresenter;

        float lsr = scaleW * presenter.getFaceWidthRatio();
        double lightRadius = (double) lsr;
        double sqrtTwo = Math.sqrt((double) 2.0F);
        Double.isNaN(lightRadius);
        double radiusX = lightRadius / sqrtTwo;
        double centerX = (double) imgCenterX;
        Double.isNaN(centerX);
        // Keep the light area inside the screen
        if (centerX + radiusX > (double) maxW) {
            radiusX = (double) (maxW - imgCenterX);
        }

        // Derived from radiusX after any clipping, so narrowing x also shrinks y.
        double radiusY = 1.5D * radiusX;
        double centerY = (double) imgCenterY;
        Double.isNaN(centerY);
        if (centerY + radiusY > (double) maxH) {
            radiusY = (double) (maxH - imgCenterY);
        }

        LightSourceView lightSourceView = this.mLightSourceView;

        lightSourceView.setLightScale(lsr);
        lightSourceView = this.mLightSourceView;

        lightSourceView.setPaintAlpha(1.0F);
        lightSourceView = this.mLightSourceView;

        lightSourceView.startDrag(imgCenterX, imgCenterY);
        lightSourceView = this.mLightSourceView;

        lightSourceView.setRadius((float) radiusX, (float) radiusY);
        lightSourceView = this.mLightSourceView;

        // Each reported position is stored as the new center, then the effect reruns at the
        // current slider strength and the compare button is revealed.
        lightSourceView.setOnLightSourceChangedListener((LightSourceView.LightSourceChangedListener) (new LightSourceView.LightSourceChangedListener() {
            @Override
            public final void onLightPositionChanged(float x, float y) {
                mCenterX = x;
                mCenterY = y;
                btnOri.setVisibility(View.VISIBLE);
                EditRelightFragment fragment = EditRelightFragment.this;
                fragment.showCompareTipPopupWindow(btnOri);
                EditRelightFragment relightFragment = EditRelightFragment.this;
                relightFragment.processAutomatically(mSbRelight.getProgress(), mCenterX, mCenterY);
            }
        }));
        lightSourceView = this.mLightSourceView;

        lightSourceView.setVisibility(View.VISIBLE);
        lightSourceView = this.mLightSourceView;

        lightSourceView.startAnimation();


    }

    /**
     * Converts the 0–100 slider value to a 0–1 strength; for example, 65 becomes 0.65.
     */
    private void processAutomatically(int progress, float centerX, float centerY) {
        EditRelightPresenter presenter = this.mPresenter;

        presenter.adjustLight(centerX, centerY, (float) progress / (float) 100);
    }

    @Override
    public void automatically() {
        if (this.isAutoRelight) {
            float centerX = this.mCenterX;
            float centerY = this.mCenterY;
            SeekBar seekBar = this.mSbRelight;

            this.processAutomatically(seekBar.getProgress(), centerX, centerY);
            View compareButton = this.btnOri;

            ViewVisibilityKt.show(compareButton);
            EditRelightFragment fragment = this;
            View tipAnchor = this.btnOri;

            fragment.showCompareTipPopupWindow(tipAnchor);
            this.showPremiumFeatureHintAnimator();
        }

    }

    @Override
    public void showHelpTip() {
        // Skips the guide when the root view has not been created.
        if (this.mRootView != null) {
            View rootView = this.mRootView;
            this.initHelpTip(rootView);
        }

    }

    @Override
    public void showMultipleFaceView(final SparseArray<MakeupFaceData> faceData) {
        EditRelightPresenter presenter = this.mPresenter;

        presenter.reset();
        MultipleFaceSelectLayout select = new MultipleFaceSelectLayout(this.mActivity, false, new MultipleFaceSelectLayout.FaceSelectListener() {
            @Override
            public SparseArray<MakeupFaceData> getFaceData() {
                return faceData;
            }

            @Override
            public void onFaceSelected(int index, boolean isSelect) {

                mPresenter.selectFace(index);
                mMultipleFaceLayout.removeAllViews();
            }

            @Override
            public void onConfirm() {
            }
        });
        select.setMultipFaceTip(StringRes.relight_multiple_face_tip);
        RelativeLayout faceLayout = this.mMultipleFaceLayout;

        faceLayout.addView((View) select);


    }

    @Override
    public void applyOk(NativeBitmap nativeBitmap) {
        this.mEditController.applyBitmap(nativeBitmap);
        this.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                EditRelightFragment.super.ok();
            }
        });
    }

    @Override
    public void initLoading(int progress) {
        this.progress = progress;
    }

    @Override
    public void showNoFaceDialog(int faceCount) {
        DealFaceDialog.Builder builder = new DealFaceDialog.Builder();
        Activity activity = this.mActivity;
        builder = builder.setSubtitleText(activity.getResources().getString(StringRes.no_face_tip));
        activity = this.mActivity;
        DealFaceDialog relightDialog = builder.setButtonText(activity.getResources().getString(StringRes.no_face_button)).setImageVisible(true).setSecondaryVisible(true).setButtonVisible(true).create(this.mActivity);
        relightDialog.setCallback((DealFaceDialog.ActionListener) (new DealFaceDialog.ActionListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onConfirm() {
                if (mOnSubFunctionEventListener != null) {
                    mOnSubFunctionEventListener.onMakeUpNoFaceCancel(EditRelightFragment.this.getClass());
                }

            }
        }));
        relightDialog.show();
    }

    @Override
    protected PurchaseInfo createPurchaseInfo() {
        if (this.mPurchaseInfo == null) {
            PurchaseInfo info = new PurchaseInfo();
            info.feature = this.getPurchaseType();
            info.source = this.getBillingSku();
            this.mPurchaseInfo = info;
        }

        PurchaseInfo purchaseInfo = this.mPurchaseInfo;
        return purchaseInfo;
    }

    private String getBillingSku() {
        // Takes the configured relight SKU, or the given default when PurchaseUtils has none.
        return PurchaseUtils.getSkuOrDefault(PurchaseInfo.PurchaseFeature.RELIGHT, "com.draderia.autoeditor.unlock_relight");
    }

    @Override
    public void unlockFunction(boolean isDirectlyShowbillingDialog) {
        super.unlockFunction(isDirectlyShowbillingDialog);
        if (isDirectlyShowbillingDialog == false) {
            EventBus.getDefault().post(new FeatureUnlockEvent(PurchaseInfo.PurchaseFeature.RELIGHT, 8));
        }

    }

    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams params) {
        if (params != null) {
            params.setSource0("f_relight");
        }

        return params;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

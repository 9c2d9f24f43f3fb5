/*
 * Runs the makeup editing screen: a horizontal list of makeup looks is applied to the photo
 * through a MakeupTools processing object, and a MakeupController renders the result on the GL
 * surface. The strength slider, the fine-tune panel, the face chooser and the custom My Look
 * editor all act on the same shared state. initWidgets builds the renderer and the views,
 * including the controller. initData then starts a background load that creates MakeupTools and
 * passes the fragment to it as the MakeupView. Until setInitMakeupFinish sets isInitMakeup,
 * onChangeEffect ignores every request. mDynamicLayout hosts at most one overlay at a time, either
 * the fine-tune layout or the face chooser. ok() renders the final image on a background thread
 * and hands it to the edit controller before leaving.
 */
package com.draderia.autoeditor.edit.makeup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.ui.widget.CommonTips;
import com.draderia.autoeditor.deeplink.DeepLinkManager;
import com.draderia.autoeditor.edit.makeup.callback.MakeupFineTuneListener;
import com.draderia.autoeditor.edit.makeup.callback.MakeupView;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.makeup.widget.MultipleFaceSelectLayout;
import com.draderia.autoeditor.edit.makeup.widget.MyLookEditLayout;
import com.draderia.autoeditor.edit.makeup.widget.SmoothScrollLayoutManager;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FunctionModelFactory;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.EditorFunction;
import com.draderia.autoeditor.edit.view.c.RefreshMakeupEvent;
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.edit.view.widget.MakeupMyLookPopupWindow;
import com.draderia.autoeditor.edit.view.widget.TipsPopupWindow;
import com.draderia.autoeditor.filter.model.entity.MakeupUpdateEvent;
import com.draderia.autoeditor.filter.widget.SpaceItemDecoration;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.analytics.AnalyticsHelper;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ToastUtils;

import java.util.Map;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.CameraHandle;
import org.dallator.library.locale.DensityUtils;
import com.draderia.library.common.network.NetworkUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Implements MakeupView so the processing tools can drive dialogs, the list and the slider, and
 * OnMyLookEditListener so the My Look editor can report part changes and its own show and hide.
 */
public class MakeUpFragment extends PurchaseBaseEditFragment implements MakeupView, MyLookEditLayout.OnMyLookEditListener {
    private final static String TAG = "MakeUpFragment";

    private FrameLayout mDynamicLayout;
    private MakeUpFineTuneLayout mMakeUpFineTuneLayout;
    /**
     * Stays null until the background task in loadData builds it around the initialized
     * MakeupTools. showFineTuneUI passes it to the fine-tune layout.
     */
    private MakeupFineTuneListener mMyOnFineTuneLinstener;
    private TextView mSeekTV;
    private SeekBar mSbProgress;
    private View mOriBtn;
    private RecyclerView mEffectRV;
    private View mFineTuneBtn;
    /**
     * Created on the background thread in loadData, so every handler that can run before loading
     * ends checks it for null. clean() releases it but keeps the reference.
     */
    private MakeupTools makeUpProcessTools;
    private LinearLayout mBottomBarLayout;

    private Dialog mWaitDialog;

    /**
     * Built in initView on the main thread. loadData hands this object to MakeupTools.init, so it
     * must exist before that background task runs.
     */
    private MakeupController makeUpShowTools;

    public static MakeUpFragment getInstance() {
        return new MakeUpFragment();
    }

    private SmoothScrollLayoutManager mLayoutManager;

    private MakeUpAdapter mMakeUpEffectAdapter;

    /**
     * Set once in setInitMakeupFinish and never cleared. Until then onChangeEffect does nothing
     * except hide the wait dialog.
     */
    private boolean isInitMakeup;

    private ArEffectRenderer arKernelComponent;

    /**
     * onSaveParamsBundle writes these two keys into the save bundle, and getRecordMakeupBean reads
     * the same keys back from the fragment arguments.
     */
    private static final String SELECTED_MAKEUP_ID = "SELECTED_MAKEUP_ID";
    private static final String SELECTED_MAKEUP_PROCESS = "SELECTED_MAKEUP_PROCESS";

    /**
     * The unpurchased makeup found by the last findUnpurchasedMakeup call. When non-null,
     * createPurchaseInfo and buildNewPurchaseEventDate treat the edit as a makeup purchase, and
     * unlockFunction clears it.
     */
    private MakeupBean lockedMakeupBean;
    /**
     * The makeup that was active when the My Look editor opened. onMyLookEditHideCallback restores
     * it when the editor returns no makeup.
     */
    private MakeupBean oldEditMyMakeup;
    /**
     * True when My Look editing needs a purchase. It switches the purchase info, the event source
     * and what unlockFunction does, and onMyLookEditHideCallback clears it.
     */
    private boolean editMyLookUnLock;

    private PopupWindow mFineTuneTooltips;
    private View mMultipleFaceBtn;
    private MultipleFaceSelectLayout mMultipleFaceSelectLayout;

    // True right after a face with a locked makeup was picked in the multiple face layout
    private boolean isFromMultiFaceLayout = false;
    /**
     * Stays false until the enter animation ends, so the My Look popup cannot appear while the
     * fragment is still sliding in.
     */
    private boolean canShowMyLookPop;
    private MakeupMyLookPopupWindow makeupMyLookPopupWindow;
    /**
     * Set before the popup is posted and cleared by its dismiss listener or by an aborted post.
     * This prevents a second popup being queued while one is pending.
     */
    private boolean isShowingMyLookPop;
    private MyLookEditLayout mMyLookEditLayout;

    /**
     * True while the My Look editor is open. In that state initPurchaseData checks the My Look
     * purchase instead of the makeups, and getFeatureModel returns null.
     */
    private boolean editMyLook;

    /**
     * Set from the face-selection callbacks according to whether any unpurchased makeup remains,
     * and reset to false once the premium layout has been shown again.
     */
    private boolean shouldHidePremium = false;

    @Override
    public void showWaitDialog() {
        // The lock only covers posting the task. The dialog work runs on the main thread, where it
        // is skipped after makesureExit() and replaced by a hide when the fragment is detached or
        // its activity is finishing.
        synchronized (this) {
            SingleThreadUtil.runOnMainThread(() -> {
                if (makesureExit) {
                    com.draderia.autoeditor.Logger.logInfo("makesureExit showWaitDialog return...");
                    return;
                }
                if (mActivity != null && !mActivity.isFinishing() && isAdded()) {
                    if (mWaitDialog == null) {
                        // Created lazily and reused, so hideWaitDialog can dismiss the same
                        // instance later.
                        mWaitDialog = new CommonProgressDialog.Builder(mActivity).create();
                    }
                    if (!mWaitDialog.isShowing()) {
                        try {
                            mWaitDialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    hideWaitDialog();
                }
            });
        }
    }

    /**
     * Empty hook that loadData posts to the main thread just before MakeupTools is created.
     */
    public void onMakeupInitDone() {
    }

    @Override
    public void hideWaitDialog() {
        synchronized (this) {
            SingleThreadUtil.runOnMainThread(() -> {
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    try {
                        mWaitDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Set on the first ok() that starts a background save and never cleared, so repeated taps
     * cannot start a second render.
     */
    private boolean isClickOkBtn;

    @Override
    public void initWidgets() {
        super.initWidgets();
        arKernelComponent = new ArEffectRenderer(mActivity);
        initView(mRootView);
    }

    @Override
    public PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams params) {
        // My Look unlock takes priority. Otherwise the makeup source and its ids are added only
        // when a locked makeup is recorded and the tools exist, and in every other case the params
        // come back unchanged.
        if (editMyLookUnLock) {
            params.setSource0("f_makeup_set_mylook");
        } else {
            if (lockedMakeupBean != null) {
                if (makeUpProcessTools != null) {
                    params.setSource0("f_makeup")
                            .setMakeupId(makeUpProcessTools.getMakeupIdsString(true));
                }
            }
        }
        return params;
    }

    /**
     * Called from onDetach. It releases bitmaps, list data and processing resources, then drops
     * view references and the worker thread. Any exception is caught so detaching still completes.
     */
    private void clean() {
        try {
            if (makeUpShowTools != null) {
                makeUpShowTools.releaseBitmap();
            }
            if (mMakeUpEffectAdapter != null) {
                mMakeUpEffectAdapter.clearMakeups();
            }
            if (makeUpProcessTools != null) {
                makeUpProcessTools.release();
            }
            mDynamicLayout = null;
            mMakeUpFineTuneLayout = null;
            mMyOnFineTuneLinstener = null;
            mSeekTV = null;
            mSbProgress = null;
            mMakeUpEffectAdapter = null;
            makeUpShowTools = null;
            SingleThreadUtil.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the tools or the current makeup are missing. onSaveParamsBundle treats 0 as
     * nothing to save.
     */
    private int getMakeupId() {
        if (makeUpProcessTools != null) {
            MakeupBean currBean = makeUpProcessTools.getCurrentMakeup();
            if (currBean != null) {
                return currBean.getMakeupId();
            }
        }
        return 0;
    }

    @Override
    public String getEditFucName() {
        return "makup";
    }

    @Override
    public void initData(Bundle data, Bundle bundle) {
        super.initData(data, bundle);
        // arKernelComponent is created in initWidgets, so this lifecycle call depends on
        // initWidgets having already run.
        arKernelComponent.onStart(new CameraHandle(mActivity), bundle);
        isEditNeedPremiumAnimVA = true;
        initData();
    }

    private void initData() {
        loadData();
    }

    /**
     * Shows the wait dialog, then works in the background. A missing original image cancels the
     * screen on the main thread. Otherwise MakeupTools is created and initialized with the
     * renderer, the display controller, the image and this view. The dialog is hidden later by
     * setInitMakeupFinish or onChangeEffect.
     */
    private void loadData() {
        showWaitDialog();
        SingleThreadUtil.runInBackground(() -> {
            if (mEditController.getOriginalImage() == null) {
                SingleThreadUtil.runOnMainThread(this::cancel);
                return;
            }
            SingleThreadUtil.runOnMainThread(this::onMakeupInitDone);
            makeUpProcessTools = new MakeupTools();
            if (mEditController != null && mEditController.getOriginalImage() != null) {
                makeUpProcessTools.init(arKernelComponent, makeUpShowTools, mEditController.getOriginalImage(), this);
            }
            // Built after init so the fine-tune listener wraps tools that already hold the image.
            mMyOnFineTuneLinstener = new MakeupFineTuneListener(makeUpProcessTools, this);
        });
    }

    /**
     * Setting the flag first makes any showWaitDialog task still queued return early, so no dialog
     * reappears after the exit has begun.
     */
    public void makesureExit() {
        makesureExit = true;
        hideWaitDialog();
    }

    private boolean makesureExit;

    @Override
    public boolean hasLibraryBtn() {
        return true;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.h6).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.as5)).setText(R.string.ok);

        {// my look
            mMultipleFaceBtn = view.findViewById(R.id.s0);
            mMyLookEditLayout = view.findViewById(R.id.a2o);
            mBottomBarLayout = view.findViewById(R.id.a2k);
            mMultipleFaceBtn.setOnClickListener((v) -> {
                onShowMultipleFace(false);
            });

            // Shared overlay container for the fine-tune layout or the face chooser. showFilterUI
            // empties it and hides it again.
            mDynamicLayout = view.findViewById(R.id.m2);
            mDynamicLayout.setVisibility(View.GONE);
        }

        mFineTuneBtn = view.findViewById(R.id.pf);
        mFineTuneBtn.setOnClickListener((v) -> {
            if (!ClickGuard.isRapidClick()) {
                showFineTuneUIJudge();
            }
        });
        mOriBtn = view.findViewById(R.id.a5z);
        // Enlarges the compare button's touch area by 10 dp on each side.
        AppTools.expandTouchArea(mOriBtn, DensityUtils.dpToPx(mActivity, 10));
        // Press calls showOriImage, which enables rendering on the controller, and release calls
        // showFilterImage, which disables it. Other actions do nothing. The listener returns false
        // in every case, so the event is never consumed.
        mOriBtn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showOriImage();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                showFilterImage();
            } else {
                return false;
            }
            return false;
        });
        // Seeded with the editor's preview image when one exists, before the list is built.
        makeUpShowTools = new MakeupController(mActivity, mGLSurfaceView, arKernelComponent);

        if (mEditController != null && mEditController.getPreviewImage() != null) {
            makeUpShowTools.setNativeBitmap(mEditController.getPreviewImage());
        }
        mEffectRV = view.findViewById(R.id.a2j);
        mEffectRV.setHasFixedSize(true);
        mEffectRV.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(13), DensityUtils.dpToPx(2)));
        mLayoutManager = new SmoothScrollLayoutManager(getActivity(), 150);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mEffectRV.setLayoutManager(mLayoutManager);
        mEffectRV.setItemAnimator(new DefaultItemAnimator());
        // Hides the My Look popup while the list is dragging or settling and tries to show it
        // again once scrolling stops. Showing still requires the first item to be fully visible.
        mEffectRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    hideMyLookPopupWindow();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showMyLookPopupWindow();
                }
            }
        });
        // hideSeekbar(true) at the end starts the screen with the slider, the fine-tune button and
        // the compare button all hidden, until a makeup with an effect is applied.
        initAdapter();
        showFilterUI();
        mSeekTV = view.findViewById(R.id.acp);
        mSbProgress = view.findViewById(R.id.ab2);
        mSbProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mMyLookEditLayout.setOnMyLookEditListener(this);
        hideSeekbar(true);
    }

    private void initAdapter() {
        mMakeUpEffectAdapter = new MakeUpAdapter(getActivity());
        mMakeUpEffectAdapter.setListener(new MakeUpAdapter.OnMakeupListener() {
            @Override
            public int getIconResId() {
                // Maps the My Look editor's current part code to a list icon. Only the codes 100,
                // 200, 300 and 400 have icons, and any other code returns 0.
                if (mMyLookEditLayout.getCurrentEditPart() == 200) {
                    return R.drawable.af1;
                }

                if (mMyLookEditLayout.getCurrentEditPart() == 100) {
                    return R.drawable.aes;
                }

                if (mMyLookEditLayout.getCurrentEditPart() == 300) {
                    return R.drawable.aem;
                }

                if (mMyLookEditLayout.getCurrentEditPart() == 400) {
                    return R.drawable.ahz;
                }

                return 0;
            }

            @Override
            public void onMakeupSelected(MakeupBean makeup) {
                dismissCompareTipPopupWindow();

                // Choosing the custom look clears the first-time tip flag and the popup. If no My
                // Look has been saved yet, the create dialog opens instead and nothing is applied.
                if (makeup != null && makeup.getMakeupId() == MakeupBean.CUSTOM_MAKEUP_ID) {
                    AppConfig.setFirstMyLookTips(getContext(), false);
                    hideMyLookPopupWindow();
                    if (MakeUpManager.getInstance().getMyLookBean() == null) {
                        showCreateMyLookDialog();
                        return;
                    }
                }

                onChangeEffect(makeup);

            }

            @Override
            public void onAddClicked() {
                if (makeUpProcessTools != null) {
                    AppConfig.setFirstMyLookTips(getContext(), false);
                    hideMyLookPopupWindow();
                    mMyLookEditLayout.showEditor(mBottomBarLayout, makeUpProcessTools.applyAlphaFromCache(MakeUpManager.getInstance()
                            .getMyLookMakeup()), makeUpProcessTools.getCurrentMakeup());
                    showPremiumFeatureHintAnimator();
                    showChildReminderAnim(mMultipleFaceBtn);
                }
            }
        });
        mEffectRV.setAdapter(mMakeUpEffectAdapter);
    }

    /**
     * Clears the reference and the showing flag only when a popup exists, so calling it repeatedly
     * is harmless.
     */
    private void hideMyLookPopupWindow() {
        Logger.logWarning(TAG, "hideMyLookPopupWindow...");
        if (makeupMyLookPopupWindow != null) {
            makeupMyLookPopupWindow.dismiss();
            makeupMyLookPopupWindow = null;
            isShowingMyLookPop = false;
        }
    }

    /**
     * The positive button opens the My Look editor the same way onAddClicked does, and the
     * negative button only closes the dialog.
     */
    private void showCreateMyLookDialog() {
        DealFaceDialog.Builder builder = new DealFaceDialog.Builder()
                .setImageResource(R.drawable.a0e)
                .setTitle(mActivity.getResources().getString(R.string.ru))
                .setPositiveText(mActivity.getResources().getString(R.string.rs))
                .setContent(mActivity.getResources().getString(R.string.rt))
                .setNegativeText(mActivity.getResources().getString(R.string.tj))
                .setShowPositive(true)
                .setShowNegative(true)
                .setCancelable(true)
                .setShowTitle(true)
                .setShowContent(true);

        DealFaceDialog dialog = builder.create(mActivity);
        dialog.setListener(new DealFaceDialog.Listener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                if (makeUpProcessTools != null) {
                    mMyLookEditLayout.showEditor(mBottomBarLayout, makeUpProcessTools.applyAlphaFromCache(MakeUpManager.getInstance()
                            .getMyLookMakeup()), makeUpProcessTools.getCurrentMakeup());
                    showPremiumFeatureHintAnimator();
                    showChildReminderAnim(mMultipleFaceBtn);
                }
            }
        });
        dialog.show();
    }

    /**
     * Reloads the full list from MakeUpManager and redraws it. Before initView or after clean()
     * the adapter is null and nothing happens.
     */
    public void refreshEffectList() {
        if (mMakeUpEffectAdapter != null) {
            mMakeUpEffectAdapter.setMakeups(MakeUpManager.getInstance().getMakeupList());
            mMakeUpEffectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the active face, then syncs the UI to it. A makeup id above 0 shows the slider at
     * that face's strength. Otherwise the slider hides, and the buttons hide too only when every
     * face is empty. For example, a face holding makeup 12 at strength 60 puts the slider at 60
     * and scrolls the list to makeup 12. The face's last makeup is then reapplied, or the recorded
     * or default one when it has none.
     */
    private void onChangeFaceIndex(int position) {
        if (makeUpProcessTools != null) {
            makeUpProcessTools.setCurrentFaceIndex(position);
            int makeupId = makeUpProcessTools.getMakeupIdForFace(position);
            if (mMakeUpEffectAdapter != null) {
                if (makeUpProcessTools.getMakeupIdForFace(position) > 0) {
                    onChangeSeekbar(makeUpProcessTools.getMakeupAlpha());
                } else {
                    hideSeekbar(makeUpProcessTools.isAllMakeupEmpty());
                }
                smoothScrollToPosition(mMakeUpEffectAdapter.findMakeupById(makeupId));
                MakeupBean recordBean = getRecordMakeupBean();
                MakeupBean bean = makeUpProcessTools.getLastMakeup(position);
                onChangeEffect(bean != null ? bean : recordBean);
            }
        }
    }

    /**
     * Posted to the main thread so the processing side can call it from any thread. Only the
     * positive button reports the no-face cancel to the host listener.
     */
    @Override
    public void showDealFaceDialog() {
        SingleThreadUtil.runOnMainThread(() -> {
            try {
                DealFaceDialog.Builder builder = new DealFaceDialog.Builder()
                        .setTitle(mActivity.getResources().getString(R.string.g5))
                        .setContent(mActivity.getResources().getString(R.string.g4))
                        .setCancelable(true)
                        .setShowTitle(true)
                        .setShowContent(true);

                DealFaceDialog dialog = builder.create(mActivity);
                dialog.setListener(new DealFaceDialog.Listener() {
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        if (mOnSubFunctionEventListener != null) {
                            mOnSubFunctionEventListener.onMakeUpNoFaceCancel(MakeUpFragment.this.getClass());
                        }
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Used on compare press and in exitByNoEdit. It also closes the compare tip so the tip does
     * not cover the image.
     */
    private void showOriImage() {
        if (makeUpShowTools != null) {
            makeUpShowTools.setRenderingEnabled(true);
        }
        dismissCompareTipPopupWindow();
    }

    /**
     * Has no null check, so it relies on initView having built the controller before the compare
     * button is released.
     */
    private void showFilterImage() {
        makeUpShowTools.setRenderingEnabled(false);
    }

    /**
     * Common way back from both overlays. It resumes rendering and removes the overlay views.
     * Nulling both layout references means later visibility checks on them fail, for example in
     * cancel and ok.
     */
    private void showFilterUI() {
        if (makeUpShowTools != null) {
            makeUpShowTools.resumeRender();
        }

        if (mDynamicLayout != null) {
            mDynamicLayout.removeAllViews();
            mDynamicLayout.setVisibility(View.GONE);
        }
        mMakeUpFineTuneLayout = null;
        mMultipleFaceSelectLayout = null;
    }

    /**
     * A negative position still goes to the layout manager, but the selection falls back to index
     * 0.
     */
    private void smoothScrollToPosition(final int position) {
        if (mLayoutManager != null && mEffectRV != null) {
            mLayoutManager.smoothScrollToPosition(mEffectRV, null, position);
        }
        if (mMakeUpEffectAdapter != null) {
            mMakeUpEffectAdapter.setSelectedIndex(position < 0 ? 0 : position);
        }
    }

    /**
     * Runs on the main thread and resolves the adapter index of the bean before scrolling.
     */
    private void smoothScrollToPosition(final MakeupBean selectedMakeup) {
        SingleThreadUtil.runOnMainThread(() -> {
            if (mMakeUpEffectAdapter != null
                    && selectedMakeup != null) {
                smoothScrollToPosition(mMakeUpEffectAdapter.indexOfMakeup(selectedMakeup));
            }
        });
    }

    @Override
    public void refershListView() {
        SingleThreadUtil.runOnMainThread(() -> {
            if (mMakeUpEffectAdapter != null) {
                mMakeUpEffectAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Saves only when a real makeup id (above 0) is active, along with the current slider value.
     * getRecordMakeupBean later reads both values back from the arguments.
     */
    @Override
    public void onSaveParamsBundle(Bundle outState) {
        int makeId = getMakeupId();
        if (makeId > 0) {
            outState.putInt(SELECTED_MAKEUP_ID, makeId);
            if (mSbProgress != null) {
                outState.putInt(SELECTED_MAKEUP_PROCESS, mSbProgress.getProgress());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        arKernelComponent.onCreate(new CameraHandle(mActivity), bundle);
    }

    @Override
    public void onGo2Helper() {
        go2VideoHelp();
    }

    @Override
    public UnlockContract.Presenter getUnlockPresenterImpl() {
        // Uses the shared makeup unlock presenter when one is registered under that key, and
        // otherwise falls back to the reward-video presenter.
        UnlockContract.Presenter presenter = getSharedUnlockPresenterImpl("com.draderia.autoeditor.unlock_makeup");
        return presenter == null ? getRewardVideoUnlockPresenterImpl() : presenter;
    }

    @Override
    public void ifNeedInitPresenter() {
        initPresenter();
    }

    /**
     * In normal mode it records the first unpurchased makeup. In My Look mode it flags an unlock
     * when "My Look" is not purchased. In both modes the current makeup id is copied to
     * MakeUpManager as the current index.
     */
    @Override
    public void initPurchaseData() {
        if (!editMyLook) {
            if (makeUpProcessTools != null) {
                lockedMakeupBean = makeUpProcessTools.findUnpurchasedMakeup(false);
            }
        } else {
            if (!ProxyManager.getGate().hasPurchased("My Look")) {
                editMyLookUnLock = true;
            }
        }
        if (makeUpProcessTools != null) {
            if (makeUpProcessTools.getCurrentMakeup() != null) {
                MakeUpManager.getInstance().setCurrentIndex(makeUpProcessTools.getCurrentMakeup().getMakeupId());
            }
        }
    }

    /**
     * Recomputes lockedMakeupBean on every call, forwarding the auto-makeup flag to the search.
     * Only the auto case also syncs the current index, and the result is true whenever a locked
     * makeup was found.
     */
    @Override
    public boolean isLock(boolean isAutoMakeup) {
        if (makeUpProcessTools != null) {
            lockedMakeupBean = makeUpProcessTools.findUnpurchasedMakeup(isAutoMakeup);
            if (isAutoMakeup) {
                if (makeUpProcessTools.getCurrentMakeup() != null) {
                    MakeUpManager.getInstance().setCurrentIndex(makeUpProcessTools.getCurrentMakeup().getMakeupId());
                }
            }
        }
        return lockedMakeupBean != null;
    }

    /**
     * Intercepts only when "My Look" is not purchased. On a deep-link entry the effect image is
     * rendered and saved off the main thread before the purchase dialog is posted. If rendering
     * yields null, only a log line is written and no dialog appears. A purchased My Look returns
     * false and leaves the unlock to the base flow.
     */
    @Override
    public boolean onUnlockIntercepted() {
        if (!ProxyManager.getGate().hasPurchased("My Look")) {
            editMyLookUnLock = true;
            if (isDeepLinkIn()) {
                SingleThreadUtil.runInBackground(() -> {
                    NativeBitmap nativeBitmap = getEffectImage();
                    if (nativeBitmap != null) {
                        DeepLinkManager.saveEffectImage(nativeBitmap);
                        mHandler.post(() -> {
                            showPurchaseDialog(false);
                        });
                    } else {
                        com.draderia.autoeditor.Logger.logInfo("getEffectImage null");
                    }
                });
            } else {
                showPurchaseDialog(false);
            }
            if (makeUpProcessTools != null) {
                if (makeUpProcessTools.getCurrentMakeup() != null) {
                    MakeUpManager.getInstance().setCurrentIndex(makeUpProcessTools.getCurrentMakeup().getMakeupId());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * After the base unlock, the My Look path confirms the editor's pending changes. The makeup
     * path clears the lock and redraws the list.
     */
    @Override
    public void unlockFunction(boolean unlockOneTime) {
        super.unlockFunction(unlockOneTime);
        if (editMyLookUnLock) {
            if (mMyLookEditLayout != null) {
                mMyLookEditLayout.onConfirmClicked();
            }
        } else {
            lockedMakeupBean = null;
            if (mMakeUpEffectAdapter != null) {
                mMakeUpEffectAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the saved id (default 0) and strength (default -1) from the arguments. For id 7 with
     * strength 40, makeup 7 comes back with its alpha set to 40 on the manager's own bean. An id
     * of 0, or an unknown id, returns MakeUpManager's current makeup instead.
     */
    private MakeupBean getRecordMakeupBean() {
        int recId = 0;
        int processVal = -1;
        {// Check arguments
            Bundle args = getArguments();
            if (args != null) {
                recId = getArguments().getInt(SELECTED_MAKEUP_ID);// params
                processVal = getArguments().getInt(SELECTED_MAKEUP_PROCESS, processVal);// params
            }
        }
        MakeupBean recordBean = MakeUpManager.getInstance().getMakeupById(recId);
        if (recId > 0 && recordBean != null) {
            if (processVal >= 0) {
                recordBean.setAlpha(processVal);
            }
            return recordBean;
        }
        return MakeUpManager.getInstance().getCurrentMakeup();// default makeup
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFineTuneTooltips != null
                && mFineTuneTooltips.isShowing()) {
            mFineTuneTooltips.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clean();
    }

    /**
     * Renders the final image through the display controller. onUnlockIntercepted calls it from a
     * background thread.
     */
    @Override
    public NativeBitmap getEffectImage() {
        return makeUpShowTools.getResultBitmap();
    }

    /**
     * With any unpurchased makeup applied, it shows the premium hint, plus the face-button
     * reminder unless the face chooser has just handled it; that flag is used once and cleared.
     * Otherwise the hints are removed only while the My Look editor is hidden, because the editor
     * keeps its own premium state.
     */
    private void checkPremiumFeatureHint() {
        if (makeUpProcessTools != null && makeUpProcessTools.hasUnpurchasedMakeup()) {
            showPremiumFeatureHintAnimator();
            if (!isFromMultiFaceLayout) {
                showChildReminderAnim(mMultipleFaceBtn);
            }
            isFromMultiFaceLayout = false;
        } else {
            if (!mMyLookEditLayout.isShown()) {
                hideVipIcon();
                hideChildReminderAnim(mMultipleFaceBtn);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onBeforeFragmentExitAnim() {
        super.onBeforeFragmentExitAnim();
        hideMyLookPopupWindow();
    }

    /**
     * First point at which the My Look popup may appear.
     */
    @Override
    public void onFragmentAttachAnimEnd() {
        super.onFragmentAttachAnimEnd();
        canShowMyLookPop = true;
        showMyLookPopupWindow();
    }

    /**
     * Ignores null or recycled bitmaps. The fine-tune layout gets the new bitmap only while it is
     * attached to the overlay, and the display controller always gets it.
     */
    @Override
    public void onRefreshUI(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (mMakeUpFineTuneLayout != null
                    && mDynamicLayout.getChildCount() > 0) {
                mMakeUpFineTuneLayout.setBitmap(bitmap);
            }
            if (makeUpShowTools != null) {
                makeUpShowTools.setBitmap(bitmap);
            }
        }
    }

    /**
     * Opens the gate for onChangeEffect, reloads the list on the main thread and closes the
     * loading dialog.
     */
    @Override
    public void setInitMakeupFinish() {
        isInitMakeup = true;
        SingleThreadUtil.runOnMainThread(this::refreshEffectList);
        hideWaitDialog();
    }

    /**
     * Called by the My Look editor when the edited part changes. It scrolls to that part's makeup
     * or to the first item. A strength of 0 or more shows the slider without the fine-tune button
     * or its tip, and a negative one hides only the slider. The tools' makeup id is reset to 0.
     */
    @Override
    public void onEditPartChange(MakeupBean makeupBean, int alpha) {
        smoothScrollToPosition(makeupBean == null ? mMakeUpEffectAdapter.getFirstMakeup() : makeupBean);
        if (alpha >= 0) {
            onChangeSeekbar(alpha, false);
        } else {
            hideSeekbar(false);
        }

        if (makeUpProcessTools != null) {
            makeUpProcessTools.setMakeupId(0);
        }
    }

    /**
     * Records every applied makeup id under makeup_id before the base class adds its own save
     * parameters.
     */
    @Override
    public Map<String, String> onEditSaveParams(Map<String, String> map) {
        map.put("makeup_id", makeUpProcessTools.getMakeupIdsString(false));
        return super.onEditSaveParams(map);
    }

    /**
     * When the editor closes, VIP list mode ends. A returned makeup is applied, and the one-time
     * congratulation dialog may show. Without one, the makeup from before editing, or the first
     * item, comes back. Edit flags are cleared, and the face button returns only when more than
     * one face was detected, because the show callback hid it.
     */
    @Override
    public void onMyLookEditHideCallback(MakeupBean oldMakeup) {
        if (mMakeUpEffectAdapter != null) {
            mMakeUpEffectAdapter.setVip(false);
            mMakeUpEffectAdapter.notifyDataSetChanged();

            if (oldMakeup != null) {
                onChangeEffect(oldMakeup);
                if (AppConfig.isBooleanEnabled(getContext(), "IS_FIRST_SAVE_MY_LOOK")) {
                    showHighFivesMyLookDialog();
                    AppConfig.saveBoolean(getContext(), "IS_FIRST_SAVE_MY_LOOK", false);
                }
            } else {
                onChangeEffect(oldEditMyMakeup == null ? mMakeUpEffectAdapter.getFirstMakeup() : oldEditMyMakeup);
            }
            oldEditMyMakeup = null;
            editMyLookUnLock = false;
            editMyLook = false;
            if (makeUpProcessTools != null && makeUpProcessTools.getDetectedFaceCount() > 1) {
                mMultipleFaceBtn.setVisibility(View.VISIBLE);
            }

            if (makeUpProcessTools != null) {
                makeUpProcessTools.setMakeupId(0);
            }

            updateHintStyle();
        }
    }

    /**
     * The first opening shows a one-time guide. The fragment then enters My Look mode: it hides
     * the fine-tune and face buttons, remembers the previous makeup for the hide callback, resets
     * the tools' makeup id and switches the list to VIP display.
     */
    @Override
    public void onMyLookEditShowCallback(final MakeupBean oldMakeup) {
        if (AppConfig.isBooleanEnabled(getContext(), "IS_MY_LOOK")) {
            int positionStringId = R.string.op;
            int imageId = R.drawable.wl;
            int hintParentVIPId = R.drawable.ht;
            showNewGuide(mRootView, positionStringId, R.string.m0, imageId, hintParentVIPId, Uri.parse(BaseEditFragment.HEAD_STR + "2131820553"));
            AppConfig.saveBoolean(mActivity, "IS_MY_LOOK", false);
        }

        editMyLook = true;
        mEffectRV.requestLayout();

        mFineTuneBtn.setVisibility(View.INVISIBLE);
        mMultipleFaceBtn.setVisibility(View.INVISIBLE);
        oldEditMyMakeup = oldMakeup;
        if (makeUpProcessTools != null) {
            makeUpProcessTools.setMakeupId(0);
        }
        mMakeUpEffectAdapter.setVip(true);
        mMakeUpEffectAdapter.notifyDataSetChanged();

        updateHintStyle();
    }

    /**
     * A look left in EditorFunction.lookCache is applied once and then cleared. Without one, the
     * default selection logic runs.
     */
    @Override
    public void showNormalFace() {
        if (EditorFunction.lookCache != null) {
            onChangeEffect(EditorFunction.lookCache);
            EditorFunction.lookCache = null;
            com.draderia.autoeditor.Logger.logInfo("choose");
        } else {
            selectDefaultEffect();
        }
    }

    /**
     * Confirming saves the editor's changes only while the editor is visible, and in both cases
     * the first-update flag is turned off.
     */
    @Override
    public void showUpdateMyLookDialog() {
        DealFaceDialog dialog = new DealFaceDialog.Builder()
                .setTitle(mActivity.getResources().getString(R.string.gp))
                .setContent(mActivity.getResources().getString(R.string.go))
                .setPositiveText(mActivity.getResources().getString(R.string.gn))
                .setNegativeText(mActivity.getResources().getString(R.string.f3))
                .setShowPositive(true)
                .setShowTitle(true)
                .setShowContent(true)
                .setShowNegative(true).create(mActivity);
        dialog.setListener(new DealFaceDialog.Listener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                if (mMyLookEditLayout.isShown()) {
                    mMyLookEditLayout.onConfirmClicked();
                }
                AppConfig.saveBoolean(getContext(), "IS_FIRST_UPDATE_MY_LOOK", false);
            }
        });
        dialog.show();
    }

    @Override
    public PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.MAKEUP;
    }

    /**
     * My Look unlock gives the MYLOOK feature with its own source. A locked makeup gives the
     * MAKEUP feature. Otherwise an empty info object is returned, and every branch stores the
     * result in mPurchaseInfo.
     */
    @Override
    public PurchaseInfo createPurchaseInfo() {
        PurchaseInfo info = new PurchaseInfo();
        if (editMyLookUnLock) {
            Logger.logWarning(TAG, "createPurchaseInfo editMyLookUnLock...");
            info.feature = PurchaseInfo.PurchaseFeature.MYLOOK;
            info.source = "com.draderia.autoeditor.unlock_mylook";
            mPurchaseInfo = info;
            return mPurchaseInfo;
        } else {
            if (lockedMakeupBean != null) {
                info.feature = getPurchaseType();
                lockedMakeupBean.getMakeupName();
            }
        }
        mPurchaseInfo = info;
        return mPurchaseInfo;
    }

    /**
     * A visible fine-tune panel is released and closed, restoring the premium layout if entering
     * fine-tune hid it. Otherwise the screen exits without saving. While only the face chooser is
     * open, mMakeUpFineTuneLayout is null, so this takes the exit branch.
     */
    @Override
    public void cancel() {
        if (mMakeUpFineTuneLayout != null
                && mMakeUpFineTuneLayout.getVisibility() == View.VISIBLE) {
            mMakeUpFineTuneLayout.release();

            if (shouldRestoreReminderInFineTune) {
                shouldRestoreReminderInFineTune = false;
                showPremiumLayoutWithoutAnim();
            }

            showFilterUI();
        } else {
            exitByNoEdit();
        }
    }

    /**
     * Steps run in this order: restore the premium layout hidden by fine-tune, close any open
     * overlay without saving, then let purchase checks stop the save. Next the current makeup is
     * recorded as used, and the screen exits without saving when no face has any makeup. Otherwise
     * it renders once in the background and finishes on the main thread.
     */
    @Override
    public void ok() {
        if (mMakeUpFineTuneLayout != null
                && mMakeUpFineTuneLayout.getVisibility() == View.VISIBLE) {

            if (shouldRestoreReminderInFineTune) {
                shouldRestoreReminderInFineTune = false;
                showPremiumLayoutWithoutAnim();
            }
        }
        if (mDynamicLayout != null
                && mDynamicLayout.getVisibility() == View.VISIBLE) {
            AnalyticsHelper.logEvent("makeup_face_adjustments");
            showFilterUI();
            return;
        }
        if (isSaveIntercepted()) {
            return;
        }
        if (makeUpShowTools != null) {
            MakeupBean makeupBean = makeUpProcessTools.getCurrentMakeup();
            if (makeupBean != null) {
                MakeUpManager.getInstance().saveUsedMakeup(makeupBean.copy());
            }
            if (!makeUpProcessTools.hasAnyMakeup()) {
                exitByNoEdit();
            } else {
                if (isClickOkBtn) {
                    return;
                }
                isClickOkBtn = true;
                SingleThreadUtil.runInBackground(() -> {
                    // The image is rendered and stored in the edit controller before the base ok()
                    // runs, so the host already has the new image when the fragment closes.
                    NativeBitmap resultBitmap = makeUpShowTools.getResultBitmap();
                    mEditController.updateImage(resultBitmap);
                    SingleThreadUtil.runOnMainThread(() -> {
                        super.ok();
                        makesureExit();
                    });
                });
            }
        }
    }

    /**
     * Turns rendering back on before the base cancel, then marks the exit so pending wait dialogs
     * stay hidden.
     */
    private void exitByNoEdit() {
        showOriImage();
        super.cancel();
        makesureExit();
    }

    /**
     * Reports through the same no-face cancel callback the no-face dialog uses, and only while an
     * activity is attached.
     */
    @Override
    public void finish() {
        if (mActivity != null) {
            if (mOnSubFunctionEventListener != null) {
                mOnSubFunctionEventListener.onMakeUpNoFaceCancel(MakeUpFragment.class);
            }
        }
    }

    /**
     * Does nothing, apart from hiding the wait dialog, until loading is done and the fragment is
     * attached. A downloaded makeup scrolls into view. Inside the My Look editor it only updates
     * the editor and re-renders, otherwise it becomes the selection. The "none" id hides the
     * slider, and the buttons too when no makeup remains. Any other makeup shows the slider at its
     * strength if it has an effect. A makeup that is not downloaded starts a download, or shows a
     * toast when offline.
     */
    @Override
    public void onChangeEffect(MakeupBean recordMakeup) {
        if (mActivity != null
                && recordMakeup != null
                && isInitMakeup
                && isAdded()) {
            int makeupId = recordMakeup.getMakeupId();
            if (recordMakeup.isDownloaded()) {
                smoothScrollToPosition(recordMakeup);
                if (mMyLookEditLayout.isShown()) {
                    mMyLookEditLayout.updateMakeup(makeUpProcessTools.applyAlphaFromCache(recordMakeup));
                    makeUpProcessTools.renderFaceParams();
                    makeUpShowTools.refreshRender();

                } else {
                    makeUpProcessTools.selectMakeup(recordMakeup);
                    if (makeupId == MakeupBean.NONE_MAKEUP_ID) { // reset
                        if (makeUpProcessTools != null) {
                            hideSeekbar(!makeUpProcessTools.hasAnyMakeup());
                        }
                    } else {
                        AnalyticsHelper.logEvent("makeup_apply");
                        int progress = makeUpProcessTools.getMakeupAlpha();
                        if (recordMakeup.hasMakeupEffect()) {
                            onChangeSeekbar(progress);
                        }
                    }
                }
                checkPremiumFeatureHint();
                updateHintStyle();
            } else {
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    SingleThreadUtil.runOnMainThread((Runnable) () -> {
                        ToastUtils.showToastRes(mActivity, R.string.a63);
                    });
                } else {
                    makeUpProcessTools.downloadMakeup(mActivity, recordMakeup);
                }
                hideWaitDialog();
            }
        } else {
            hideWaitDialog();
        }
    }

    /**
     * Posted to the main thread, it reveals the face button and opens the chooser in manual mode.
     */
    @Override
    public void showMultiFaceBtn() {
        SingleThreadUtil.runOnMainThread(() -> {
            if (mMultipleFaceBtn != null) {
                mMultipleFaceBtn.setVisibility(View.VISIBLE);
            }
            onShowMultipleFace(false);
        });
    }

    /**
     * The My Look popup is blocked while this returns true.
     */
    private boolean multyFaceIsShow() {
        return mMultipleFaceSelectLayout != null && mMultipleFaceSelectLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Rendering pauses first. With more than one face rectangle the chooser opens over the image.
     * Otherwise showFilterUI restores the normal view and resumes rendering. A visible premium
     * hint is hidden and flagged so the selection callbacks can decide whether to restore it.
     */
    private void onShowMultipleFace(boolean isAutoShow) {
        if (isShowingHint) {
            hidePremiumLayoutWithoutAnim();
            shouldHidePremium = true;
        }
        if (makeUpShowTools != null) {
            makeUpShowTools.pauseRender();
        }
        SparseArray<Rect> faceRects = makeUpProcessTools.getFaceRects();
        if (mDynamicLayout != null && faceRects != null && faceRects.size() > 1) {
            dismissCompareTipPopupWindow();
            mDynamicLayout.removeAllViews();
            mDynamicLayout.setVisibility(View.VISIBLE);
            mMultipleFaceSelectLayout = new MultipleFaceSelectLayout(mActivity, isAutoShow, new MultipleFaceSelectLayout.FaceSelectListener() {
                @Override
                public SparseArray<MakeupFaceData> getFaceData() {
                    // Face positions are mapped through the current display matrix so the chooser
                    // can place them over the image on screen.
                    return makeUpProcessTools.buildFaceDataForMatrix(makeUpShowTools.computeDisplayMatrix());
                }

                @Override
                public void onFaceSelected(int index, boolean isAuto) {
                    // Auto mode, opened from the fine-tune button, reacts only to automatic picks
                    // and goes on to fine-tune. Manual mode reacts only to user picks and returns
                    // to the normal view. A mismatched pair changes nothing but still runs the
                    // premium checks below.
                    if (isAutoShow == true && isAuto == true) {
                        onChangeFaceIndex(index);
                        showFineTuneUI();
                    } else if (isAutoShow == false && isAuto == false) {
                        onChangeFaceIndex(index);
                        showFilterUI();
                    }

                    showMyLookPopupWindow();

                    if (makeUpProcessTools.getMakeupIdForFace(index) == -1) { // face reset
                        shouldHidePremium = false;
                    }

                    // Whether the premium layout comes back depends only on whether any
                    // unpurchased makeup is still applied. Marking isFromMultiFaceLayout stops
                    // checkPremiumFeatureHint from starting the face-button reminder again on this
                    // pass.
                    if (makeUpProcessTools.findUnpurchasedMakeup(false) != null) {
                        shouldHidePremium = true;
                    } else {
                        shouldHidePremium = false;
                    }

                    if (shouldHidePremium) {
                        showPremiumLayoutWithoutAnim();
                        shouldHidePremium = false;
                        isFromMultiFaceLayout = true;
                    } else {
                        hidePremiumHint();
                        hideChildReminderAnim(mMultipleFaceBtn);
                    }

                    checkPremiumFeatureHint();
                }

                @Override
                public void onConfirm() {
                    showFilterUI();

                    if (makeUpProcessTools.findUnpurchasedMakeup(false) != null) {
                        shouldHidePremium = true;
                    } else {
                        shouldHidePremium = false;
                    }

                    if (shouldHidePremium) {
                        showPremiumLayoutWithoutAnim();
                        shouldHidePremium = false;
                    } else {
                        hidePremiumHint();
                        hideChildReminderAnim(mMultipleFaceBtn);
                    }
                }
            });
            mDynamicLayout.addView(mMultipleFaceSelectLayout);

            // The chooser covers the list, so the My Look popup is closed here, and
            // multyFaceIsShow keeps it from reopening.
            hideMyLookPopupWindow();

        } else {
            showFilterUI();
        }
    }

    /**
     * The number label follows only user drags. The starting value is kept so a release flagged as
     * a rapid click can snap back. Inside the My Look editor the strength goes to the editor and
     * triggers a re-render. Otherwise it is applied only when the tools are not busy, so a release
     * during processing moves the thumb without changing the image.
     */
    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int seekBarStartProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                if (mSeekTV != null) {
                    mSeekTV.setText(String.valueOf(progress));
                    mSeekTV.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekBarStartProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mSeekTV != null) {
                mSeekTV.setVisibility(View.GONE);
            }

            if (ClickGuard.isRapidClick()) {
                seekBar.setProgress(seekBarStartProgress);
                return;
            }

            AnalyticsHelper.logEvent("makeup_adjust");
            int progress = seekBar.getProgress();
            if (mMyLookEditLayout != null && mMyLookEditLayout.isShown()) {
                mMyLookEditLayout.setMyLookAlpha(progress);
                makeUpProcessTools.renderFaceParams();
                makeUpShowTools.refreshRender();
            } else {
                if (makeUpProcessTools != null
                        && !makeUpProcessTools.isBusy()) {
                    makeUpProcessTools.setMakeupAlpha(progress);
                }
            }
        }
    };

    /**
     * Help is resumed only while the fine-tune panel is the visible overlay.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mDynamicLayout != null
                && mDynamicLayout.getVisibility() == View.VISIBLE) {
            if (mMakeUpFineTuneLayout != null) {
                mMakeUpFineTuneLayout.resumeHelp();
            }
        }
    }

    /**
     * Mirrors onResume: help is hidden only while the fine-tune overlay is showing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mDynamicLayout != null
                && mDynamicLayout.getVisibility() == View.VISIBLE) {
            if (mMakeUpFineTuneLayout != null) {
                mMakeUpFineTuneLayout.hideHelp();
            }
        }
    }

    private void onChangeSeekbar(int progress) {
        onChangeSeekbar(progress, true);
    }

    /**
     * The fine-tune button and its tip appear only when vipDelay is true. The compare button
     * always appears, and a one-shot layout listener shows its tip after the next layout pass and
     * then removes itself. A progress of -1 leaves the slider value unchanged and only makes it
     * visible.
     */
    private void onChangeSeekbar(int progress, boolean vipDelay) {
        SingleThreadUtil.runOnMainThread((Runnable) new Runnable() {
            @Override
            public void run() {
                if (mFineTuneBtn != null && vipDelay) {
                    mFineTuneBtn.setVisibility(View.VISIBLE);
                    showFineTuneTip(mFineTuneBtn);
                }
                if (mOriBtn != null) {
                    mOriBtn.setVisibility(View.VISIBLE);
                    mOriBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            showCompareTipPopupWindow(mOriBtn);
                            mOriBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }

                if (mSbProgress != null) {
                    if (progress > -1) {
                        mSbProgress.setProgress(progress);
                    }
                    mSbProgress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The slider is hidden in every case. The fine-tune and compare buttons are hidden only when
     * hideBottomBar is true, for example when no face has any makeup.
     */
    private void hideSeekbar(final boolean hideBottomBar) {
        SingleThreadUtil.runOnMainThread(() -> {
            if (mSbProgress != null) {
                mSbProgress.setVisibility(View.GONE);
            }
            if (mFineTuneBtn != null && hideBottomBar) {
                mFineTuneBtn.setVisibility(View.GONE);
            }
            if (mOriBtn != null && hideBottomBar) {
                mOriBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Acts only when no makeup is current yet. On a background thread it picks the recorded
     * makeup, falling back to the first list item, and calls onChangeEffect from that thread. It
     * gives up if the adapter has already been cleared.
     */
    private void selectDefaultEffect() {
        if (makeUpProcessTools == null
                || !(makeUpProcessTools.getCurrentMakeup() != null)) {
            SingleThreadUtil.runInBackground(() -> {
                MakeupBean recordMakeup = getRecordMakeupBean();
                if (recordMakeup == null) {
                    if (mMakeUpEffectAdapter == null) {
                        return;
                    }
                    recordMakeup = mMakeUpEffectAdapter.getFirstMakeup();
                }
                onChangeEffect(recordMakeup);
            });
        }
    }

    @Override
    public int getCompareTipsOffset(TipsPopupWindow popupWindow) {
        // Places the compare tip one content height plus 10 dp away from its anchor.
        return popupWindow.getContentHeight() + DensityUtils.dpToPx(mActivity, 10);
    }

    @Override
    public boolean canUpdateCompareTipsAnim() {
        return false;
    }

    /**
     * Posts the base dismissal to the main thread so processing callbacks can call this from any
     * thread.
     */
    @Override
    public void dismissCompareTipPopupWindow() {
        SingleThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MakeUpFragment.super.dismissCompareTipPopupWindow();
            }
        });
    }

    @Override
    public void statisticsCancel() {
        super.statisticsCancel();
    }

    @Override
    public void statisticsOk() {
        getMakeupId();
    }

    /**
     * Runs only while session status 16 is missing and the activity is alive. After 500 ms, and
     * only if still attached, it marks that status through increaseSessionStatus and shows the
     * tooltip. getHeight() returns the WRAP_CONTENT value -2 set just above. With a 15 px offset
     * the y shift is therefore -(15 - 2) * 2 = -26.
     */
    private void showFineTuneTip(final View view) {
        if (AppConfig.isSessionStatusMissing(16)
                && !mActivity.isFinishing()) {
            view.postDelayed(() -> {
                if (isAdded()) {
                    AppConfig.increaseSessionStatus(16);
                    mFineTuneTooltips = new PopupWindow(mActivity);
                    View contentView = LayoutInflater.from(mActivity).inflate(R.layout.j9, null);
                    mFineTuneTooltips.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mFineTuneTooltips.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mFineTuneTooltips.setContentView(contentView);
                    mFineTuneTooltips.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mFineTuneTooltips.setOutsideTouchable(true);
                    CommonTips tips = contentView.findViewById(R.id.js);
                    tips.setOnDismissListener(() -> mFineTuneTooltips.dismiss());
                    int offset = DensityUtils.dpToPx(5);
                    mFineTuneTooltips.showAsDropDown(view, offset, -(offset + mFineTuneTooltips.getHeight()) * 2);
                }
            }, 500);
        }
    }

    /**
     * Needs a display bitmap, and a fresh panel replaces any overlay each time. If the premium
     * reminder is visible, it is hidden and flagged so cancel or ok can restore it.
     */
    private void showFineTuneUI() {
        if (mDynamicLayout != null && makeUpShowTools.getBitmap() != null) {
            dismissCompareTipPopupWindow();

            mDynamicLayout.removeAllViews();
            mDynamicLayout.setVisibility(View.VISIBLE);
            mMakeUpFineTuneLayout = new MakeUpFineTuneLayout(mActivity);
            mDynamicLayout.addView(mMakeUpFineTuneLayout);
            // The layout reads the landmarks through the listener; mode 1 enables the part toggles.
            mMakeUpFineTuneLayout.setData(mMyOnFineTuneLinstener, 1);
            mMakeUpFineTuneLayout.setBitmap(makeUpShowTools.getBitmap());

            if (!isRemiderDisAppear) {
                shouldRestoreReminderInFineTune = true;
                hidePremiumLayoutWithoutAnim();
            }
        }
    }

    // True if premium layout should show again when exit fine tune ui
    private boolean shouldRestoreReminderInFineTune = false;

    /**
     * With several faces and none picked yet, the automatic chooser opens first and leads into
     * fine-tune after the pick. Otherwise fine-tune opens directly. The My Look popup is closed in
     * both cases.
     */
    private void showFineTuneUIJudge() {
        SparseArray<Rect> faceRects = makeUpProcessTools.getFaceRects();
        if (faceRects != null && faceRects.size() > 1 && makeUpProcessTools.getCurrentFaceData() == null) {
            onShowMultipleFace(true);
        } else {
            showFineTuneUI();
        }
        hideMyLookPopupWindow();
    }

    /**
     * Shown only on the first visit, after the enter animation, with the list scrolled to its
     * first item and no chooser open. The check is repeated inside the posted task because the
     * list or the overlay may change before it runs, and an abort clears the pending flag.
     */
    public void showMyLookPopupWindow() {
        if (AppConfig.isFirstMyLookTips(getContext()) && canShowMyLookPop && isAdded()
                && !isDestroyView
                && !multyFaceIsShow()
                && !isShowingMyLookPop
                && makeupMyLookPopupWindow == null
                && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {

            isShowingMyLookPop = true;
            mEffectRV.post(() -> {
                int firstAdapterPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (!isAdded() || isDestroyView || firstAdapterPosition != 0
                        || multyFaceIsShow()) {
                    isShowingMyLookPop = false;
                    return;
                }
                com.draderia.autoeditor.Logger.logInfo("showMyLookPopupWindow...");
                makeupMyLookPopupWindow = new MakeupMyLookPopupWindow(getContext());
                makeupMyLookPopupWindow.setOnDismissListener(() -> {
                    makeupMyLookPopupWindow = null;
                    isShowingMyLookPop = false;
                });
                makeupMyLookPopupWindow.showAtAnchor(mEffectRV);
            });
        }
    }

    public boolean needUpdateAd() {
        return true;
    }

    /**
     * One-time dialog after the first My Look save; both buttons only close it.
     */
    private void showHighFivesMyLookDialog() {
        DealFaceDialog.Builder builder = new DealFaceDialog.Builder()
                .setImageResource(R.drawable.ov)
                .setTitle(mActivity.getResources().getString(R.string.g9))
                .setContent(mActivity.getResources().getString(R.string.gd))
                .setPositiveText(mActivity.getResources().getString(R.string.g8))

                .setCancelable(true)
                .setShowPositive(true)
                .setShowTitle(true)
                .setShowContent(true);

        DealFaceDialog dialog = builder.create(mActivity);
        dialog.setListener(new DealFaceDialog.Listener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers receive
        // events across view recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Help dialogs are closed, rendering is paused, preview resources are released and the
        // popup is removed before the bus subscription ends.
        super.onDestroy();
        if (mDynamicLayout != null
                && mDynamicLayout.getVisibility() == View.VISIBLE) {
            if (mMakeUpFineTuneLayout != null) {
                mMakeUpFineTuneLayout.dismissHelpDialog();
            }
        }
        if (makeUpShowTools != null) {
            makeUpShowTools.pauseRender();
        }
        if (makeUpProcessTools != null) {
            makeUpProcessTools.releasePreview();
        }

        hideMyLookPopupWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On a list update, reloads the makeups and applies a default only when none is current yet.
     * Events after the view is destroyed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MakeupUpdateEvent event) {
        if (!isDestroyView) {
            refreshEffectList();
            selectDefaultEffect();
        }
    }

    /**
     * Reloads the list and applies the makeup carried by the event, still subject to the loading
     * and attachment gate in onChangeEffect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshMakeupEvent event) {
        if (!isDestroyView) {
            refreshEffectList();
            onChangeEffect(event.makeup);
        }
    }

    /**
     * True only while the My Look editor is both visible and reports an edit in progress.
     */
    @Override
    public boolean hasMyLookParams() {
        return mMyLookEditLayout.isShown() && mMyLookEditLayout.isEditing();
    }

    /**
     * Returns no model while editing My Look or when no makeup is applied. getFreeCounts then
     * reports 0.
     */
    @Override
    public BaseFunctionModel getFeatureModel() {
        if (makeUpProcessTools != null && !editMyLook) {
            MakeupBean makeup = makeUpProcessTools.getCurrentMakeup();
            if (makeup != null) {
                return FunctionModelFactory.getInstance().toMakeupModel(makeup);
            }
        }
        return null;
    }

    @Override
    public MakeupBean getMyMakeupBean() {
        if (mMyLookEditLayout != null && mMyLookEditLayout.isShown()) {
            return mMyLookEditLayout.getMyMakeupBean();
        }
        return null;
    }

    @Override
    public int getFreeCounts() {
        BaseFunctionModel functionModel = getFeatureModel();
        if (functionModel != null) {
            return functionModel.getFreeCount();
        }
        return 0;
    }

    /**
     * After the base handling, opens the video help screen with its source extra set to 19.
     */
    @Override
    public void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 19);
        startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ep;
    }
}

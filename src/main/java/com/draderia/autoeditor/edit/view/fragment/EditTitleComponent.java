/*
 * Runs the title bar of the editing screen (back, save, album and help views) and a chain of
 * prompts that starts once the photo has loaded. init stores the EditSession that most other
 * methods read. initWidgets registers with EventBus and binds the views, and back presses and
 * clicks rely on both having run. onLoadSuccess builds an InterceptorChain in a fixed order:
 * onboarding, edit hint, link or default-feature opener, then the new-feature, popular-feature and
 * weekly prompts; leaving the help overlay calls proceed on it. A save click writes the edited
 * bitmap once, marks the session dirty so it is not written again, and opens SaveAndShareActivity
 * with the path and source extras.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.billing.order.PurchaseUpdateNotifier;
import app.billing.order.OrdersUpdateListener;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.common.SaveAndShareActivity;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.chain.InterceptorChain;
import com.draderia.autoeditor.common.chain.NamedInterceptor;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.interceptor.NewFeatureInterceptor;
import com.draderia.autoeditor.common.interceptor.OpenDefaultFeatureInterceptor;
import com.draderia.autoeditor.common.interceptor.OpenLinkInterceptor;
import com.draderia.autoeditor.common.interceptor.PopularFeatureInterceptor;
import com.draderia.autoeditor.common.interceptor.WeeklyTasterInterceptor;
import com.draderia.autoeditor.deeplink.DeepLinkManager;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.behavior.EditBottomBehavior;
import com.draderia.autoeditor.edit.view.fragment.behavior.EditTitleBehavior;
import com.draderia.autoeditor.edit.view.fragment.deeplink.EditRouterParams;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.penadjust.EditSaveController;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelEvent;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;

import java.util.List;

import org.dallator.core.MTCore;
import org.dallator.core.types.NativeBitmap;
import org.dallator.global.billing.purchase.data.MTGPurchase;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

public class EditTitleComponent extends BaseFragment
        implements View.OnClickListener, OrdersUpdateListener, EditTitleBehavior {
    private static final String TAG = "EditTitleComponent";
    /**
     * Request code for the album picker that the library button opens.
     */
    private static final int REQUEST_CODE_REPLACE_IMAGE = 3;

    /**
     * Request code for SaveAndShareActivity; a result with this code sets the save source to 2 in
     * onActivityResult.
     */
    private static final int EDIT_TO_SAS_REQUEST_CODE = 1;

    @Override
    public int getLayoutRes() {
        return R.layout.f_;
    }

    @Override
    public void initData(Bundle configParams, Bundle savedInstanceState) {
    }

    private ImageView mBtnSave;
    private ImageView mBtnBack;
    private ImageView mBtnLibrary;
    private View mBtnLibraryLayout;
    private View layoutHelp;
    /**
     * Set by a save click that writes the file, or by updateImagePath, and sent as
     * EXTRA_IMAGE_PATH; once the session is dirty, later save taps reuse it.
     */
    private String mImagePath = null; // 保存后的文件地址，可用
    /**
     * Filled from getOriginalPath only on the save click that writes the file.
     */
    private String mOriImagePath = null; // 原始图片地址

    protected static final int PREMIUM_HINT = 1;
    protected static final int LUCKY_WHEEL_PREMIUM_HINT = 2;
    /**
     * Holds the running button scale animation so that the next animation can cancel it first.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Holds the session's cacheType from the save that wrote the file, and -1 until then; it is
     * sent as EXTRA_MODE_INDEX.
     */
    private int modelIndex = -1;
    /**
     * Built by initTaskLink once the photo loads; while it is still null, finishEditGuide does
     * nothing.
     */
    private InterceptorChain chain;
    private EditSession mEditController;
    /**
     * The two prompt interceptors are kept so that onBackPressed can close their popups before it
     * handles the press itself.
     */
    private NewFeatureInterceptor newFeatureWindowTask;
    private PopularFeatureInterceptor mEditPopularFeatureWindowInterceptor;


    @Override
    public void attachARouterLevel(EditARouter.ARouterLevel mLevel, String editType) {

    }

    /**
     * Moves the prompt chain on to its next step once the user leaves the help overlay.
     */
    private void finishEditGuide() {
        if (chain != null) {
            chain.proceed();
        }
    }

    /**
     * Returns false in every case, so initHelpLayout hides the help overlay.
     */
    private boolean isFirstMainEdit() {
        return false;
    }

    /**
     * Outside a deep link the overlay's visibility follows isFirstMainEdit; inside one it is left
     * as it is.
     */
    private void initHelpLayout() {
        if (!isDeepLinkIn()) {
            layoutHelp.setVisibility(isFirstMainEdit() ? View.VISIBLE : View.GONE);
        }
    }

    private void logSavedEvent() {

    }

    /**
     * Builds a new chain on each call and starts it with proceed, so steps run in the order they
     * are added. Example: a non-premium user coming from the guide with no saved session and a
     * makeup flag gets onboarding, the edit hint and the default-feature opener, then the
     * new-feature, popular-feature and weekly prompts.
     */
    private void initTaskLink(boolean isGuide) {
        chain = new InterceptorChain();
        // Onboarding is queued only for the guide entry and never inside a deep link.
        if (isGuide && !isDeepLinkIn()) {
            NamedInterceptor mEditOnBoardingInterceptor = new NamedInterceptor("editOnBoardingInterceptor");
            chain.addInterceptor(mEditOnBoardingInterceptor);
        }

        // Premium users skip the edit hint step.
        if (!ProxyManager.getGate().isPremium()) {
            EditHintInterceptor mEditHintInterceptor = new EditHintInterceptor("editHintInterceptor");
            chain.addInterceptor(mEditHintInterceptor);
        }

        if (isDeepLinkIn()) {
            final String linkUrl = DeepLinkManager.getInstance().getDeepLinkUrl();
            updateBtnLibraryUi();
            // The link opener is queued when the session is unlocked or a router path exists, and
            // a non-empty router path is used in place of the stored deep link URL.
            if (!mEditController.isLocked() || !TextUtils.isEmpty(EditARouter.getInstance().getRouterPath())) {
                chain.addInterceptor(new OpenLinkInterceptor(
                        !TextUtils.isEmpty(EditARouter.getInstance().getRouterPath())
                                ? EditARouter.getInstance().getRouterPath() : linkUrl,
                        mEditController.getExtras()));
            }

            // A deep link entry always ends with the help overlay hidden.
            if (layoutHelp.getVisibility() == View.VISIBLE) {
                layoutHelp.setVisibility(View.GONE);
            }
        } else if (isGo2Makeup()) {
            chain.addInterceptor(new OpenDefaultFeatureInterceptor());
        }
        // 新功能引导、热门功能引导
        newFeatureWindowTask = new NewFeatureInterceptor(mActivity);
        mEditPopularFeatureWindowInterceptor = new PopularFeatureInterceptor(mActivity);
        // These three prompts are added on every entry path, after any step queued above, and
        // proceed then starts the chain.
        chain.addInterceptor(newFeatureWindowTask)
                .addInterceptor(mEditPopularFeatureWindowInterceptor)
                .addInterceptor(new WeeklyTasterInterceptor(this)).proceed();
    }

    @Override
    public void initMembers() {
        super.initMembers();
        mRootView.setClickable(false);
    }

    /**
     * True only when a session is set and its isSaved() reports true; the album button, the help
     * overlay and the deep link extra all depend on this.
     */
    private boolean isDeepLinkIn() {
        return mEditController != null && mEditController.isSaved();
    }

    /**
     * With no session or no current tool it falls back to a default EditRouterParams, so the
     * answer is whatever isAlbumInstant gives for a default.
     */
    public boolean isDeepLinkAlbumInstant(){
        EditRouterParams currentTarget = mEditController != null ? mEditController.getCurrentTool() : null;
        if (currentTarget == null) {
            currentTarget = new EditRouterParams();
        }
        return currentTarget.isAlbumInstant();
    }

    /**
     * The photo is shown: start the prompt chain (onboarding when opened from the guide).
     */
    @Override
    public void onLoadSuccess() {
        // The guide flag counts as false when there is no activity or no launch intent.
        initTaskLink(mActivity != null && mActivity.getIntent() != null
                && mActivity.getIntent().getBooleanExtra("EXTRA_FROM_GUIDE", false));
    }

    /**
     * True when the launch intent carries either makeup flag, and false when there is no activity
     * or no intent.
     */
    private boolean isGo2Makeup() {
        return mActivity != null && mActivity.getIntent() != null && (mActivity.getIntent()
                .getBooleanExtra("EXTRA_FROM_CAMERA_TO_MAKEUP", false) ||
                mActivity.getIntent().getBooleanExtra("EXTRA_FROM_GUIDE_TO_MAKEUP", false));
    }


    /**
     * Binds the four views, sends their clicks to onClick, then sets the album button's visibility
     * for the current session.
     */
    private void initViews() {
        mBtnSave = (ImageView) findViewById(R.id.hq);
        mBtnBack = (ImageView) findViewById(R.id.gs);
        mBtnLibrary = (ImageView) findViewById(R.id.h9);
        mBtnLibraryLayout = findViewById(R.id.h_);
        layoutHelp = findViewById(R.id.a0g);
        layoutHelp.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnLibrary.setOnClickListener(this);
        updateBtnLibraryUi();
    }

    /**
     * The album button shows only in a deep link whose current tool is album-instant; it is worked
     * out again after init, during a deep-link chain and after each save.
     */
    private void updateBtnLibraryUi() {
        boolean show = isDeepLinkIn() && isDeepLinkAlbumInstant();
        ViewUtils.setVisible(show, mBtnLibraryLayout);
    }

    @Override
    public void init(MTGLSurfaceView glSurfaceView, EditSession controller) {
        // The session must be stored first, since both calls below read it through isDeepLinkIn.
        mEditController = controller;
        initHelpLayout();
        updateBtnLibraryUi();

    }

    /**
     * Stops at the first step that applies: close the popular-feature popup, then close the
     * new-feature popup, then close the help overlay and move the chain on. Otherwise it asks for
     * confirmation or finishes through showReturnTip.
     */
    @Override
    public boolean onBackPressed() {
        if (mEditPopularFeatureWindowInterceptor != null && mEditPopularFeatureWindowInterceptor.dismiss()) {
            return true;
        }
        if (newFeatureWindowTask != null && newFeatureWindowTask.dismissPopup()) {
            return true;
        }
        if (layoutHelp.getVisibility() == View.VISIBLE) {
            // Clears the same flags as tapping the help overlay in onClick, then moves the chain
            // past the guide.
            AppConfig.saveBoolean(getActivity(), "IS_FIRST_MAIN_EDIT", false);
            AppConfig.setNeedShowNewFeature(getActivity(), false);
            layoutHelp.setVisibility(View.GONE);
            finishEditGuide();
            return true;
        }
        showReturnTip();
        return super.onBackPressed();
    }

    private void showReturnTip() {
        // When an edit can be undone the user is asked first; with nothing to undo the activity
        // finishes at once.
        if (mEditController.canUndo()) {
            showReturnTipDialog();
        } else {
            onFinishActivity();
        }
    }

    private void showReturnTipDialog() {
        // Only onTitleClick leaves the screen, because the positive button is hidden and onConfirm
        // has no body.
        DealFaceDialog mDisard = new DealFaceDialog.Builder()
                .setTitle(mActivity.getResources().getString(R.string.u1))
                .setMessage(mActivity.getResources().getString(R.string.tz))
                .setNegativeText(mActivity.getResources().getString(R.string.ty))
                .setNegativeVisible(true)
                .setPositiveHidden(true)
                .setCancelable(true).create(mActivity);
        mDisard.setActionListener(
                new DealFaceDialog.ActionListener() {
                    @Override
                    public void onTitleClick() {
                        onFinishActivity();
                    }

                    @Override
                    public void onConfirm() {

                    }
                });
        mDisard.show();
    }

    private void onFinishActivity() {
        //退出编辑页
        StringValidator.validate("edit_discard");
        // The edit stack is discarded before the activity finishes, so nothing from this session
        // stays on it.
        EditSaveController.getInstance().discardEditStack();
        if (getActivity() != null) {
            Logger.logWarning(TAG, "onFinishActivity...");
            getActivity().finish();
        }
    }

    @Override
    public void restoreFragmentHintBtn() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gs) {
            showReturnTip();
        } else if (v.getId() == R.id.h9) {
            // Opens the album to pick a replacement image under REQUEST_CODE_REPLACE_IMAGE.
            Navigator.openAlbumForResult(mActivity, REQUEST_CODE_REPLACE_IMAGE, true);
        } else if (v.getId() == R.id.hq) {
            // Closes any tip popup of the bottom bar before moving on to the share screen.
            findBehavior(EditBottomBehavior.class).dismissTipPopupWindow();
            // The file is written only while the session is not dirty; after setDirty(true), later
            // taps go straight to the share screen with the stored path, mode index and original
            // path.
            if (mEditController != null && getActivity() != null && !mEditController.isDirty()) {
                NativeBitmap nativeBitmap = null;
                // On the GPU path the edited image is copied into a new Bitmap, written by
                // MTCore.saveImageToDisk and wrapped as a NativeBitmap, and the temporary Bitmap
                // is recycled right after wrapping; an exception leaves nativeBitmap null.
                if (MTCore.isUseGPU()) {
                    try {
                        Bitmap bmp = Bitmap.createBitmap(mEditController.getEditBitmap().getImage());
                        MTCore.saveImageToDisk(bmp);
                        nativeBitmap = NativeBitmap.createBitmap(bmp);
                        bmp.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Uses the session's bitmap when no GPU copy was made or when making it threw.
                mImagePath = mEditController.saveBitmap(getActivity().getApplicationContext(), nativeBitmap == null ? mEditController.getEditBitmap() : nativeBitmap);  // 标记保存后的图片
                // Releases the wrapper once saveBitmap has returned, since only the saved path is
                // used afterwards.
                if (null != nativeBitmap) {
                    try {
                        nativeBitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty path ends the click here without marking the session dirty, so the next
                // tap tries the write again.
                if (TextUtils.isEmpty(mImagePath)) {
                    return;
                }
                // Both values are captured only on the save that writes the file, so repeat taps
                // send the values from that first save.
                modelIndex = mEditController.cacheType;
                mOriImagePath = mEditController.getOriginalPath();

                mEditController.setDirty(true); // 保证不重复保存
            }
            Intent intent = new Intent(getActivity(), SaveAndShareActivity.class);
            intent.putExtra("EXTRA_IMAGE_PATH", mImagePath);
            intent.putExtra("EXTRA_MODE", 2);
            // EXTRA_FROM_MODEL_PHOTO is copied from the fragment arguments and left out when there
            // are none.
            if (getArguments() != null) {
                intent.putExtra("EXTRA_FROM_MODEL_PHOTO",
                        getArguments().getBoolean("EXTRA_FROM_MODEL_PHOTO", false));
            }
            intent.putExtra("EXTRA_MODE_INDEX", modelIndex);
            intent.putExtra("IS_NATIVE_CACHE", true);
            intent.putExtra("ORIGINAL_IMAGE_PATH", mOriImagePath);
            // IS_IN_DEEPLINK is added only when true, so outside a deep link the share screen
            // finds no such extra.
            if (isDeepLinkIn()) {
                intent.putExtra("IS_IN_DEEPLINK", true);
            }
            // SINGLE_TOP reuses a SaveAndShareActivity that is already on top of the task instead
            // of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, EDIT_TO_SAS_REQUEST_CODE);
            updateBtnLibraryUi();
            // 清理编辑痕迹
            EditSaveController.getInstance().discardEditStack();

            // The save is reported only when the session has an image stack.
            if (mEditController != null && mEditController.getImgStack() != null) {
                PageNavigator.getInstance().reportSave(getContext());
            }
        } else if (v.getId() == R.id.a0g) {
            // Tapping the help overlay clears the first-edit and new-feature flags, hides the
            // overlay and moves the chain on, the same as a back press while it is shown.
            AppConfig.saveBoolean(getActivity(), "IS_FIRST_MAIN_EDIT", false);
            AppConfig.setNeedShowNewFeature(getActivity(), false);
            layoutHelp.setVisibility(View.GONE);
            finishEditGuide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result under the share request code sets the save source to 2, whatever the
        // resultCode.
        if (requestCode == EDIT_TO_SAS_REQUEST_CODE) {
            FilterTracker.getInstance().setSaveSource(2);
        }
    }

    @Override
    public void upDateDeeplinkAlbumIcon() {
        // Can only show the album button: a locked session makes it visible, and otherwise its
        // state is left unchanged.
        if (this.mEditController != null && this.mEditController.isLocked()) {
            mBtnLibraryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in initWidgets.
        EventBus.getDefault().unregister(this);
        PurchaseUpdateNotifier.getInstance().removeListener(this);
    }

    @Override
    public void updateImagePath(String path) {
        // Replaces the path that a later save tap sends to the share screen once the session is
        // dirty.
        mImagePath = path;
    }

    @Override
    public void setOnSubFunctionEventListener(BaseEditFragment.SubFunctionEventListener listener) {

    }

    @Override
    public void initWidgets() {
        // The check avoids registering twice on repeat calls, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
    }


    @Override
    public void onUpdateOrders(List<MTGPurchase> list) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LuckyWheelEvent event) {

    }

    /**
     * Shrinks all three buttons from full size to zero together over 300 ms, then makes them
     * INVISIBLE so they take no taps while hidden; it does nothing until initViews has bound them.
     */
    private void playButtonsOutAnim() {
        if (mBtnBack == null || mBtnSave == null || mBtnLibrary == null) {
            return;
        }
        // Cancelling the previous set first keeps two animations from fighting over the same scale
        // properties.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.cancel();
        ObjectAnimator anim_btnBack_scaleX = ObjectAnimator
                .ofFloat(mBtnBack, "scaleX", new float[]{1f, 0f});
        ObjectAnimator anim_btnBack_scaleY = ObjectAnimator
                .ofFloat(mBtnBack, "scaleY", new float[]{1f, 0f});

        ObjectAnimator anim_btnSave_scaleX = ObjectAnimator
                .ofFloat(mBtnSave, "scaleX", new float[]{1f, 0f});
        ObjectAnimator anim_btnSave_scaleY = ObjectAnimator
                .ofFloat(mBtnSave, "scaleY", new float[]{1f, 0f});

        ObjectAnimator anim_btnLibrary_scaleX = ObjectAnimator
                .ofFloat(mBtnLibrary, "scaleX", new float[]{1f, 0f});
        ObjectAnimator anim_btnLibrary_scaleY = ObjectAnimator
                .ofFloat(mBtnLibrary, "scaleY", new float[]{1f, 0f});

        mAnimatorSet.play(anim_btnBack_scaleX).with(anim_btnBack_scaleY)
                .with(anim_btnSave_scaleX)
                .with(anim_btnSave_scaleY)
                .with(anim_btnLibrary_scaleX)
                .with(anim_btnLibrary_scaleY);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBtnBack.setVisibility(View.INVISIBLE);
                mBtnSave.setVisibility(View.INVISIBLE);
                mBtnLibrary.setVisibility(View.INVISIBLE);
            }
        });
        mAnimatorSet.start();
    }

    /**
     * Grows the buttons back from zero with an overshoot: back's width peaks at 1.1, and its
     * height and both other buttons peak at 1.2, before settling at 1.0 over 300 ms.
     */
    private void playButtonsInAnim() {
        if (mBtnBack == null || mBtnSave == null || mBtnLibrary == null) {
            return;
        }
        // The cancel comes before the setVisibility calls because cancelling a running out
        // animation fires its end listener, which would hide the buttons again if it came later.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnLibrary.setVisibility(View.VISIBLE);
        ObjectAnimator anim_btnBack_scaleX = ObjectAnimator
                .ofFloat(mBtnBack, "scaleX", new float[]{0f, 1.1f, 1.0f});
        ObjectAnimator anim_btnBack_scaleY = ObjectAnimator
                .ofFloat(mBtnBack, "scaleY", new float[]{0f, 1.2f, 1.0f});

        ObjectAnimator anim_btnSave_scaleX = ObjectAnimator
                .ofFloat(mBtnSave, "scaleX", new float[]{0f, 1.2f, 1.0f});
        ObjectAnimator anim_btnSave_scaleY = ObjectAnimator
                .ofFloat(mBtnSave, "scaleY", new float[]{0f, 1.2f, 1.0f});

        ObjectAnimator anim_btnLibrary_scaleX = ObjectAnimator
                .ofFloat(mBtnLibrary, "scaleX", new float[]{0f, 1.2f, 1.0f});
        ObjectAnimator anim_btnLibrary_scaleY = ObjectAnimator
                .ofFloat(mBtnLibrary, "scaleY", new float[]{0f, 1.2f, 1.0f});

        mAnimatorSet.play(anim_btnBack_scaleX).with(anim_btnBack_scaleY)
                .with(anim_btnSave_scaleX)
                .with(anim_btnSave_scaleY)
                .with(anim_btnLibrary_scaleX)
                .with(anim_btnLibrary_scaleY);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
    }

    @Override
    public void playFragmentInAnim2BackAndSave() {
        // Here the title buttons shrink away.
        playButtonsOutAnim();
    }

    @Override
    public void playFragmentOutAnim2BackAndSave() {
        // Here the title buttons grow back into view.
        playButtonsInAnim();
    }

    /**
     * Passes control straight to the next interceptor and returns true; it is queued only for
     * non-premium users.
     */
    public class EditHintInterceptor extends NamedInterceptor {

        EditHintInterceptor(String name) {
            super(name);
        }

        @Override
        public boolean intercept(InterceptorChain chain) {
            chain.proceed();
            return true;
        }
    }

}

/*
 * Hosts the photo editor: it loads the native effect and filter libraries, builds an edit session
 * through the presenter, and binds that session to a GL surface and a fragment container. Start-up
 * runs through onCreate and initData. initData either restores a saved image stack or, after an
 * optional storage permission prompt, asks the presenter to load the image; onLoadSuccess then
 * refreshes the container and opens any tool named in the intent. A new intent or a deep-link
 * result tears everything down in resetEdit and rebuilds it with the same steps. clearEdit
 * releases the shared session, container and core on finish and on destroy.
 */
package com.draderia.autoeditor.edit.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.appad.interstitial.AdManager;
import com.draderia.autoeditor.appad.nativead.NativeAdManager;
import com.draderia.autoeditor.camera.view.event.CameraFocusEvent;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.asset.FacebookShare;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.deeplink.DeepLinkManager;
import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.edit.presenter.stack.EditImgStack;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.c.GLSurfaceLayoutEvent;
import com.draderia.autoeditor.edit.view.fragment.EditContainer;
import com.draderia.autoeditor.edit.view.fragment.mvpview.EditView;
import com.draderia.autoeditor.edit.view.widget.LoadingDialog;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.presenter.EditPresenter;
import com.draderia.autoeditor.penadjust.EditSaveController;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.filter.model.entity.FilterIdHolder;
import com.draderia.autoeditor.gesture2.ReshapeGLTouchListener;
import com.draderia.autoeditor.init.FilterLoaderManager;
import com.draderia.autoeditor.init.MTRtEffectManager;
import com.draderia.library.common.ui.BaseActivity;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.PermissionUtils;
import com.draderia.library.common.util.StringUtils;
import com.draderia.library.common.util.ThreadPoolManager;
import com.android.component.mvp.ContainerMaker;
import com.android.component.mvp.e.MvpSniper;
import com.elrovan.core.app.AppUtils;

import java.io.Serializable;
import java.util.List;

import org.dallator.core.MTCore;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

public class EditActivity extends BaseActivity<EditContainer> implements EditView  {

    /**
     * Key for the serialized image stack. It is used both as a saved-state entry, written in
     * onSaveInstanceState and read in initData, and as an intent extra read when continuing an
     * unsaved edit.
     */
    public static final String SAVED_STATE_IMG_STACK = "SAVED_STATE_IMG_STACK";

    /**
     * Of these extra keys, this class reads EXTRA_PATH as the original image path and checks
     * EXTRA_FROM_UNSAVE to decide whether the intent carries an image stack to continue.
     */
    public static final String EXTRA_PATH = "EXTRA_PATH";
    public static final String EXTRA_FROM_GUIDE = "EXTRA_FROM_GUIDE";
    public static final String EXTRA_FROM_CAMERA = "EXTRA_FROM_CAMERA";
    public static final String EXTRA_FROM_UNSAVE = "EXTRA_FROM_UNSAVE";
    public static final String EXTRA_FROM_MODEL_PHOTO = "EXTRA_FROM_MODEL_PHOTO";
    public static final String EXTRA_FROM_GUIDE_TO_MAKEUP = "EXTRA_FROM_GUIDE_TO_MAKEUP";
    public static final String EXTRA_FROM_CAMERA_TO_MAKEUP = "EXTRA_FROM_CAMERA_TO_MAKEUP";
    public static final String EXTRA_MODEL_SELECT = "EXTRA_MODEL_SELECT";

    /**
     * Delay in milliseconds between opening a parent page in initSwitchFunction and the delayed
     * sub-page navigation or filter-id event that follows it.
     */
    private final static long DEFAULT_DELAY_TIME = 1000;
    /**
     * Request code for the storage prompt, matched in onRequestPermissionsResult.
     */
    public final static int REQUEST_CODE_ASK_PERMISSIONS_FOR_BEAUTY = 2;

    public static final String EDIT_AROUTER_SAVE_INSTANCE_PATH = "EDIT_AROUTER_SAVE_INSTANCE_PATH";
    public static final String EDIT_AROUTER_SAVE_INSTANCE_ARGS = "EDIT_AROUTER_SAVE_INSTANCE_ARGS";

    public static final int MODEL_IMAGE_TYPE_01 = 1;

    private MTGLSurfaceView mGLSurfaceView;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the activity. The delayed navigation in initSwitchFunction runs on that thread.
     */
    private final Handler appHandler = new Handler();
    /**
     * Taken from the presenter in initEditController and replaced on every reset, so values needed
     * across a reset must be read first, as the deep-link branch of onActivityResult does.
     */
    private EditSession mEditController = null;
    private EditPresenter mPresenter;

    /**
     * The presenter is created and attached here, so it exists before onCreate and initData call
     * into it.
     */
    public EditActivity() {
        mPresenter = new EditPresenter();
        mPresenter.attachView(this);
    }

    /**
     * The null checks let this run when no session or container exists yet.
     */
    private void clearEdit() {
        Logger.logInfo(TAG, "clearEdit...");
        if (mEditController != null) {
            mEditController.release();
        }
        if (getContainer() != null) {
            getContainer().clear();
        }
        MTCore.reset();
    }

    /**
     * There are two deep-link sources. A data URI that DeepLinkManager recognises as an edit page
     * opens that tool and marks the session saved. The IS_IN_DEEPLINK extra opens the manager's
     * stored link and also locks the session. When both apply, the extra's link wins because it is
     * set last.
     */
    private void initDeepLinkEdit(Intent intent) {
        String uri = intent.getDataString();
        if (StringUtils.isNotEmpty(uri) && DeepLinkManager.isPageEditUrl(uri)) {
            mEditController.setSaved(true);
            mEditController.setCurrentTool(uri);
        }
        if (intent.getBooleanExtra("IS_IN_DEEPLINK", false)) {
            mEditController.setSaved(true);
            mEditController.setCurrentTool(DeepLinkManager.getInstance().getDeepLinkUrl());
            mEditController.setLocked(true);
        }
    }

    /**
     * The presenter is initialized first so that getEditor returns the session for this intent,
     * and the surface is registered with ViewCore before the container is initialized with it. An
     * exception at any step is printed and the remaining steps are skipped.
     */
    private void initEditController(Bundle saved, Intent intent) {
        try {
            mPresenter.initialize(saved, intent);
            Logger.logInfo(TAG, "initEditController...");
            mGLSurfaceView = findViewById(R.id.mq);
            ViewCore.setMTGLSurfaceView(mGLSurfaceView);
            mEditController = mPresenter.getEditor();
            getContainer().initEdit(this, intent, mGLSurfaceView, mEditController);
            initDeepLinkEdit(intent);
            mGLSurfaceView.setGestureListener(new ReshapeGLTouchListener(mGLSurfaceView));
            MTCore.setMTGLSurfaceView(mGLSurfaceView);

            if (intent.getBooleanExtra("IS_IN_DEEPLINK", false)) {
                mEditController.setLocked(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only initData calls this, passing getIntent(), so the extra check on the argument and the
     * stack read from getIntent() look at the same intent. It returns true only when the stack is
     * an EditImgStack; that stack is then restored in place of the normal load. A missing or
     * differently typed value returns false.
     */
    private boolean isContinueEditUrl(Intent intent) {
        if (!intent.hasExtra(EXTRA_FROM_UNSAVE)) {
            return false;
        } else {
            Serializable imgStackData = getIntent().getSerializableExtra(SAVED_STATE_IMG_STACK);
            if (!(imgStackData instanceof EditImgStack)) {
                return false;
            } else {
                restoreData((EditImgStack) imgStackData, null);
                return true;
            }
        }
    }

    /**
     * The target component bundle is read from the old container before ContainerMaker replaces
     * it, so resetEdit can hand that state to the new session through setExtras.
     */
    private Bundle replaceContainer() {
        Logger.logInfo(TAG, "replaceContainer...");
        Bundle bundle = mContainer.getTargetEditComponentBundle();
        mContainer = ContainerMaker.make(this);
        MvpSniper.bindActivity(this);
        return bundle;
    }

    /**
     * On API 23 to 29 without storage permission, loading waits for onRequestPermissionsResult;
     * otherwise it starts at once (the manifest asks for that permission up to API 29 only).
     */
    private void requestPermissionsIfNecessary() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && PermissionUtils.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_FOR_BEAUTY);
        } else {
            mPresenter.loadEdit();
        }
    }

    /**
     * Rebuilds the editor for a new intent: release the old session, drop the saved edit stack,
     * swap in a fresh container, build a session with no saved state, pass it the old container's
     * bundle, then start loading. An exception at any step is printed and the remaining steps are
     * skipped.
     */
    private void resetEdit(Intent intent) {
        try {
            Logger.logInfo(TAG, "resetEdit");
            clearEdit();
            EditSaveController.getInstance().discardEditStack();
            Bundle bundle = replaceContainer();
            initEditController(null, intent);
            mEditController.setExtras(bundle);
            requestPermissionsIfNecessary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bundle is null when continuing from an intent, and it is the saved state when restoring
     * after recreation.
     */
    private void restoreData(EditImgStack stack, Bundle bundle) {
        mPresenter.restoreStack(stack, bundle);
    }

    // 在finish时将相关资源释放，避免内存泄漏
    @Override
    public void finish() {
        super.finish();
        clearEdit();
    }

    /**
     * There are three start paths. Saved state that holds a stack restores it. Saved state without
     * a stack, or a fresh start without a continue stack, loads through the permission check. A
     * fresh start with a continue stack restores from the intent. Only the fresh load path
     * discards EditSaveController's stored edit stack.
     */
    @Override
    public void initData(Bundle saved) {
        initEditController(saved, getIntent());
        AppConfig.setImageFirstSaveShare(this, true);

        if (saved != null) {
            Serializable imgStackData = saved.getSerializable(SAVED_STATE_IMG_STACK);
            if (imgStackData instanceof EditImgStack) {
                restoreData((EditImgStack) imgStackData, saved);
            } else {
                requestPermissionsIfNecessary();
            }
        } else {
            if (!isContinueEditUrl(getIntent())) {
                requestPermissionsIfNecessary();
                EditSaveController.getInstance().discardEditStack();
            }
        }

        // Runs on every path; the value is null when EXTRA_PATH is absent.
        AppUtils.setOriginalPath(getIntent().getStringExtra(EXTRA_PATH));
    }

    @Override
    public void initWidgets() {
        mGLSurfaceView = findViewById(R.id.mq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result 16 clears the dirty flag, and result 17 sets it; other
        // results leave it unchanged. Every result is then forwarded to the container and to
        // FacebookShare.
        if (1 == requestCode) {
            if (16 == resultCode) {
                mEditController.setDirty(false);
            } else if (17 == resultCode) {
                mEditController.setDirty(true);
            }
        }
        getContainer().onActivityResult(requestCode, resultCode, data);
        FacebookShare.onActivityResult(requestCode, resultCode, data);

        // 深链编辑返回：重置编辑并保留原图路径
        if (requestCode == 3) {
            // The paths are read before resetEdit because resetEdit replaces mEditController with
            // a new session. The deep-link state is then applied and the old paths are put back on
            // the new session. When data is null no reset happens, and the same calls apply to the
            // current session.
            List<String> originalPaths = mEditController.getPaths();
            if (data != null) {
                resetEdit(data);
            }
            mEditController.setSaved(true);
            mEditController.setLocked(true);
            mEditController.setCurrentTool(DeepLinkManager.getInstance().getDeepLinkUrl());
            mEditController.setPaths(originalPaths);
        }
    }

    @Override
    public void onBackPressed() {
        if (getContainer().onBackPressed()) {
            Logger.logWarning(TAG, "getContainer().onBackPressed() true...");
        }
    }

    @Override
    public void onCreate(Bundle saved) {
        if (saved != null) {
            // Clearing the support library's saved fragment entry before super.onCreate keeps the
            // fragment manager from recreating old fragments. The editor pages are instead rebuilt
            // from the saved router path in onRestoreFinish.
            saved.putParcelable("android:support:fragments", null);
        }
        MTCore.init(this);
        Logger.logInfo(TAG, "waitTaskUntilFinish...");
        super.onCreate(saved);

        // 新建界面时，一次性加载所有资源
        boolean success = MTRtEffectManager.initEffectLibrary();
        // The && short-circuits, so the filter library loads only if the effect library loaded. On
        // failure the activity finishes without registering on EventBus.
        success = success && FilterLoaderManager.loadFilterLibrary(this);

        if (success) {
            AdManager.instance.showEditAfter(this, "it_item_edit_photo", "after", () -> {});
            PageNavigator.getInstance().clearStacks();
            Logger.logInfo(TAG, "onCreate...");
            // This registration is what delivers events to onGLSurfaceLayoutEvent and
            // onMessageEvent.
            EventBus.getDefault().register(this);
            FilterTracker.getInstance().reset();
        } else {
            finish();
            Logger.logInfo(TAG, "load mt so error...");
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        NativeAdManager.INSTANCE.loadAd(this, "nt_result");
    }



    @Override
    public void onDestroy() {
        // The presenter is torn down before super.onDestroy. The ViewCore reference is cleared
        // last, so later readers get null instead of this activity's surface.
        mPresenter.onDestroy();
        super.onDestroy();
        Logger.logInfo(TAG, "onDestroy...");
        EventBus.getDefault().unregister(this);
        clearEdit();
        ViewCore.setMTGLSurfaceView(null);
    }

    /**
     * Reads function_name, set by EditorFunction.getIntentEditorFunction, and opens that tool.
     * valueOf throws for a name that is not in Function, and the catch swallows it, so unknown
     * names do nothing; NONE reaches default and also does nothing.
     */
    private void initSwitchFunction() {
        try {
            Intent intent = this.getIntent();
            String function_name = intent.getStringExtra("function_name");
            if (TextUtils.isEmpty(function_name)){
                return;
            }
            EditorFunction.Function function = EditorFunction.Function.valueOf(function_name);
            switch (function) {
                case Filter:{
                    EditorFunction.showFilters();
                    // After the filter page is shown, a pending filterId is posted 1000 ms later
                    // as a FilterIdHolder and then reset to the empty string, so it is delivered
                    // once.
                    appHandler.postDelayed(() -> {
                        if (!TextUtils.isEmpty(EditorFunction.filterId)) {
                            EventBus.getDefault().post(new FilterIdHolder(EditorFunction.filterId));
                            EditorFunction.filterId = "";
                        }
                    },DEFAULT_DELAY_TIME);
                    break;
                }
                case Acne:
                    EditorFunction.showAcne();
                    break;
                case MakeUp:
                    EditorFunction.showMakeups();
                    break;
                case BackgroundRemove:
                    // Tools with sub-pages open ToolsFragment first and navigate to the sub-page
                    // after DEFAULT_DELAY_TIME.
                    EditorFunction.showTools();
                    appHandler.postDelayed(EditorFunction::showToolsBackgroundRemove,DEFAULT_DELAY_TIME);
                    break;
                case Lengthen:
                    EditorFunction.showToolsLengthen();
                    break;
                case BodyTunner:
                    EditorFunction.showToolsBodyTunner();
                    break;
                case Bokeh:
                    EditorFunction.showTools();
                    appHandler.postDelayed(EditorFunction::showToolsBokeh,DEFAULT_DELAY_TIME);
                    break;
                case Eraser:
                    EditorFunction.showTools();
                    appHandler.postDelayed(EditorFunction::showToolsEraser,DEFAULT_DELAY_TIME);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 监听texture的marginBottom变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGLSurfaceLayoutEvent(GLSurfaceLayoutEvent event) {
        // The cast requires the surface's parent to be a RelativeLayout. event.layoutType is
        // applied directly as the bottom margin, in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGLSurfaceView.getLayoutParams();
        layoutParams.bottomMargin = event.layoutType;
        mGLSurfaceView.setLayoutParams(layoutParams);
    }

    @Override
    public void onLoadSuccess(NativeBitmap bitmap) {
        // Runs once the image is loaded: the container is refreshed first, then any tool from the
        // intent is opened, and the bitmap is handed to MTCore last.
        getContainer().refreshUI(bitmap);
        getContainer().onLoadSuccess();
        com.draderia.autoeditor.Logger.logInfo("Load data success");
        initSwitchFunction();
        MTCore.setNativeBitmap(bitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraFocusEvent event) {
        // Any non-null CameraFocusEvent closes the editor.
        if (event != null) {
            finish();
        }
    }

    /**
     * setIntent is called, so getIntent() returns the new intent inside resetEdit and
     * initSwitchFunction.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Page stacks and the previous router path are cleared before the rebuild, so the new edit
        // starts with no prior route.
        PageNavigator.getInstance().clearStacks();
        EditARouter.getInstance().updatePreRouterPath("");
        resetEdit(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_FOR_BEAUTY: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial. A denial shows a dialog whose dismiss listener finishes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.loadEdit();
                } else {
                    AppTools.showConfirmDialog(this, null, getString(R.string.a0a),
                            null, null, getString(R.string.gd), null, (dialog) -> {
                                dialog.dismiss();
                                finish();
                            }, false);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onRestoreFinish(Bundle saved) {
        // saved is null when restoring from an intent stack; in that case only the UI is restored,
        // without reopening a router page.
        if (saved != null) {
            getContainer().restoreEdit(saved.getString(EDIT_AROUTER_SAVE_INSTANCE_PATH),
                    saved.getBundle(EDIT_AROUTER_SAVE_INSTANCE_ARGS));
        }
        getContainer().restoreUI();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Writes the container's router path and args under the keys read in onRestoreFinish,
            // then the current image stack read in initData. An exception is printed, and the
            // state stays saved as far as it got.
            getContainer().onSaveEditARouterComponent(outState);
            outState.putSerializable(SAVED_STATE_IMG_STACK, mEditController.getImgStack());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Feature usage is saved on the CPU executor so that onStop does not block on it.
        ThreadPoolManager.getCpuExecutor().execute(() -> MyKitManager.getInstance().saveFeatureUsage());

    }

    @Override
    public Dialog showDialog() {
        // The dialog is shown before it is returned, so the caller only has to dismiss it.
        Dialog dialog = new LoadingDialog(this).make();
        dialog.show();
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.a9;
    }
}

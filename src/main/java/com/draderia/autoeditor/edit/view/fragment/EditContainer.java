/*
 * Hosts the photo edit screen: it wires a GL surface, a texture editor and an edit session into
 * its behavior children, and receives function fragments from EditARouter through the
 * FragmentFetcher callback. A routed fragment is either added at once or, when GL work is needed,
 * handed to the texture editor as an AnimToFragmentTask that posts the slide-in animation back
 * through mHandler. Added fragments are recorded by route URL in insertion order, so the last key
 * is the current page used for state saving and dismissal. initEdit must run before view init and
 * before any GL or listener path, since those use mImageGLTool and mGLSurfaceView.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.draderia.autoeditor.edit.view.c.PlaceholderEvent;
import com.draderia.autoeditor.edit.view.c.RefreshGLEvent;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.behavior.BaseEditBehavior;
import com.draderia.autoeditor.edit.view.fragment.behavior.EditBottomBehavior;
import com.draderia.autoeditor.edit.view.fragment.behavior.EditTitleBehavior;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.gesture2.ReshapeGLTouchListener;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.library.common.util.Logger;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.elrovan.core.R;

import java.util.LinkedHashMap;
import java.util.List;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.TextureEditor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditContainer extends AbstractComponentContainer<EditContainerConfig> implements EditARouter.FragmentFetcher {

    private static final String TAG = "EditContainer";

    // Guards mHandler, which clear() releases
    private final Object lock = new Object();
    /**
     * Set to null by clear(). Every user checks it before the lock and again inside it, so a task
     * scheduled before clear() posts nothing after it.
     */
    private Handler mHandler = new Handler();

    protected MTGLSurfaceView mGLSurfaceView;
    /**
     * Created in initEdit only when a surface is supplied; the listener, refresh and show paths
     * call it without a null check.
     */
    private TextureEditor mImageGLTool;

    protected EditSession mEditController;

    /**
     * Data string of the launching intent; keeps its initial value when initEdit gets no intent.
     */
    private String link = "";

    /**
     * Maps the route URL of each added fragment to its params bundle, and insertion order makes
     * the last key the newest page. Putting an existing key again keeps its old position, and
     * removeFuncFragment deletes the entry when its fragment goes.
     */
    private LinkedHashMap<String, Bundle> addComponentARouterUrls = new LinkedHashMap<>();

    // Pending route to reopen once the container view is ready
    private boolean requestRestoreEdit;
    private String restoreEditPath;
    private Bundle restoreEditBundle;

    /**
     * Set by restoreUI so the next view-init pass also refreshes the bottom buttons.
     */
    private boolean restoreUI;

    /**
     * Posts the fragment-in animation to the main thread after the GL work has run.
     */
    private class AnimToFragmentTask implements Runnable {


        private BaseEditFragment fragment;
        private boolean animateTitle;

        public AnimToFragmentTask(BaseEditFragment fragment, boolean animateTitle) {
            this.fragment = fragment;
            this.animateTitle = animateTitle;
        }

        @Override
        public void run() {
            // The texture editor runs this task, and the lock pairs with clear() so the handler
            // cannot be nulled between the check and the post.
            if (mHandler == null) {
                return;
            }
            synchronized (lock) {
                if (mHandler == null) {
                    return;
                }
                mHandler.post(() -> {
                    // When the router asks for no title animation, the title bar plays its own
                    // in-animation before the fragment slides in.
                    if (!animateTitle) {
                        findBehavior(EditTitleBehavior.class).playFragmentInAnim2BackAndSave();
                    }
                    animToFragment(fragment);
                });
            }
        }
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.edit_fragment_edit;
    }


    @Override
    protected void initView(View root) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy; it enables the two @Subscribe handlers, which are
        // both delivered on the main thread.
        EventBus.getDefault().register(this);

        loadData();

        // Makes this container the target for fragments that EditARouter routes.
        EditARouter.getInstance().setFragmentFetcher(this);
    }


    /**
     * Preloads data used by the edit fragments.
     */
    private void loadData() {
        // The return values are discarded; these calls only start loading makeup and filter data
        // before the fragments that need it.
        MakeUpManager.getInstance().getMakeupList();
        FilterManager.instance.requestNewFilters();
    }


    /**
     * Saves the newest recorded route and its params so restoreEdit can replay it. Nothing is
     * written when no fragment is recorded or the key is empty, and the return value is always
     * null.
     */
    public String onSaveEditARouterComponent(Bundle outState) {
        if (addComponentARouterUrls.size() > 0) {
            String finalEditARouterUrl = "";
            // Keeps overwriting so the last key in insertion order wins: with /A then /B recorded,
            // /B is saved.
            for (String key : addComponentARouterUrls.keySet()) {
                finalEditARouterUrl = key;
            }
            if (!TextUtils.isEmpty(finalEditARouterUrl)) {
                outState.putString("EDIT_AROUTER_SAVE_INSTANCE_PATH", finalEditARouterUrl);
                outState.putBundle("EDIT_AROUTER_SAVE_INSTANCE_ARGS",addComponentARouterUrls.get(finalEditARouterUrl));
            }
        }
        return null;
    }

    public void onLoadSuccess() {
        EditTitleBehavior titleBehavior = findBehavior(EditTitleBehavior.class);
        if (titleBehavior != null) {
            titleBehavior.onLoadSuccess();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGLMessage(RefreshGLEvent refreshGLEvent) {
        // A null bitmap in the event leaves the surface untouched.
        refreshUI(refreshGLEvent.bitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEditARouter(PlaceholderEvent event) {
        // Claims the router's fetcher slot again whenever this event arrives.
        EditARouter.getInstance().setFragmentFetcher(this);
    }

    public void initEdit(Context context, Intent intent, MTGLSurfaceView glSurfaceView,
                         EditSession editController) {
        mGLSurfaceView = glSurfaceView;
        mEditController = editController;
        if (intent!=null) {
            link = intent.getDataString();
        }
        // Without a surface no texture editor is made, so the later GL paths must not run.
        if (mGLSurfaceView != null) {
            mImageGLTool = new TextureEditor(context, mGLSurfaceView);
        }
    }

    @Override
    protected void onContainerViewInitSuccess() {
        super.onContainerViewInitSuccess();
        // Each behavior child receives the surface, session and sub-function listener here, once
        // the container view exists.
        for (Class<? extends IComponent> componentClass : mChilds.keySet()) {
            MTComponent content = mChilds.get(componentClass).getContent();
            if (content instanceof BaseEditBehavior) {
                BaseEditBehavior behavior = (BaseEditBehavior) content;
                behavior.init(mGLSurfaceView, mEditController);
                behavior.setOnSubFunctionEventListener(mOnSubFunctionEventListener);
            }
        }
        // Repeats the button update requested by restoreUI, which may have found no bottom
        // behavior at the time.
        if(restoreUI){
            findBehavior(EditBottomBehavior.class).updateButtonStatus();
        }

        // The saved route is replayed 100 ms after the view is ready, and the flag is cleared so
        // the replay runs once. If clear() already dropped the handler, the request stays pending.
        if (requestRestoreEdit) {
            if (mHandler == null) {
                return;
            }
            synchronized (lock) {
                if (mHandler == null) {
                    return;
                }
                mHandler.postDelayed(() -> EditARouter.getInstance().routeUrl(restoreEditPath, restoreEditBundle), 100L);
                requestRestoreEdit = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the fetcher slot so the router stops handing fragments to a destroyed
        // container.
        EditARouter.getInstance().removeFragmentFetcher(this);
    }

    /**
     * Shared by every behavior and edit fragment. The apply and cancel paths reattach a new
     * reshape gesture listener in place of the one that showFunctionFragment detached.
     */
    private BaseEditFragment.SubFunctionEventListener mOnSubFunctionEventListener = new BaseEditFragment.SubFunctionEventListener() {
        @Override
        public void onApply() {
            mImageGLTool.init();
            mGLSurfaceView.setGestureListener(new ReshapeGLTouchListener(mGLSurfaceView));
            mImageGLTool.syncMatrix();
            // Apply pulls the session's edit bitmap into the overlay and renders it, while cancel
            // only re-renders the current state.
            refreshUI();
        }

        @Override
        public void onCancel() {
            resetImageGLTools();
        }

        @Override
        public void onMakeUpNoFaceCancel(Class<? extends BaseEditFragment> removingFragmentIndex) {
            resetImageGLTools();
            // A no-face cancel resets the GL tools first and then removes the fragment in the same
            // way as a dismiss.
            removeFuncFragment(removingFragmentIndex);
        }

        @Override
        public void onFragmentDismissAnimEnd(Class<? extends BaseEditFragment> removingFragmentIndex) {
            removeFuncFragment(removingFragmentIndex);
        }
    };

    private void resetImageGLTools() {

        mImageGLTool.init();
        mGLSurfaceView.setGestureListener(new ReshapeGLTouchListener(mGLSurfaceView));
        mImageGLTool.syncMatrix();

        mImageGLTool.requestRender();

    }

    private void dismissFragment() {
        findBehavior(EditBottomBehavior.class).updateFuncStatus();
        findBehavior(EditBottomBehavior.class).resetBottomView();
    }

    /**
     * Removes the component and its route record, then restores the screen by level. A first-level
     * page plays the bottom out-animation, resets the bottom bar and clears the previous route; a
     * second-level page opened from the tools page returns to that page.
     */
    private void removeFuncFragment(Class<? extends BaseEditFragment> removingFragmentIndex) {
        BaseEditFragment removeFragment = removeComponent(removingFragmentIndex);
        if (removeFragment != null) {
            addComponentARouterUrls.remove(removeFragment.editARouterUrl);
        }
        if (removeFragment != null && EditARouter.ARouterLevel.ARouter_L1 == removeFragment.aRouterLevel) {
            findBehavior(EditBottomBehavior.class).updateButtonStatus();
            // The title out-animation plays only when the removed page was the last recorded
            // route.
            if (removeFragment.editARouterUrl != null && addComponentARouterUrls.isEmpty()) {
                findBehavior(EditTitleBehavior.class).playFragmentOutAnim2BackAndSave();
            }
            findBehavior(EditBottomBehavior.class).playFragmentOutAnim(R.anim.edit_slide_down_fragment_out);
            dismissFragment();
            EditARouter.getInstance().updatePreRouterPath("");
        } else if (removeFragment != null && EditARouter.ARouterLevel.ARouter_L2 == removeFragment.aRouterLevel) {
            // Leaving a second-level page opened from the tools page returns to the tools page
            if (removeFragment.editARouterUrl != null && removeFragment.editARouterUrl.contains("/ToolsFragment")) {
                findBehavior(EditBottomBehavior.class).updateButtonStatus();
                findBehavior(EditTitleBehavior.class).playFragmentOutAnim2BackAndSave();
                findBehavior(EditTitleBehavior.class).restoreFragmentHintBtn();
                EditARouter.getInstance().updatePreRouterPath("snapix-page://page_edit/ToolsFragment?needImg2OriAnim=true&needBackAndSave=true");
            }
        }
    }

    public String getLink() {
        return link;
    }

    /**
     * A null bitmap leaves the overlay and the render state unchanged.
     */
    public void refreshUI(NativeBitmap nativeBitmap) {
        if (nativeBitmap != null) {
            mImageGLTool.setOverlayBitmap(nativeBitmap);
            mImageGLTool.requestRender();
        }
    }

    public void refreshUI() {
        // Reads the current edit bitmap from the session, so initEdit must have set
        // mEditController first.
        NativeBitmap nativeBitmap = mEditController.getEditBitmap();
        refreshUI(nativeBitmap);
    }

    /**
     * Only records the route, which onContainerViewInitSuccess replays, so it must be called
     * before the container view finishes init. An empty path is ignored and keeps any earlier
     * request.
     */
    public void restoreEdit(String path, Bundle arguments) {
        if (!TextUtils.isEmpty(path)) {
            restoreEditPath = path;
            restoreEditBundle = arguments;
            requestRestoreEdit = true;
        }
    }

    /**
     * The bottom behavior may not exist yet, so the flag defers a second button update to view
     * init.
     */
    public void restoreUI() {
        refreshUI();
        restoreUI = true;
        if (findBehavior(EditBottomBehavior.class) != null) {
            findBehavior(EditBottomBehavior.class).updateButtonStatus();
        }
    }


    /**
     * The passed fragment serves only as a template: addComponent builds the instance from its
     * class and arguments, and the routing level, URL and callbacks are copied onto that instance.
     * A class that is already added is skipped with a warning, so each fragment class is shown at
     * most once.
     */
    private void addEditFragment(BaseEditFragment fragment) {
        BaseEditFragment fetchFragment = getComponent(fragment.getClass());
        if (fetchFragment == null || !fetchFragment.isAdded()) {
            BaseEditFragment baseEditFragment = addComponent(fragment.getClass(), fragment.getArguments());
            if (baseEditFragment != null) {
                baseEditFragment.aRouterLevel = fragment.aRouterLevel;
                baseEditFragment.editARouterUrl = fragment.editARouterUrl;
                // Records the params under the route URL for state saving and for
                // getTargetEditComponentBundle.
                addComponentARouterUrls.put(baseEditFragment.editARouterUrl,baseEditFragment.getEditParamsBundle());
                baseEditFragment.init(mGLSurfaceView, mEditController);
                baseEditFragment.setOnSubFunctionEventListener(mOnSubFunctionEventListener);
            }
        } else {
            Logger.logWarning(TAG, fetchFragment.toString() + " isAdded");
        }
    }

    @Override
    public void onFetcherFragment(BaseEditFragment fragment, boolean needDealWithGL, boolean needKeepPlaceholder, boolean needBackAndSave, boolean animateTitle) {
        // GL-bound fragments take the animated path; other fragments are added at once with no
        // animation.
        if (needDealWithGL) {
            showFunctionFragment(fragment, needKeepPlaceholder, needBackAndSave, animateTitle);
        } else {
            addEditFragment(fragment);
        }
    }

    private void showFunctionFragment(BaseEditFragment fragment, boolean needKeepPlaceholder, boolean needBackAndSave, boolean animateTitle) {
        findBehavior(EditBottomBehavior.class).dismissCompareBar();
        findBehavior(EditBottomBehavior.class).dismissTipPopupWindow();

        // Back-and-save pages pause the texture editor. The gesture is detached on every call
        // until apply or cancel reattaches it.
        if (needBackAndSave) {
            mImageGLTool.pause();
        }
        mImageGLTool.detachGesture();

        // Both branches hand the task to the texture editor and differ only in which of its
        // scheduling calls runs it.
        if (needKeepPlaceholder) {
            mImageGLTool.runOnGlThread(new AnimToFragmentTask(fragment, animateTitle));
        } else {
            mImageGLTool.queueRunnable(new AnimToFragmentTask(fragment, animateTitle));
        }
    }

    public void animToFragment(BaseEditFragment fragment) {
        // The fragment is added through the callback passed to the bottom behavior's in-animation.
        findBehavior(EditBottomBehavior.class).playFragmentInAnim(R.anim.edit_slide_down_fragment_in, () -> addEditFragment(fragment));
    }

    @Override
    public boolean onBackPressed() {
        // Offer the back press to the topmost child first
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Walks from the last child, so the most recently added one gets the first chance; returns
        // true at the first child that consumes the press.
        for (int i = fragments.size() - 1; i >= 0; --i) {
            Fragment fragment = fragments.get(i);
            if (null != fragment && fragment instanceof MTComponent) {
                MTComponent baseFragment = (MTComponent) fragment;
                if (baseFragment.isAdded() && baseFragment.onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detached container forwards nothing.
        if (!isAdded()) {
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Every added child receives the result, not only the one that started the request.
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Cancels pending posts, including a delayed restore route, and stops all further posts
     * because mHandler is never recreated.
     */
    public void clear() {
        if (mHandler != null) {
            synchronized (lock) {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                }
            }
        }
    }

    /**
     * Returns the arguments of the most recently added component.
     */
    public Bundle getTargetEditComponentBundle() {

        // When a route is recorded, the last key is the newest page, as in
        // onSaveEditARouterComponent.
        String finalEditARouterUrl = "";
        for (String key : addComponentARouterUrls.keySet()) {
            finalEditARouterUrl = key;
        }
        return addComponentARouterUrls.get(finalEditARouterUrl);
    }
}

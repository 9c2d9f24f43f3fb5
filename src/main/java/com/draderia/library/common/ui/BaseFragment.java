/*
 * Base fragment that inflates its layout once and reuses the same root view whenever the view is
 * recreated, rebinding ButterKnife each time and unbinding in onDestroyView. Subclasses give the
 * layout through getLayoutRes and fill in initWidgets and initData, which run only on the first
 * onCreateView. Messages sent through the helpers reach handleMessage through a handler that holds
 * the fragment weakly. The lifecycle overrides add debug logging around the superclass calls.
 */
package com.draderia.library.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.ButterKnife;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.library.common.util.Logger;
import com.android.component.mvp.fragment.MTComponent;

import java.lang.ref.WeakReference;

import org.dallator.library.application.BaseApplication;

public abstract class BaseFragment extends MTComponent {
    /**
     * Filled in onCreateView with the concrete class name, so it is null before the first view is
     * created.
     */
    protected String TAG;
    protected View mRootView;
    /**
     * The handler keeps only a weak reference, so pending messages do not keep the fragment
     * reachable; messages arriving after it is collected are dropped.
     */
    protected Handler mHandler = new WeakHandler(this);
    protected LayoutInflater mInflater;
    /**
     * Replaced by each onCreateView and released in onDestroyView, which therefore needs
     * onCreateView to have run first.
     */
    Unbinder unbinder;
    protected boolean isDestroyView;

    protected void initMembers() {
        // A clickable root consumes touches, so taps on empty parts of this fragment do not reach
        // views stacked underneath it.
        mRootView.setClickable(true);
        AppTools.initNative(BaseApplication.getApplication());
    }


    @Override
    protected void initView(View rootView) {

    }


    /**
     * Both activity checks give false when the fragment has no activity, so one is not simply the
     * negation of the other.
     */
    protected boolean activityWithoutFinished() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    protected boolean activityIsFinish() {
        return getActivity() != null && getActivity().isFinishing();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        isDestroyView = true;
    }

    @Override
    protected int ofLayoutId() {
        // The layout is taken from getLayoutRes in onCreateView instead of from this value.
        return 0;
    }

    @Override
    public void onStart() {
        Logger.logDebug(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        Logger.logDebug(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.logDebug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug(TAG, "onResume");
    }

    protected abstract void initData(Bundle arguments, Bundle savedInstanceState);

    protected abstract void initWidgets();
    //取布局
    protected abstract int getLayoutRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        mInflater = inflater;
        // The root view is kept when the view is recreated. Inflation and init run only the first
        // time, binding runs every time. Binding comes first so the init methods see bound views,
        // and initData runs last.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutRes(), container, false);
            unbinder = ButterKnife.bind(this, mRootView);
            initMembers();
            initWidgets();
            initData(getArguments(), savedInstanceState);
        } else {
            unbinder = ButterKnife.bind(this, mRootView);
            // A reused root may still be attached to its old container; detaching it first avoids
            // the error Android raises when a view that already has a parent is added again.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    protected <V extends View> V findViewById(int id) {
        if (mRootView != null) {
            return mRootView.findViewById(id);
        }
        return null;
    }

    protected void sendEmptyMsg(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    protected void sendMsg(Message msg, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * Unlike the other send helpers, this falls back to calling handleMessage at once on the
     * caller's thread when there is no handler.
     */
    public void sendMsg(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // nothing
    }

    private static class WeakHandler extends Handler {
        private final WeakReference<BaseFragment> activityRef;

        public WeakHandler(BaseFragment activity) {
            this.activityRef = new WeakReference<BaseFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been garbage collected, in which case the message is
            // dropped.
            BaseFragment activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

}

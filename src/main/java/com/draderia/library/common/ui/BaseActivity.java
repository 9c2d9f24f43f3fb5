/*
 * Base activity that runs one fixed setup order in onCreate and funnels Handler messages into an
 * overridable hook. After the superclass call it initialises the native tools, sets the layout
 * unless getLayoutRes returns NO_SETTING_CONTENTVIEW, binds views with ButterKnife, then calls
 * initMembers, initWidgets and initData in that order, so each step can rely on the ones before
 * it. The send helpers queue work on mHandler, whose messages reach handleMessage on the handler's
 * thread.
 */
package com.draderia.library.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import butterknife.ButterKnife;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.library.common.util.Logger;
import com.android.component.mvp.MTActivity;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;

import org.dallator.library.application.BaseApplication;

public abstract class BaseActivity<T extends AbstractComponentContainer> extends MTActivity<T> {
    protected static final int NO_SETTING_CONTENTVIEW = -1;
    protected String TAG = getClass().getSimpleName();
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity,
     * normally the main thread, and passes every message on to the handleMessage hook.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity.this.handleMessage(msg);
        }
    };
    protected Activity mActivity;

    protected void initMembers() {
        mActivity = this;
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initWidgets();

    protected void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        AppTools.initNative(BaseApplication.getApplication());
        // Binding comes after setContentView so ButterKnife can find the views of the layout that
        // was just set.
        if (getLayoutRes() != NO_SETTING_CONTENTVIEW) {
            setContentView(getLayoutRes());
        }
        ButterKnife.bind(this);
        initMembers();
        initWidgets();
        initData(savedInstanceState);
    }

    protected abstract int getLayoutRes();

    protected void sendEmptyMsg(int what) {
        // A zero delay still goes through the message queue, so the message is handled later and
        // not inside this call.
        sendEmptyMsgDelayed(what, 0);
    }

    protected void sendEmptyMsgDelayed(int what, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    protected void sendMsg(Message msg) {
        sendMsg(msg, 0);
    }
    protected void sendMsg(Message msg, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

}

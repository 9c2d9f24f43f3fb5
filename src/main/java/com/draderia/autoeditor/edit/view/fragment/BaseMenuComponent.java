/*
 * Abstract menu component that refreshes its function buttons through updateFuncStatus on every
 * resume and whenever a RedDot event is posted. It registers with the default EventBus in onCreate
 * and unregisters in onDestroy, so events reach it only between those calls.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.os.Bundle;

import com.draderia.autoeditor.common.reddot.RedDot;
import com.android.component.mvp.fragment.MTComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMenuComponent extends MTComponent {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode runs updateFuncStatus on the main thread even when a RedDot is posted from
     * a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedDot event) {
        updateFuncStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFuncStatus();
    }

    /**
     * 更新功能按钮状态
     */
    abstract void updateFuncStatus();

    /**
     * 编辑Tab
     */
    enum EditMenuType {
        MagicEdit, MyKit
    }
}

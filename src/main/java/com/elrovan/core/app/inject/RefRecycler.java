/*
 * A RecyclerView that, while attached, listens on the default EventBus for the onClickStore string
 * that RefButton posts. When it arrives, it calls onMoreClicked on the adapter's click listener.
 * That listener is read by reflection from the FilterAdapter field named p.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.filter.widget.FilterAdapter;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RefRecycler extends RecyclerView {
    public RefRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MAIN thread mode delivers on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String aEvent) {
        if (TextUtils.equals(aEvent, ("onClickStore"))) {
            invokeStoreCallback();
        }
    }

    private void invokeStoreCallback() {
        if (getAdapter() instanceof FilterAdapter) {
            try {
                // getClass returns the runtime class, and getDeclaredField does not search
                // superclasses. A subclass of FilterAdapter therefore throws NoSuchFieldException,
                // which is logged.
                Field listener = ((FilterAdapter) getAdapter()).getClass().getDeclaredField("p");
                listener.setAccessible(true);
                FilterAdapter.OnFilterClickListener filterClickListener = (FilterAdapter.OnFilterClickListener) listener
                        .get(getAdapter());
                if (filterClickListener != null) {
                    filterClickListener.onMoreClicked();
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with detach, so only attached instances receive the event, and
        // the bus does not keep a detached view registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
    }
}

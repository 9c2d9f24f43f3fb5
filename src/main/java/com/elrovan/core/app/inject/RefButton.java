/*
 * A RelativeLayout that posts the string onClickStore on the default EventBus when clicked, which
 * RefRecycler listens for. Any listener set later with setOnClickListener replaces this one.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;

public class RefButton extends RelativeLayout {
    public RefButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClick();
    }

    private void setupClick() {
        this.setOnClickListener(RefButton::postStoreEvent);
    }

    private static void postStoreEvent(View view) {
        EventBus.getDefault().post("onClickStore");
    }
}

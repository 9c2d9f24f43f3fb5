/*
 * A dialog that covers the whole window with a transparent background, hosts one content view
 * pinned to the bottom, and lets the user drag that content down to dismiss it. Either
 * setContentView overload stores the view and calls attachToContainer, which sizes it to the
 * screen width, records its starting Y and installs the full-screen container as the window
 * content. The container's touch listener moves the content to follow the finger while it is below
 * the starting Y. On release it either dismisses the dialog or snaps the content back.
 */
package com.elrovan.core.app.inject;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import snapix.photoeditor.photoretouch.editingapps.R;

public class SlideDownDialog extends Dialog implements View.OnTouchListener {
    private final FrameLayout container;
    /**
     * Starting Y of the content view, read before it is added to the container; it is both the
     * lower bound for dragging and the snap-back target.
     */
    private float initialY;
    private View contentView;

    public SlideDownDialog(Context context) {
        super(context, R.style.mo);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // set dialog to match parent
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        container = new FrameLayout(getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener sits on the container rather than on the content, so the drag is driven by
        // touches the container receives, in container coordinates.
        container.setOnTouchListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root drops the XML root's layout attributes; attachToContainer
        // supplies its own params instead.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null, false);
        attachToContainer();
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        attachToContainer();
    }

    private void attachToContainer() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The MATCH_PARENT width above is overwritten with the display width in pixels.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        params.width = screenWidth;
        params.gravity = Gravity.BOTTOM;
        contentView.setLayoutParams(params);

        initialY = contentView.getY();
        // Each call adds another child to the same container, and a view passed in must not
        // already have a parent, or addView throws IllegalStateException.
        container.addView(contentView);
        getWindow().setContentView(container);
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Returning false before any content exists leaves the event unconsumed.
        if (contentView == null) {
            return false;
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
            // The content's top jumps to the finger's Y, for example a finger at 300 puts the view
            // at 300; moves above initialY are ignored, so it cannot be dragged above its start.
            if (point.y > initialY) {// nếu kéo xuống <=> tăng tọa độ y
                contentView.setY(point.y);
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            // The threshold compares the absolute Y with a fifth of the view's height: a 500 px
            // tall view dismisses once its Y passes 100, otherwise it returns to initialY.
            if (contentView.getY() > (contentView.getHeight() / 5f)) {
                dismiss();
            } else {
                contentView.setY(initialY);
            }
        }
        // Consuming every event, including ACTION_DOWN, is what makes the container receive the
        // later MOVE and UP events of the gesture.
        return true;
    }
}

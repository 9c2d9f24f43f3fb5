/*
 * Drives a three-option pop-up selector: an icon shows or hides a panel of three stacked labels,
 * and touches are hit-tested by hand against view geometry cached after first layout. The
 * container's listener sends DOWN, UP and MOVE to hitTestIcon, then to hitTestLabels, and hides
 * the panel when both miss. A second listener on touchTarget hides the panel when a DOWN or UP
 * falls outside the icon and panel region, after shifting x by horizontalOffset. hitTestLabels
 * turns y into a mode from 1 to 3, and applyMode updates the icon and label selection, calling the
 * listener only when the mode changed.
 */
package com.draderia.autoeditor.penadjust;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrovan.core.DimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;

import org.dallator.library.application.BaseApplication;

public class TouchSelectorPanel {

    public interface SelectionListener {
        void onOption1Selected(boolean fromUser);
        void onOption2Selected(boolean fromUser);
        void onOption3Selected(boolean fromUser);
    }

    private ViewGroup container;
    private ViewGroup panelLayout;
    private View touchTarget;
    private ImageButton iconButton;
    private TextView option1Label;
    private TextView option2Label;
    private TextView option3Label;

    /**
     * Geometry cached by the posted runnable; all values stay 0 until it runs, so before then the
     * icon test matches only the point (0,0).
     */
    private float containerHeight = 0;
    private float labelHeight = 0;
    private float labelWidth = 0;
    private float iconHeight = 0;
    private float iconWidth = 0;
    private float panelY = 0;
    private float panelX = 0;
    private float iconX = 0;
    private float iconY = 0;

    /**
     * Selected option, 1 to 3; previousMode holds the value from before the latest label hit.
     */
    private int mode = 1;
    private int previousMode = 1;

    private float horizontalOffset = 0;

    /**
     * Used only by touchTarget's dismiss check; hitTestLabels always maps labels downward from
     * panelY.
     */
    private boolean reversed;

    // Touch-down coordinates recorded in container's ACTION_DOWN
    private int downX = 0;
    private int downY = 0;

    /**
     * Counts icon hits on DOWN and UP alike, so one full tap adds 2.
     */
    private int tapCount = 0;

    private SelectionListener listener;

    public TouchSelectorPanel(ViewGroup rootView, View touchTarget) {
        bindViews(rootView, touchTarget);
    }

    private void bindViews(ViewGroup rootView, View touchTarget) {
        container = rootView;
        panelLayout = rootView.findViewById(IdRes.selector_panel);
        iconButton = rootView.findViewById(IdRes.selector_icon);
        option1Label = rootView.findViewById(IdRes.selector_option1);
        option2Label = rootView.findViewById(IdRes.selector_option2);
        option3Label = rootView.findViewById(IdRes.selector_option3);

        this.touchTarget = touchTarget;
        // Sizes and positions exist only after layout, so they are read in a posted runnable; getX
        // and getY are parent-relative and are compared against the container's local touch
        // coordinates.
        container.post(new Runnable() {
            @Override
            public void run() {
                containerHeight = container.getHeight();
                labelHeight = option1Label.getHeight();
                labelWidth = option1Label.getWidth();
                panelX = panelLayout.getX();
                panelY = panelLayout.getY();
                iconWidth = iconButton.getWidth();
                iconHeight = iconButton.getHeight();
                iconX = iconButton.getX();
                iconY = iconButton.getY();
            }
        });

        // Pixel offset subtracted from x in touchTarget's listener before it is tested against the
        // cached geometry.
        horizontalOffset = BaseApplication.getApplication().getResources().getDimensionPixelOffset(DimenRes.selector_touch_offset);

        setupTouchListeners();
        // Starts on option 1; previousMode equals mode, so no callback fires.
        applyMode(false);
    }

    // Check whether click is inside icon bounds, expand/collapse panel
    private boolean hitTestIcon(int x, int y, boolean isUp) {
        if (x < iconX || x > iconX + iconWidth) return false;
        if (y < iconY || y > iconY + iconHeight) return false;

        if (!isUp) {
            iconButton.setSelected(true);
        }
        tapCount++;
        if (!isUp && panelLayout.getVisibility() == View.INVISIBLE) {
            panelLayout.setVisibility(View.VISIBLE);
        }
        // Tap 1: DOWN makes 1 and shows the panel, UP makes 2. Tap 2: DOWN makes 3, UP makes 4, so
        // the panel collapses at the end of the second tap and the count resets.
        if (isUp && tapCount % 4 == 0) {
            panelLayout.setVisibility(View.INVISIBLE);
            iconButton.setSelected(false);
            tapCount = 0;
        }
        return true;
    }

    private void setupTouchListeners() {
        if (container == null) return;

        // Container intercepts clicks on empty space, dismiss panel, also fallback label hit
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        // The icon is tested before the labels, so a touch on an overlap goes to
                        // the icon; only a miss on both dismisses the panel, and the event is then
                        // left unconsumed.
                        if (hitTestIcon(downX, downY, false)) return true;
                        if (hitTestLabels(downX, downY, false)) return true;
                        if (panelLayout.getVisibility() == View.VISIBLE) {
                            panelLayout.setVisibility(View.INVISIBLE);
                            iconButton.setSelected(false);
                            tapCount = 0;
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On UP a label hit commits its mode and closes the panel, even when the
                        // gesture began on the icon.
                        if (hitTestIcon((int) event.getX(), (int) event.getY(), true)) return true;
                        if (hitTestLabels((int) event.getX(), (int) event.getY(), true)) return true;
                        if (panelLayout.getVisibility() == View.VISIBLE) {
                            panelLayout.setVisibility(View.INVISIBLE);
                            iconButton.setSelected(false);
                            tapCount = 0;
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging across labels changes the mode live without closing the panel,
                        // and the listener fires each time the finger enters a different label.
                        return hitTestLabels((int) event.getX(), (int) event.getY(), false);
                }
                return false;
            }
        });

        // Touch target: panel hit zone slightly offset, dismiss if outside panel or icon
        touchTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only x is shifted; y is used unchanged.
                float adjX = event.getX() - horizontalOffset;
                float adjY = event.getY();
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    // Check whether touch is inside icon or panel region
                    boolean hit = false;
                    // With labelHeight 40 and panelY 200, the panel hit band is y 160 to 280 when
                    // reversed and y 200 to 320 otherwise.
                    if (reversed) {
                        hit = (adjX >= iconX && adjX <= iconX + iconWidth && adjY >= iconY && adjY <= iconY + iconHeight)
                                || (adjX >= panelX && adjX <= panelX + labelWidth && adjY >= panelY - labelHeight && adjY <= panelY + labelHeight * 2);
                    } else {
                        hit = (adjX >= iconX && adjX <= iconX + iconWidth && adjY >= iconY && adjY <= iconY + iconHeight)
                                || (adjX >= panelX && adjX <= panelX + labelWidth && adjY >= panelY && adjY <= panelY + labelHeight * 3);
                    }
                    if (!hit) {
                        panelLayout.setVisibility(View.INVISIBLE);
                        iconButton.setSelected(false);
                        tapCount = 0;
                    }
                }
                // Always returns false, so the touch still reaches touchTarget's own handling.
                return false;
            }
        });
    }

    // Dispatch label touch: convert Y coordinate to mode, callback and auto-dismiss panel on UP
    private boolean hitTestLabels(int x, int y, boolean isUp) {
        if (panelLayout.getVisibility() != View.VISIBLE) return false;
        // Labels stack downward in equal heights from panelY: with panelY 100 and labelHeight 40,
        // y 100–139 gives mode 1, 140–179 gives mode 2, and 180–220 gives mode 3.
        if (x < panelX || x > panelX + labelWidth) return false;
        if (y < panelY || y > panelY + labelHeight * 3) return false;

        // Saved before mode changes so applyMode notifies only when this hit lands on a different
        // label from the previous one.
        previousMode = mode;
        if (y >= panelY + labelHeight * 2) {
            mode = 3;
            applyMode(true);
            // Only UP closes the panel; DOWN and MOVE keep it open so the user can slide between
            // labels.
            if (isUp) {
                panelLayout.setVisibility(View.INVISIBLE);
                iconButton.setSelected(false);
                tapCount = 0;
            }
            return true;
        }
        if (y >= panelY + labelHeight) {
            mode = 2;
            applyMode(true);
            if (isUp) {
                panelLayout.setVisibility(View.INVISIBLE);
                iconButton.setSelected(false);
                tapCount = 0;
            }
            return true;
        }
        mode = 1;
        applyMode(true);
        if (isUp) {
            panelLayout.setVisibility(View.INVISIBLE);
            iconButton.setSelected(false);
            tapCount = 0;
        }
        return true;
    }

    private void applyMode(boolean fromUser) {
        // Sets the icon drawable and selects exactly one label for modes 1 to 3; any other value
        // changes nothing.
        switch (mode) {
            case 1:
                iconButton.setImageResource(DrawableRes.selector_option1_icon);
                option1Label.setSelected(true);
                option2Label.setSelected(false);
                option3Label.setSelected(false);
                if (previousMode != mode && listener != null) {
                    listener.onOption1Selected(fromUser);
                }
                break;
            case 2:
                iconButton.setImageResource(DrawableRes.selector_option2_icon);
                option1Label.setSelected(false);
                option2Label.setSelected(true);
                option3Label.setSelected(false);
                if (previousMode != mode && listener != null) {
                    listener.onOption2Selected(fromUser);
                }
                break;
            case 3:
                iconButton.setImageResource(DrawableRes.selector_option3_icon);
                option1Label.setSelected(false);
                option2Label.setSelected(false);
                option3Label.setSelected(true);
                if (previousMode != mode && listener != null) {
                    listener.onOption3Selected(fromUser);
                }
                break;
        }
    }

    public void resetMode() {
        // previousMode is left as it is, so after a pick of 2 or 3 the listener gets
        // onOption1Selected(false), and if the mode is already 1 nothing fires.
        mode = 1;
        applyMode(false);
    }

    public void setListener(SelectionListener listener) {
        // May be null; callbacks are then skipped.
        this.listener = listener;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}

/*
 * Seek bar that swaps its thumb to a styled drawable while progress equals a chosen none value,
 * and back to the default thumb once progress leaves it. Any listener passed to
 * setOnSeekBarChangeListener is wrapped, so each progress change first reaches the caller and then
 * updates the thumb. setNoneProgress reapplies the same rule to the current progress.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.draderia.autoeditor.ResourceIds;
import com.elrovan.core.DrawableRes;

public class SelectedSeekBar extends SeekBar {
    private static final String TAG = "SelectedSeekBar";

    public static final int MIN_PROGRESS = 0;
    public static final int DEFAULT_NONE_PROGRESS = 100;

    private Paint paint;

    /**
     * True while the styled thumb is shown, so the default thumb is set back only once when
     * progress leaves the none value, not on every change.
     */
    private boolean thumbActive;

    private int noneProgress = DEFAULT_NONE_PROGRESS;
    private int thumbResId;

    public SelectedSeekBar(Context context) {
        this(context, null);
    }

    public SelectedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void updateThumb(int progress) {
        // Example with noneProgress 100: moving to 100 shows the styled thumb, moving on to 99
        // restores the default thumb, and moving to 98 after that changes nothing.
        if (progress == noneProgress) {
            setThumb(getResources().getDrawable(thumbResId));
            setThumbOffset(0);
            thumbActive = true;
        } else if (thumbActive) {
            setThumb(getResources().getDrawable(DrawableRes.seekBarThumb));
            setThumbOffset(0);
            thumbActive = false;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);

        // Thumb
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.selectedSeekBar);
        // Index 0 of the styleable array is the thumb resource; 0 is returned when the attribute
        // is absent.
        thumbResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
    }

    public void setNoneProgress(int noneProgress) {
        this.noneProgress = noneProgress;
        invalidate();
        // Applies the thumb rule at once; otherwise it would only run on the next progress change.
        updateThumb(getProgress());
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // Thumb updates happen only inside this wrapper, so they start once this method has been
        // called. A null listener is allowed and still gets the wrapper.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null)
                    listener.onProgressChanged(seekBar, progress, fromUser);

                updateThumb(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onStopTrackingTouch(seekBar);
            }
        });
    }
}

/*
 * A seek bar that vibrates for 100 ms when the user moves it to progress 0. Each constructor
 * fetches the system vibrator. setOnSeekBarChangeListener wraps the given listener so each
 * callback reaches it unchanged, and a user-made progress change also runs the vibration check
 * afterwards. Programmatic changes never vibrate, and no vibration happens until this setter has
 * been called at least once.
 */
package com.draderia.autoeditor.edit.view.widget.seekbar;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.draderia.library.common.util.Logger;

public class VibratorSeekbar extends AppCompatSeekBar {

    private static final String TAG = "VibratorSeekbar";
    private Vibrator vibrator;

    public VibratorSeekbar(Context context) {
        super(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public VibratorSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public VibratorSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void vibrateAtMin(int progress) {
        if (progress == 0) {
            try {
                // Any Throwable from the vibrator is logged and swallowed, so a failed vibration
                // does not interrupt the drag.
                vibrator.vibrate(100L);
            } catch (Throwable e) {
                Logger.logException(TAG, e);
            }
        }
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
        // A null listener still gets a wrapper installed, so vibration works even when the caller
        // listens for nothing.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (l != null) {
                    l.onProgressChanged(seekBar, progress, fromUser);
                }

                // Runs after the caller's callback. Only a user change that lands exactly on 0
                // vibrates; for example, dragging from 5 to 0 vibrates once, and each later return
                // to 0 vibrates again.
                if (fromUser) {
                    vibrateAtMin(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (l != null) {
                    l.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (l != null) {
                    l.onStopTrackingTouch(seekBar);
                }
            }
        });
    }
}

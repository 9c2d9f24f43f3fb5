/*
 * Controls a seek bar panel for a FoundationView: bindView looks up the panel, sets its start
 * value and forwards every progress change to the view. bindView must run before show or
 * toggleVisibility, which read the panel's visibility.
 */
package com.draderia.autoeditor.presenter;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draderia.autoeditor.edit.foundation.FoundationView;
import com.android.component.mvp.e.b.MvpPresenter;
import com.elrovan.core.IdRes;

public class SeekBarPresenter extends MvpPresenter<FoundationView> {
    private Handler handler;

    private RelativeLayout seekBarLayout;
    private SeekBar seekBar;
    private TextView valueText;

    public SeekBarPresenter() {
        // Handler() binds to the constructing thread's looper, so dismiss callbacks run there.
        handler = new Handler();
    }

    /**
     * Hides a visible panel; otherwise it does not show the panel but posts onSeekbarDismiss.
     */
    public void toggleVisibility() {
        if (seekBarLayout.getVisibility() == View.VISIBLE) {
            seekBarLayout.setVisibility(View.GONE);
        } else {
            handler.post(() -> getView().onSeekbarDismiss());
        }
    }
    public void bindView(View view) {
        seekBarLayout = (RelativeLayout) view.findViewById(IdRes.seekbarLayout);
        seekBar = (SeekBar) view.findViewById(IdRes.seekbar);
        valueText = (TextView) view.findViewById(IdRes.seekbarValue);
        // Starts at 60, shown as 6 because the label is progress divided by 10.
        seekBar.setProgress(60);
        valueText.setText("6");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setVisibility(View.VISIBLE);
                // Integer division drops the remainder, so 65 shows 6; the view still gets full
                // progress.
                valueText.setText(String.valueOf(progress / 10));

                getView().onSeekbarChanged(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void show() {
        // Only a GONE panel is shown and re-enabled; an INVISIBLE one is left as is.
        if (seekBarLayout.getVisibility() == View.GONE) {
            seekBarLayout.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
        }
    }

}

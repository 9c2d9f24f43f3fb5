/*
 * A five-star rating banner driven by a SeekBar. Dragging maps progress to a star count, selects
 * stars up to it, swaps the preview image and stores a rating from 1 to 5. The submit text stays
 * disabled until the first drag ends, then passes the stored rating to the RateCallback. The
 * setters change their texts only when given non-empty strings.
 */
package com.elrovan.core.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.callerix.editor.binding.PanelAdjustBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public class RateBannerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Stays 0 until the bar first moves, then ranges from 1 to 5.
     */
    public int rating = 0;

    private PanelAdjustBinding binding;
    final ImageView[] stars = new ImageView[5];
    private int[] starIcons;
    private RateCallback callback;

    public void setCallback(RateCallback callback) {
        this.callback = callback;
    }

    public void setRateTitle(String message) {
        if(TextUtils.isEmpty(message))
            return;
        binding.title4.setText(message);
    }

    public void setRateMessage(String message) {
        if(TextUtils.isEmpty(message))
            return;
        binding.title2.setText(message);
    }

    public void setStarbarMessage(String message) {
        if(TextUtils.isEmpty(message))
            return;
        binding.title3.setText(message);
    }

    public void setCtaText(String message) {
        if(TextUtils.isEmpty(message))
            return;
        binding.title1.setText(message);
    }

    public RateBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = PanelAdjustBinding.inflate(inflater, this, true);

        stars[0] = binding.image1;
        stars[1] = binding.image2;
        stars[2] = binding.image3;
        stars[3] = binding.image4;
        stars[4] = binding.image5;
        starIcons = new int[] {
          R.drawable.ac2,
          R.drawable.ac3,
          R.drawable.ac4,
          R.drawable.ac5,
          R.drawable.ac6
        };

        // Submit starts disabled; onStopTrackingTouch enables it after the user's first drag.
        binding.title1.setEnabled(false);
        binding.title1.setOnClickListener(this::onSubmitClick);
        binding.seekBar.setOnSeekBarChangeListener(this);
    }

    private void onSubmitClick(View v) {
        if(callback != null) {
            callback.onClickRate(rating);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateStars(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        binding.title1.setEnabled(true);
        binding.title1.setBackgroundResource(R.drawable.mm);
    }

    private void updateStars(int progress) {
        try {
            int starCount = 0;
            if(progress == 0) {
                starCount = 0;
            }
            else if(progress == 100) {
                starCount = 5;
            }
            else {
                int seekWidth = binding.seekBar.getWidth();
                int part = seekWidth / 5;
                if(part == 0)
                    part = 1;

                // Progress becomes a pixel position, which is divided by a fifth of the bar width.
                // Example: width 500 gives part 100, and progress 50 gives 250 / 100 = 2, so stars
                // 0 to 2 are selected and rating becomes 3. A width of 0 before layout makes part
                // 1 and the offset 0.
                int offset = (progress * seekWidth / 100) / part;
                starCount = offset;
            }

            for(int i = 0; i < 5; i++)
            {
                if(stars[i] == null)
                    continue;
                // Stars with an index up to starCount are selected, so progress 0 still selects
                // the first star.
                stars[i].setSelected(i <= starCount);
            }
            // The count of 5 from progress 100 is capped to 4 so starIcons stays in bounds; the
            // rating is the count plus one.
            if(starCount > 4) starCount = 4;
            if(starCount >= 0)
                rating = starCount + 1;
            else
                rating = 1;

            binding.image6.setImageResource(starCount < 0 ? R.drawable.ac7 : starIcons[starCount]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface RateCallback {
        void onClickRate(int rate);
    }
}

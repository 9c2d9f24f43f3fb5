/*
 * Row of eight ImageView options, index 0 standing for no effect and 1 to 7 for the tones, with at
 * most one highlighted at a time. Taps reach onClick, which maps each view id to its index and
 * selects with animation; setSkinTone selects from code without animation. Both paths end in
 * applySelection, which moves the highlight and notifies the listener.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import snapix.photoeditor.photoretouch.editingapps.R;

public class BeautyMagicSkinToneView extends FrameLayout implements View.OnClickListener {

    private ImageView skinNone;
    private ImageView toneOne;
    private ImageView toneTwo;
    private ImageView toneThree;
    private ImageView toneFour;
    private ImageView toneFive;
    private ImageView toneSix;
    private ImageView toneSeven;
    /**
     * Null until the first selection; it holds the only highlighted view so that the next
     * selection can clear it.
     */
    private ImageView selectedView; // 当前选中的View
    /**
     * May stay null, in which case selections update the highlight without notifying anyone.
     */
    private SkinToneChangeListener listener;

    /**
     * Chains to the three-argument constructor, so initView runs for every constructor.
     */
    public BeautyMagicSkinToneView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this FrameLayout and binds the eight options; any id missing from
     * the layout makes findViewById return null and the following setOnClickListener throw.
     */
    private void initView(Context context) {
        FrameLayout.inflate(context, R.layout.b7, this);
        skinNone = findViewById(R.id.adf);
        toneOne = findViewById(R.id.ade);
        toneTwo = findViewById(R.id.add);
        toneThree = findViewById(R.id.adc);
        toneFour = findViewById(R.id.adb);
        toneFive = findViewById(R.id.ada);
        toneSix = findViewById(R.id.ad_);
        toneSeven = findViewById(R.id.ad9);
        
        // 设置点击事件
        skinNone.setOnClickListener(this);
        toneOne.setOnClickListener(this);
        toneTwo.setOnClickListener(this);
        toneThree.setOnClickListener(this);
        toneFour.setOnClickListener(this);
        toneFive.setOnClickListener(this);
        toneSix.setOnClickListener(this);
        toneSeven.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these eight views use this listener, so every click here maps to one index; any
        // other id would do nothing.
        switch (v.getId()) {
            case R.id.adf:
                selectTone(skinNone, 0);
                break;
            case R.id.ade:
                selectTone(toneOne, 1);
                break;
            case R.id.add:
                selectTone(toneTwo, 2);
                break;
            case R.id.adc:
                selectTone(toneThree, 3);
                break;
            case R.id.adb:
                selectTone(toneFour, 4);
                break;
            case R.id.ada:
                selectTone(toneFive, 5);
                break;
            case R.id.ad_:
                selectTone(toneSix, 6);
                break;
            case R.id.ad9:
                selectTone(toneSeven, 7);
                break;
        }
    }

    public interface SkinToneChangeListener {
        void onSkinToneChanged(int index, boolean useAnim);
    }

    /**
     * Setting a listener does not replay the current selection; passing null stops notifications.
     */
    public void setOnSkinToneChangeListener(SkinToneChangeListener listener) {
        this.listener = listener;
    }

    public BeautyMagicSkinToneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyMagicSkinToneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Example: setSkinTone(3) highlights toneThree and calls onSkinToneChanged(3, false);
     * out-of-range values such as 9 or -1 fall to the default and select skinNone with index 0.
     */
    public void setSkinTone(int tone) {    
        switch (tone) {
            case 0:
                applySelection(skinNone, 0, false);
                break;
            case 1:
                applySelection(toneOne, 1, false);
                break;
            case 2:
                applySelection(toneTwo, 2, false);
                break;
            case 3:
                applySelection(toneThree, 3, false);
                break;
            case 4:
                applySelection(toneFour, 4, false);
                break;
            case 5:
                applySelection(toneFive, 5, false);
                break;
            case 6:
                applySelection(toneSix, 6, false);
                break;
            case 7:
                applySelection(toneSeven, 7, false);
                break;
            default:
                applySelection(skinNone, 0, false); // 默认选中无效果
        }
    }

    /**
     * Used only for taps, so listeners always receive useAnim true from this path.
     */
    private void selectTone(ImageView view, int index) {
        applySelection(view, index, true);
    }

    /**
     * Fires the listener even when the same view is chosen again, so repeated taps repeat the
     * callback.
     */
    private void applySelection(ImageView view, int index, boolean useAnim) {
        if (selectedView != null) {
            // Clearing the old background first keeps a single highlight; when view is already
            // selectedView it is cleared and then set again.
            selectedView.setBackground(null);
        }

        view.setBackgroundResource(R.drawable.al5);
        selectedView = view;

        if (listener != null) {
            listener.onSkinToneChanged(index, useAnim);
        }
    }
}

package com.draderia.autoeditor.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * A pager with a row of dots below it. The dot for the selected page uses a different drawable
 * from the rest.
 */
public class FilterPagerIndicator extends FrameLayout implements ViewPager.OnPageChangeListener {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private Context context;
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private OnPageSelectedListener listener;

    public FilterPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dc, this);
        viewPager = findViewById(R.id.pe);
        viewPager.addOnPageChangeListener(this);
        dotContainer = findViewById(R.id.op);
    }

    /**
     * Dots are inserted at indexes 0 to count−1, ahead of any existing ones. Nothing is removed.
     */
    private void addDots(int count) {
        for (int i = 0; i < count; i++) {
            dotContainer.addView(new ImageView(context), i, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A position outside the dot range leaves every dot unselected.
     */
    private void updateDots(int position) {
        int count = dotContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = (ImageView) dotContainer.getChildAt(i);
            dot.setImageResource(i == position ? R.drawable.o1 : R.drawable.o0);
        }
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */

    @Override
    public void onPageSelected(int position) {
        updateDots(position);
        // The listener is optional. Page changes still update the dots without it.
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see ViewPager#SCROLL_STATE_IDLE
     * @see ViewPager#SCROLL_STATE_DRAGGING
     * @see ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Dots are created from the adapter's count. Page 0 is then marked and reported directly, so
     * the listener must be set before this call to receive it, even when the adapter is empty.
     */
    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        viewPager.setAdapter(pagerAdapter);
        addDots(pagerAdapter.getCount());
        updateDots(0);
        if (listener != null) {
            listener.onPageSelected(0);
        }
    }
}

/*
 * Binds lucky-wheel entries into list rows, with the entry number as the title and its subtitle
 * below it, and gives one selected position its own background and text colours. Each bind stores
 * the row container under its position. animateSelection works from those stored views: it fades
 * the other rows, then on the end of the first fade paints an orange rounded rectangle that grows
 * across the selected row and notifies the caller. The selection must be set and rows bound first,
 * or animateSelection does nothing. Once the highlight has played, animationPlayed stops binds
 * from resetting that row's background.
 */
package com.draderia.autoeditor.lucky_wheel.view.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.data.model.LuckyWheelItem;
import com.draderia.autoeditor.lucky_wheel.view.draw.RoundRectDrawable;
import com.draderia.library.common.ui.BaseListAdapter;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import org.dallator.library.locale.DensityUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LuckyWheelAdapter extends BaseListAdapter<LuckyWheelItem> {
    /**
     * -1 means nothing is selected, and animateSelection returns at once while it stays -1.
     */
    private int selectedPosition = -1;
    /**
     * Holds the container last bound at each adapter position, so animateSelection can only reach
     * rows that have been bound at least once.
     */
    private Map<Integer, View> itemViews = new HashMap<>(6);

    public LuckyWheelAdapter(Context context) {
        super(context);
    }

    /**
     * Rebinds all rows only when the value changes, so setting the same position again does
     * nothing.
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            selectedPosition = position;
            this.notifyDataSetChanged();
        }
    }


    /**
     * Set when the highlight rectangle is installed on the selected row; after that, binds no
     * longer reset that row's background to bg_profile_empty.
     */
    private boolean animationPlayed;

    /**
     * Fades every stored row except the selected one to 0.2 alpha over 400 ms. The end listener is
     * attached to the first fade started, or run directly when no row fades.
     */
    public void animateSelection(OnFinishListener onFinishListener) {
        // In this case onFinishListener is never called, so a caller waiting for onFinish gets no
        // notification.
        if (itemViews.isEmpty() || selectedPosition == -1) {
            return;
        }
        Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once, after the first fade ends, or directly when nothing faded; a selected
                // position that was never bound skips the highlight but still notifies the
                // listener.
                if (itemViews.containsKey(selectedPosition)) {
                    View itemView = itemViews.get(selectedPosition);
                    animationPlayed = true;
                    // The full row width is the starting right padding, so the rectangle begins
                    // with zero width.
                    int padding = itemView.getWidth();
                    // The bounds come from the row's current size, so a row not yet laid out gives
                    // a rectangle with no area.
                    RoundRectDrawable drawable = new RoundRectDrawable(Color.parseColor("#ff813c"), DensityUtils.dpToPx(2.0F));
                    drawable.setBounds(0, 0, itemView.getWidth(), itemView.getHeight());
                    itemView.setBackground(drawable);
                    ValueAnimator va = ValueAnimator.ofFloat(1, 0);
                    va.setDuration(400);
                    // shrink the highlight from the right edge
                    va.addUpdateListener((valueAnimator) -> {
                        // The right padding runs from the full width down to 0, so the rectangle
                        // widens from the left edge to the whole row; with width 300, at value 0.5
                        // the padding is 150 and the rectangle spans 0 to 150.
                        drawable.setPadding(0, (int) (padding * (float) valueAnimator.getAnimatedValue()));
                    });
                    va.start();
                }
                // onFinish fires as the fade ends, while the 400 ms highlight is still growing,
                // not after it.
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        Set<Integer> positions = itemViews.keySet();
        boolean listenerAdded = false;
        for (int position : positions) {
            View view = itemViews.get(position);
            if (selectedPosition != position) {
                ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0.2f);
                disappearAnim.setDuration(400);
                // Only one fade carries the listener, so the end logic runs once even though
                // several rows fade in parallel, all over the same 400 ms.
                if (!listenerAdded) {
                    disappearAnim.addListener(mAnimatorListener);
                    listenerAdded = true;
                }
                disappearAnim.start();
            }
        }
        // No fade started because every stored row is the selected one, for example when only that
        // row was bound; the handler ignores its argument, so passing null is fine.
        if (!listenerAdded) {
            mAnimatorListener.onAnimationEnd(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Overwritten on every bind, so the map points at the view most recently bound for this
        // position.
        itemViews.put(position, viewHolder.container);
        LuckyWheelItem item = items.get(position);
        viewHolder.titleText.setText(item.number + "");
        viewHolder.subtitleText.setText(item.subtitle);
        if (position == selectedPosition) {
            // Until the highlight has played, the selected row shows bg_profile_empty; afterwards
            // whatever background the container has is kept.
            if (!animationPlayed) {
                viewHolder.container.setBackgroundResource(DrawableRes.bg_profile_empty);
            }
            viewHolder.titleText.setTextColor(context.getResources().getColor(ColorRes.lucky_wheel_text_selected));
            viewHolder.subtitleText.setTextColor(context.getResources().getColor(ColorRes.lucky_wheel_text_selected));
        } else {
            // Every other row is reset to bg_lucky_wheel_selected and to the normal text colour on
            // each bind.
            viewHolder.container.setBackgroundResource(DrawableRes.bg_lucky_wheel_selected);
            viewHolder.titleText.setTextColor(context.getResources().getColor(ColorRes.lucky_wheel_text_normal));
            viewHolder.subtitleText.setTextColor(context.getResources().getColor(ColorRes.lucky_wheel_text_normal));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_lucky_wheel, null);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView titleText;
        TextView subtitleText;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(IdRes.ll_container);
            titleText = itemView.findViewById(IdRes.tv_title);
            subtitleText = itemView.findViewById(IdRes.tv_subtitle);
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}

/*
 * RecyclerView adapter for a fixed list of seven skin-tone swatches. Each bind stores the position
 * in the holder and picks the selected or normal check image by comparing with selectedPosition.
 * It then sets the swatch for that position. Touches on an item's container are forwarded, with
 * the item position, to the OnSkinItemTouchListener, whose return value decides whether the touch
 * is consumed.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

public class SkinAdapter extends RecyclerView.Adapter {
    /**
     * Matches the initial selectedPosition and means no item is selected.
     */
    public static final int ITEM_NONE = -1;
    public static final int ITEM_0 = 0;
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;
    public static final int ITEM_3 = 3;
    public static final int ITEM_4 = 4;
    public static final int ITEM_5 = 5;
    public static final int ITEM_6 = 6;
    private static final int ITEM_COUNT = ITEM_6 + 1;
    private OnSkinItemTouchListener listener;
    /**
     * Any value outside 0..6, including the initial -1, highlights nothing.
     */
    private int selectedPosition = -1;

    @Override
    public int getItemCount() {
        return ITEM_COUNT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SkinViewHolder viewHolder = (SkinViewHolder) holder;
        viewHolder.position = position;

        if (selectedPosition == position) {
            viewHolder.checkImage.setImageResource(DrawableRes.skinItemSelected);
        } else {
            viewHolder.checkImage.setImageResource(DrawableRes.skinItemNormal);
        }

        setSkinImage(viewHolder, position);
    }

    private void setSkinImage(SkinViewHolder viewHolder, int position) {
        int resId;
        // Positions outside ITEM_0..ITEM_6 return early and keep whatever swatch the recycled
        // holder had.
        switch (position) {
            case ITEM_0:
                resId = DrawableRes.skinSwatch0;
                break;
            case ITEM_1:
                resId = DrawableRes.skinSwatch1;
                break;
            case ITEM_2:
                resId = DrawableRes.skinSwatch2;
                break;
            case ITEM_3:
                resId = DrawableRes.skinSwatch3;
                break;
            case ITEM_4:
                resId = DrawableRes.skinSwatch4;
                break;
            case ITEM_5:
                resId = DrawableRes.skinSwatch5;
                break;
            case ITEM_6:
                resId = DrawableRes.skinSwatch6;
                break;
            default:
                return;
        }
        viewHolder.skinImage.setImageResource(resId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so this call does not turn the root's layout_ attributes
        // into layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.skinItem, null);
        return new SkinViewHolder(view);
    }

    /**
     * Must be called before any holders are created, because each holder attaches its touch
     * listener only if one is set at construction time.
     */
    public void setOnSkinItemTouchListener(OnSkinItemTouchListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every item so that both the old and the new selection redraw their check image.
        notifyDataSetChanged();
    }

    private class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        private RelativeLayout container;
        private ImageView skinImage, checkImage;
        /**
         * Set on each bind, so a recycled holder reports the position it currently shows.
         */
        private int position;

        public SkinViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(IdRes.itemContainer);
            skinImage = (ImageView) itemView.findViewById(IdRes.itemImage);
            checkImage = (ImageView) itemView.findViewById(IdRes.itemCheck);

            // Checked once per holder; a listener set later is not attached to holders that
            // already exist.
            if (listener != null) {
                container.setOnTouchListener(this);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (listener != null) {
                // The listener's result is returned as is; false lets the touch continue to other
                // handlers.
                return listener.onSkinItemTouch(position, event);
            }
            return false;
        }
    }

    public interface OnSkinItemTouchListener {
        boolean onSkinItemTouch(int position, MotionEvent event);
    }
}

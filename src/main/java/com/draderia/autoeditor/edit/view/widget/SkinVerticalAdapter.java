/*
 * Vertical RecyclerView adapter for seven preset skin colours plus an optional custom colour row.
 * Once setCustomColor has been called, the custom row takes position 0 and each preset moves down
 * one, so both binding and touch handling translate positions. Swatch images come from
 * setSkinImage, and the RGB triple handed to the listener comes from presetColors or customColor.
 * selectedPosition and hasCustomColor are the state that every bind reads.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class SkinVerticalAdapter extends RecyclerView.Adapter {

    /**
     * ITEM_COUNT counts the presets only. With a custom colour the list has ITEM_COUNT + 1 rows,
     * and ITEM_CUSTOM equals 7, which is then the last row index.
     */
    public static final int ITEM_NONE = -1, ITEM_0 = 0, ITEM_1 = 1, ITEM_2 = 2, ITEM_3 = 3, ITEM_4 = 4, ITEM_5 = 5, ITEM_6 = 6,
            ITEM_CUSTOM = 7, ITEM_COUNT = 7;
    private OnSkinItemTouchListener listener;
    /**
     * Needs at least three entries, red, green and blue in 0..255, before the custom row is bound;
     * it starts empty.
     */
    private int[] customColor = new int[]{};
    private boolean hasCustomColor = false;

    /**
     * RGB triples in the same order as skinSwatch0 to skinSwatch6; they are passed to the listener
     * on touch.
     */
    private int[][] presetColors = {
            {92, 75, 34},
            {59, 55, 44},
            {99, 67, 42},
            {185, 185, 185},
            {242, 227, 192},
            {255, 255, 195},
            {194, 238, 254}
    };

    /**
     * Sets the flag and the colour together; the array is stored, not copied.
     */
    public void setCustomColor(int[] color) {
        hasCustomColor = true;
        customColor = color;
        // The first call adds the custom row at 0 and moves the presets down, so every row rebinds.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private int selectedPosition = -1;

    @Override
    public int getItemCount() {
        // 7 rows without a custom colour, 8 with one.
        return hasCustomColor ? (ITEM_COUNT + 1) : ITEM_COUNT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SkinViewHolder viewHolder = (SkinViewHolder) holder;
        viewHolder.position = position;

        // The selected frame wins over the custom-row frame, so a selected custom row shows the
        // ordinary selected frame.
        if (selectedPosition == position) {
            viewHolder.checkImage.setImageResource(DrawableRes.skinVerticalItemSelected);
        } else if (hasCustomColor && position == 0) {
            viewHolder.checkImage.setImageResource(DrawableRes.skinCustomItemFrame);
        } else {
            viewHolder.checkImage.setImageResource(DrawableRes.skinVerticalItemNormal);
        }
        setSkinImage(viewHolder, position);
    }

    private void setSkinImage(SkinViewHolder viewHolder, int position) {

        // Positions above 7 match no case and keep their previous image.
        switch (position) {
            case ITEM_0:
                // The customColor entries go straight into Color.rgb.
                if (hasCustomColor) {
                    ColorDrawable drawable = new ColorDrawable(Color.rgb(customColor[0], customColor[1], customColor[2]));
                    viewHolder.skinImage.setImageDrawable(drawable);
                    return;
                } else {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch0);
                }
                return;
            case ITEM_1:
                if (hasCustomColor) {
                    // With a custom colour, positions 1 to 7 show swatches 0 to 6.
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch0);
                } else {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch1);
                }
                return;
            case ITEM_2:
                if (hasCustomColor) {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch1);
                } else {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch2);
                }
                return;
            case ITEM_3:
                if (hasCustomColor) {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch2);
                } else {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch3);
                }
                return;
            case ITEM_4:
                if (hasCustomColor) {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch3);
                } else {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch4);
                }
                return;
            case ITEM_5:
                if (hasCustomColor) {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch4);
                } else {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch5);
                }
                return;
            // Without a custom colour, ITEM_6 falls through to case 7 and shows skinSwatch6. With
            // one, position 6 shows skinSwatch5 and position 7 shows skinSwatch6.
            case ITEM_6:
                if (hasCustomColor) {
                    viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch5);
                    return;
                }
            case 7:
                viewHolder.skinImage.setImageResource(DrawableRes.skinSwatch6);
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.skinVerticalItem, null);
        return new SkinViewHolder(view);
    }

    public void setOnSkinItemTouchListener(OnSkinItemTouchListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row so that both the old and the new selection update their frame.
        notifyDataSetChanged();
    }

    /**
     * Does not set hasCustomColor, so it changes the display only when the custom row already
     * exists.
     */
    public void updateCustomColor(int[] color) {
        customColor = color;
        notifyDataSetChanged();
    }

    private class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        private RelativeLayout container;
        private ImageView skinImage, checkImage;
        private int position;

        public SkinViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(IdRes.itemContainer);
            skinImage = (ImageView) itemView.findViewById(IdRes.itemImage);
            checkImage = (ImageView) itemView.findViewById(IdRes.itemCheck);
            // Checked once per holder; the listener must be set before holders are created, or
            // they never forward touches.
            if (listener != null) {
                container.setOnTouchListener(this);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (hasCustomColor) {
                // With a custom row, positions above presetColors.length (7) are ignored. Without
                // one, the seven rows already fit the array.
                if (position > presetColors.length) {
                    return false;
                }
            }
            if (listener != null) {
                // Example with a custom row: touching position 3 passes presetColors[2], the
                // preset whose swatch, skinSwatch2, that row shows.
                if (hasCustomColor) {
                    if (position == 0)
                        return listener.onSkinItemTouch(position, event, customColor, hasCustomColor);
                    else
                        return listener.onSkinItemTouch(position, event, presetColors[position - 1], hasCustomColor);
                } else {
                    // Without a custom row, position n maps directly to presetColors[n].
                    return listener.onSkinItemTouch(position, event, presetColors[position], hasCustomColor);
                }
            }
            return false;
        }
    }

    public interface OnSkinItemTouchListener {
        /**
         * color is a three-entry RGB array. isCustom reports whether the custom row exists, not
         * whether the touched row is that row.
         */
        boolean onSkinItemTouch(int position, MotionEvent event, int[] color, boolean isCustom);
    }
}

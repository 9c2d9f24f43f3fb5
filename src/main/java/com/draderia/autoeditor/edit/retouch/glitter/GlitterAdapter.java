/*
 * Feeds a RecyclerView with glitter thumbnails from a GlitterBean list, marks one selected
 * position with its own icon, and reports show and click analytics through PageNavigator.
 * selectGlitter and the item click handler share clickedPositions, so each position sends at most
 * one click event, and onBindViewHolder uses shownPositions the same way for show events. Item
 * views pass clicks and touches to a GlitterItemListener, which must be set before view holders
 * are created.
 */
package com.draderia.autoeditor.edit.retouch.glitter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.library.image.ImageManager;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.dallator.library.application.BaseApplication;
import org.dallator.library.locale.DensityUtils;

public class GlitterAdapter extends RecyclerView.Adapter {

    private ArrayList<GlitterBean> glitters;
    private GlitterItemListener listener;
    /**
     * -1 means nothing is selected; no bound position is negative, so every item shows the normal
     * icon.
     */
    private int selectedPosition = -1;
    /**
     * 3 dp converted to pixels once, at construction, and passed to the rounded-corner thumbnail
     * load.
     */
    private int itemSpacing = DensityUtils.dpToPx(3.0F);

    public GlitterAdapter(ArrayList<GlitterBean> lightRectList) {
        this.glitters = lightRectList;
    }

    public void setListener(GlitterItemListener listener) {
        this.listener = listener;
    }

    public void selectGlitter(int position) {
        // Any position, even a negative one, replaces the selection, but only non-negative ones
        // count for the click event; selectGlitter(2) called twice sends one event with glitter_id
        // "2".
        selectedPosition = position;
        if (position >= 0 && !clickedPositions.contains(position)) {
            PageNavigator.getInstance().pushParams(EventBuilder.create("editor_glitter_click").put("glitter_id", position + ""));
            clickedPositions.add(position);
        }
        // Rebinds every item, so the old selection goes back to the normal icon while the new one
        // gets the selected icon.
        notifyDataSetChanged();
    }

    public GlitterBean getItem(int position) {
        return glitters.get(position);
    }

    @Override
    public int getItemCount() {
        return glitters.size();
    }

    // Positions whose "show" event has already been reported
    private Set<Integer> shownPositions = new HashSet<>();

    // Positions whose "click" event has already been reported
    private Set<Integer> clickedPositions = new HashSet<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GlitterViewHolder viewHolder = (GlitterViewHolder) holder;
        // Stored in the holder so that after recycling, its click and touch handlers report the
        // position it is bound to now.
        viewHolder.position = position;
        if (selectedPosition == position) {
            viewHolder.iconView.setImageResource(DrawableRes.glitter_item_selected);
        } else {
            viewHolder.iconView.setImageResource(DrawableRes.glitter_item_normal);
        }
        // Views rebind each time they scroll back into sight, and the set is never cleared, so
        // each position sends one show event per adapter.
        if (!shownPositions.contains(position)) {
            PageNavigator.getInstance().pushParams(EventBuilder.create("editor_glitter_show").put("glitter_id", position + ""));
            shownPositions.add(position);
        }

        ImageManager.getInstance().loadWithCorners(BaseApplication.getApplication(), viewHolder.thumbnailView, glitters.get(position).getId(), itemSpacing);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_glitter, null);
        return new GlitterViewHolder(view);
    }

    private class GlitterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        private RelativeLayout container;
        private ImageView thumbnailView, iconView;
        private int position;

        public GlitterViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(IdRes.glitter_item_container);
            thumbnailView = itemView.findViewById(IdRes.glitter_item_thumbnail);
            iconView = itemView.findViewById(IdRes.glitter_item_icon);
            // Handlers are attached only if a listener already exists here; a holder built before
            // setListener never reports clicks or touches.
            if (listener != null) {
                container.setOnTouchListener(this);
                container.setOnClickListener(this);
            }

        }

        @Override
        public void onClick(View v) {
            if (!clickedPositions.contains(position)) {
                PageNavigator.getInstance().pushParams(EventBuilder.create("editor_glitter_click").put("glitter_id", position + ""));
                clickedPositions.add(position);
            }
            listener.onItemClick(position, glitters.get(position));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (listener != null) {
                // Returning true consumes the touch, and Android then does not deliver onClick for
                // that gesture; returning false lets the click through.
                return listener.onItemTouch(position, glitters.get(position), event);
            }
            return false;
        }
    }

    public interface GlitterItemListener {
        void onItemClick(int position, GlitterBean rect);

        boolean onItemTouch(int position, GlitterBean rect, MotionEvent event);
    }
}

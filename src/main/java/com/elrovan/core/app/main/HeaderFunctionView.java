/*
 * Shows a fixed grid of six tappable tiles, each with a title, an icon on a rounded coloured
 * background, and an integer type code that is reported to a listener. When the view is attached
 * to a window, it refills the shared item list and adds a non-scrolling three-column RecyclerView.
 * The inner adapter reads that list for both its count and its bindings. It inflates each tile,
 * checks that the tile's two child views exist, and routes taps back through the optional listener
 * field.
 */
package com.elrovan.core.app.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.dallator.core.filtergl.R;

import unnamed.ItemHeaderBinding;

public class HeaderFunctionView extends FrameLayout {
    /**
     * The adapter reads this list directly, so the order of entries here is the order of the tiles
     * on screen.
     */
    private final List<HeaderItem> itemHeader = new ArrayList<>();
    /**
     * May stay null, in which case taps are ignored. It is read at tap time, so a listener set
     * after the grid is built still takes effect.
     */
    private OnHeaderClickListener clickListen;

    /**
     * Holds one tile. The color is a hex string parsed at bind time, and type is the only value
     * passed to the listener.
     */
    static final class HeaderItem {
        String title;
        int imgIcon;
        String color;
        int type;

        public HeaderItem(
                String title,
                int imgIcon,
                String color,
                int type
        ) {
            this.title = title;
            this.imgIcon = imgIcon;
            this.color = color;
            this.type = type;
        }
    }

    /**
     * Receives the tile's type code, not its position in the grid.
     */
    public interface OnHeaderClickListener {
        void onItemHeaderClick(int type);
    }


    public HeaderFunctionView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Replaces any earlier listener; passing null stops click reports.
     */
    public void setFuntionHeaderClickListener(OnHeaderClickListener clickListen) {
        this.clickListen = clickListen;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Clearing first keeps the list at six entries when the view is attached again, instead of
        // appending a second copy.
        itemHeader.clear();
        // The type codes do not follow list order: from first tile to last they report 2, 7, 4, 6,
        // 3, 1.
        itemHeader.add(new HeaderItem(
                getContext().getString(R.string.RtlOverlay_Widget_AppCompat_DialogTitle_Icon),
                snapix.photoeditor.photoretouch.editingapps.R.drawable.a4d,
                "#DAF1E4",
                2
        ));
        itemHeader.add(new HeaderItem(
                getContext().getString(snapix.photoeditor.photoretouch.editingapps.R.string.ge),
                snapix.photoeditor.photoretouch.editingapps.R.drawable.a4t,
                "#CCEFFF",
                7
        ));
        itemHeader.add(new HeaderItem(
                getContext().getString(snapix.photoeditor.photoretouch.editingapps.R.string.gf),
                snapix.photoeditor.photoretouch.editingapps.R.drawable.a4o,
                "#CCE0FF",
                4
        ));
        itemHeader.add(new HeaderItem(
                getContext().getString(snapix.photoeditor.photoretouch.editingapps.R.string.g2),
                snapix.photoeditor.photoretouch.editingapps.R.drawable.a45,
                "#FFEACC",
                6
        ));
        itemHeader.add(new HeaderItem(
                getContext().getString(snapix.photoeditor.photoretouch.editingapps.R.string.zj),
                snapix.photoeditor.photoretouch.editingapps.R.drawable.a4k,
                "#FFCCE2",
                3
        ));
        itemHeader.add(new HeaderItem(
                getContext().getString(R.string.Base_Theme_AppCompat_Dialog_MinWidth),
                snapix.photoeditor.photoretouch.editingapps.R.drawable.a4j,
                "#DCCCFF",
                1
        ));

        RecyclerView recView = new RecyclerView(getContext());
        recView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // With three columns, the six items fill two rows. Turning off vertical scrolling lets the
        // grid lay out at full height inside the wrap_content frame instead of scrolling on its
        // own.
        recView.setLayoutManager(new GridLayoutManager(getContext(), 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        recView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Each tile gets the same pixel offset on its left, right and bottom but none on
                // top. Neighbouring tiles therefore sit two offsets apart horizontally, and rows
                // sit one offset apart.
                int ofs = getResources().getDimensionPixelSize(snapix.photoeditor.photoretouch.editingapps.R.dimen.pe);
                outRect.set(ofs, 0 ,ofs, ofs);
            }
        });
        recView.setAdapter(new HeaderAdapter());
        addView(recView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * This is a raw adapter, so binding casts each holder to HeaderViewHolder, which
     * onCreateViewHolder always returns.
     */
    final class HeaderAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return itemHeader.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HeaderViewHolder hHolder = (HeaderViewHolder) holder;
            HeaderItem item = itemHeader.get(position);
            hHolder.binding.icon.setImageResource(item.imgIcon);
            // A new drawable is built on every bind. Color.parseColor throws
            // IllegalArgumentException unless the string is a form it accepts, such as #RRGGBB.
            hHolder.binding.icon.setBackground(roundBackground(
                    Color.parseColor(item.color) ,
                    getContext().getResources().getDimensionPixelSize(
                            snapix.photoeditor.photoretouch.editingapps.R.dimen.q0
                    )
            ));
            hHolder.binding.title.setText(item.title);
            // The lambda captures the item for this position, so a recycled holder gets a fresh
            // listener each time it is bound.
            hHolder.binding.root.setOnClickListener(
                    v -> onItemClick(item, v)
            );
        }

        /**
         * Fills the whole background with one colour and rounds all four corners by the given
         * radius in pixels.
         */
        private GradientDrawable roundBackground(int color, int radius) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            drawable.setColor(color);
            return drawable;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(snapix.photoeditor.photoretouch.editingapps.R.layout.fm, parent, false);
            // Starts as the icon's id so the error names the icon if that lookup fails. It is
            // switched to the title's id only when the icon exists but the title does not.
            int missingId = snapix.photoeditor.photoretouch.editingapps.R.id.qh;
            AppCompatImageView icon = (AppCompatImageView) view.findViewById(snapix.photoeditor.photoretouch.editingapps.R.id.qh);
            if (icon != null) {
                AppCompatTextView title = (AppCompatTextView) view.findViewById(snapix.photoeditor.photoretouch.editingapps.R.id.a2b);
                if (title != null) {
                    // The cast assumes the inflated layout's root is a LinearLayout; any other
                    // root type throws ClassCastException here.
                    return new HeaderViewHolder(
                            new ItemHeaderBinding((LinearLayout) view, icon, title)
                    );
                }
                missingId = snapix.photoeditor.photoretouch.editingapps.R.id.a2b;
            }
            // Reached only when one of the two children is missing. getResourceName turns the id
            // into a readable name for the message.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }

        private void onItemClick(HeaderItem item, View v) {
            // Forwards only the tile's type; without a listener the tap does nothing.
            if(clickListen != null) clickListen.onItemHeaderClick(item.type);
        }

        final class HeaderViewHolder extends RecyclerView.ViewHolder {
            /**
             * Keeps the binding so each bind can reach the icon and title without calling
             * findViewById again.
             */
            ItemHeaderBinding binding;

            public HeaderViewHolder(@NonNull ItemHeaderBinding binding) {
                super(binding.root);
                this.binding = binding;
            }
        }

    }
}

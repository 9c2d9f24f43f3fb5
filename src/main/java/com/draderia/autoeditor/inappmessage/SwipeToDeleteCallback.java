/*
 * Lets the user remove a message row by swiping it left or right, passing the row's adapter
 * position and the RecyclerView to MessageAdapter.removeItem. Dragging is off, and rows of view
 * type 1 cannot be swiped. While a row moves, a colored strip and a delete icon are drawn on the
 * side it uncovers.
 */
package com.draderia.autoeditor.inappmessage;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import snapix.photoeditor.photoretouch.editingapps.R;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private MessageAdapter adapter;
    private Drawable deleteIcon;
    private final ColorDrawable background;
    private final RecyclerView recyclerView;

    /**
     * Drag flags are 0 and swipe flags cover both directions. The icon and color are loaded from
     * the adapter's context, which must be available at construction.
     */
    public SwipeToDeleteCallback(MessageAdapter adapter, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        deleteIcon = ContextCompat.getDrawable(this.adapter.getContext(), R.drawable.n5);
        background = new ColorDrawable(ContextCompat.getColor(this.adapter.getContext(), R.color.j2));
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging is not supported
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        adapter.removeItem(position, this.recyclerView);
    }

    // Items of view type 1 cannot be swiped
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == 1) {
            return 0;
        }
        // Other view types keep the left and right directions given to the constructor.
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // The super call translates the row by dX first. The background and icon are then drawn on
        // the canvas, background first so the icon sits on top.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;
        // The icon is centred vertically and inset from the edge by the same gap. For a 120-pixel
        // row and a 48-pixel icon the gap is 36, so on a right swipe the icon spans left+36 to
        // left+84.
        int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;

        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

        if (dX > 0) { // Swiping to the right
            int iconLeft = itemView.getLeft() + iconMarginVertical;
            int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // The strip runs from the row's edge to 20 pixels past the moved edge, so it reaches
            // slightly under the row.
            background.setBounds(itemView.getLeft(), itemView.getTop(),
                    itemView.getLeft() + ((int) dX) + 20, itemView.getBottom());
        } else if (dX < 0) { // Swiping to the left
            int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMarginVertical;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            background.setBounds(itemView.getRight() + ((int) dX) - 20,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // view is unSwiped
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        deleteIcon.draw(c);
    }

}

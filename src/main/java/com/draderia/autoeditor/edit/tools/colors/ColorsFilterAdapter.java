/*
 * Adapter for an expandable color picker. Group rows tint a ring (expanded) or circle (collapsed)
 * with the header bean's color. Child rows tint a plain background, or a rectangle drawable for
 * the last item. Tapping a group header or a child sends that bean to selectListener. Expansion
 * can be forced through setExpanded, and getGroupItemCount reads the same flags.
 */
package com.draderia.autoeditor.edit.tools.colors;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;

import java.util.List;

public class ColorsFilterAdapter extends ExpandableRecyclerViewAdapter<ColorsFilterAdapter.GroupViewHolder, ColorsFilterAdapter.ChildViewHolder> {

    class GroupViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder {
        ImageView topIcon;
        ImageView bottomIcon;
        View frameView;
        ColorsExpandableGroup group;

        public GroupViewHolder(View itemView) {
            super(itemView);
            frameView = itemView.findViewById(R.id.ivFrame);
            topIcon = itemView.findViewById(R.id.ivIcon);
            bottomIcon = itemView.findViewById(R.id.ivBottomIcon);
        }

        public void bind(ColorsExpandableGroup group) {
            this.group = group;
            // When expanded, the checkmarks follow only the header, since visible children show
            // their own. When collapsed, they also light up if any hidden child is selected.
            if (ColorsFilterAdapter.this.isGroupExpanded(group)) {
                frameView.setBackgroundResource(R.drawable.bg_ring);
                ViewUtils.setVisible(group.getColorBean().isSelected(), topIcon);
                ViewUtils.setVisible(group.getColorBean().isSelected(), bottomIcon);
            } else {
                frameView.setBackgroundResource(R.drawable.bg_circle);
                ViewUtils.setVisible(group.isCollapsSelected(), topIcon);
                ViewUtils.setVisible(group.isCollapsSelected(), bottomIcon);
            }
            // Both casts require the layout drawables to be GradientDrawable; the frame's
            // background is the one just set.
            GradientDrawable gradientDrawable = (GradientDrawable) topIcon.getDrawable();
            gradientDrawable.setColor(group.getColorBean().getColor());
            GradientDrawable frameBackground = (GradientDrawable) frameView.getBackground();
            frameBackground.setColor(group.getColorBean().getColor());
        }


    }

    class ChildViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {
        ImageView topIcon;
        ImageView bottomIcon;
        View frameView;
        ColorBean colorBean;

        public ChildViewHolder(View itemView) {
            super(itemView);
            frameView = itemView.findViewById(R.id.ivFrame);
            topIcon = itemView.findViewById(R.id.ivIcon);
            bottomIcon = itemView.findViewById(R.id.ivBottomIcon);
            // The click reports the bean from the latest bind, and a listener must be set before
            // any child is tapped.
            itemView.setOnClickListener(v -> selectListener.onColorSelected(colorBean));
        }

        public void bind(ColorBean colorBean) {
            this.colorBean = colorBean;
            GradientDrawable gradientDrawable = (GradientDrawable) topIcon.getDrawable();
            gradientDrawable.setColor(colorBean.getColor());
            // Only the last child swaps in a rectangle drawable tinted with the color; others get
            // a flat color background.
            if (colorBean.isLast()) {
                frameView.setBackgroundResource(R.drawable.bg_rectangle);
                GradientDrawable frameBackground = (GradientDrawable) frameView.getBackground();
                frameBackground.setColor(colorBean.getColor());
            } else {
                frameView.setBackgroundColor(colorBean.getColor());
            }
            ViewUtils.setVisible(colorBean.isSelected(), topIcon);
            ViewUtils.setVisible(colorBean.isSelected(), bottomIcon);
        }
    }

    private ColorSelectListener selectListener;
    /**
     * Log tag for bind tracing.
     */
    private String tag = ColorsFilterAdapter.class.getSimpleName();

    /**
     * Writes the expansion flag directly without notifying the RecyclerView, so rows update only
     * when next rebound or refreshed.
     */
    public void setExpanded(int adapterGroupPosition, boolean isExpanded) {
        expandableList.expandedGroupIndexes[adapterGroupPosition] = isExpanded;
    }

    public ColorsFilterAdapter(Context context, List<ColorsExpandableGroup> groups) {
        super(groups);
    }


    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colors_group, parent, false));
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colors_child, parent, false));
    }

    @Override

    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        Logger.logInfo(tag, ".....onBindGroupViewHolder" + flatPosition);
        holder.bind((ColorsExpandableGroup) group);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        Logger.logInfo(tag, ".....onBindChildViewHolder" + childIndex);
        // The child index is relative to this group's own item list.
        ColorBean colorBean = (ColorBean) group.getItems().get(childIndex);
        holder.bind(colorBean);
    }

    public void setSelectListener(ColorSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    interface ColorSelectListener {
        void onColorSelected(ColorBean colorBean);
    }

    // 展开时为子项数加上组头本身，收起时只有组头
    public int getGroupItemCount(int adapterGroupPosition) {
        // For a group of 5 colors, expanded gives 6 and collapsed gives 1; the position indexes
        // both expandedGroupIndexes and groups.
        if (expandableList.expandedGroupIndexes[adapterGroupPosition]) {
            return expandableList.groups.get(adapterGroupPosition).getItemCount() + 1;
        }
        return 1;
    }

    /**
     * Header taps report the header bean and return true without calling the superclass, whose
     * handler toggles expand/collapse. So tapping a header selects it rather than expanding it.
     */
    @Override
    public boolean onGroupClick(int adapterPosition) {
        if (getItemViewType(adapterPosition) == ExpandableListPosition.GROUP) {
            ExpandableListPosition position = expandableList.getUnflattenedPosition(adapterPosition);
            ColorsExpandableGroup group = (ColorsExpandableGroup) expandableList.groups.get(position.groupPos);
            selectListener.onColorSelected(group.getColorBean());
            return true;
        }
        return super.onGroupClick(adapterPosition);
    }

    @Override
    public void onGroupExpanded(int positionStart, int itemCount) {
        super.onGroupExpanded(positionStart, itemCount);
    }


}

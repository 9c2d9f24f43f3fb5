/*
 * Drives a RecyclerView of groups with collapsible child rows, using the thoughtbot expandable
 * list as its model. The ExpandableList maps each flat adapter position to a group or a child and
 * holds one expanded flag per group index. The ExpandCollapseController flips those flags and
 * calls back onGroupExpanded and onGroupCollapsed, which turn each change into item change, insert
 * and remove notifications. Group holders send taps to onGroupClick, which starts that toggle. The
 * list and its controller are replaced together, and the flags can be saved to and restored from a
 * Bundle.
 */
package com.draderia.autoeditor.filter.widget;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.filter.model.entity.FilterExpandableGroup;
import com.thoughtbot.expandablerecyclerview.ExpandCollapseController;
import com.thoughtbot.expandablerecyclerview.listeners.ExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

import com.draderia.library.common.util.StringUtils;

public abstract class ExpandableGroupAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
    extends RecyclerView.Adapter
    implements ExpandCollapseListener, OnGroupClickListener {

  private static final String TAG = "ExpandableRecyclerViewAdapter_V2";

  /**
   * Bundle key under which the per-group expanded flags are saved and read back.
   */
  private static final String EXPAND_STATE_KEY = "expandable_recyclerview_v2_adapter_expand_state_map";

  /**
   * updateGroups replaces this list, so a reference taken before an update still points at the old
   * groups.
   */
  protected ExpandableList expandableList;

  private GroupExpandCollapseListener expandCollapseListener;

  private OnGroupClickListener groupClickListener;

  /**
   * Built around one ExpandableList instance, so it is rebuilt whenever expandableList is
   * replaced.
   */
  private ExpandCollapseController expandableWrapper;

  public ExpandableGroupAdapter(List<? extends ExpandableGroup> groups) {
    expandableList = new ExpandableList(groups);
    expandableWrapper = new ExpandCollapseController(expandableList, this);
  }

  @Override public int getItemCount() {
    return expandableList.getVisibleItemCount();
  }

  @Override public int getItemViewType(int flatPosition) {
    ExpandableListPosition pair = expandableList.getUnflattenedPosition(flatPosition);
    return pair.type;
  }

  /**
   * Type 1 is a child row, bound with its index inside its group; type 2 is a group row, whose
   * holder is also set to its expanded or collapsed look after binding.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPosition) {
    ExpandableListPosition
        expandableListPosition = expandableList.getUnflattenedPosition(flatPosition);

    ExpandableGroup group = expandableList.getExpandableGroup(expandableListPosition);

    switch (expandableListPosition.type) {
      case 1: // child row
        onBindChildViewHolder((CVH) holder, flatPosition, group,
            expandableListPosition.childPos);
        break;
      case 2: // group row
        GVH gvh = (GVH) holder;
        onBindGroupViewHolder(gvh, flatPosition, group);
        // toggleGroup only reads the group's current flag here; it does not change it.
        if (toggleGroup(group)) {
          gvh.expand();
        } else {
          gvh.collapse();
        }
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 1: // child row
        return onCreateChildViewHolder(parent, viewType);
      case 2: // group row
        GVH gvh = onCreateGroupViewHolder(parent, viewType);
        // Registering the adapter lets a tap on a group row reach onGroupClick and so toggle the
        // group.
        gvh.setOnGroupClickListener(this);
        return gvh;
      default:
        throw new IllegalArgumentException("viewType is not valid");
    }
  }

  public void restoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }

    if (savedInstanceState.containsKey(EXPAND_STATE_KEY)) {

      // The array is indexed by group position, so it only lines up with the same groups in the
      // same order as when it was saved.
      expandableList.expandedGroupIndexes = savedInstanceState.getBooleanArray(EXPAND_STATE_KEY);

      // A full refresh is needed because the number of visible rows depends on every flag.
      notifyDataSetChanged();
    }
  }

  public void setOnGroupExpandCollapseListener(GroupExpandCollapseListener listener) {
    expandCollapseListener = listener;
  }

  public void setOnGroupClickListener(OnGroupClickListener listener) {
    groupClickListener = listener;
  }

  public abstract void onBindChildViewHolder(CVH holder, int flatPosition,
      ExpandableGroup group, int childIndex);

  public abstract void onBindGroupViewHolder(GVH holder, int flatPosition,
      ExpandableGroup group);

  /**
   * Only the flag is written and no notification is sent, so the caller has to refresh the list; a
   * group not in the list is ignored.
   */
  public void setGroupExpanded(ExpandableGroup group, boolean expand) {
    final int groupIndex = expandableList.groups.indexOf(group);
    if (groupIndex != -1) {
      expandableList.expandedGroupIndexes[groupIndex] = expand;
    }
  }


  /**
   * Swaps in a new group list but keeps one expanded group open. The first expanded old group is
   * looked up by group id in the new list and, if found, is expanded there. For example, with old
   * groups A (collapsed) and B (expanded) and a new list [B, C], groupIndex becomes 0 and B is
   * open in the new list; any other expanded groups come back collapsed.
   */
  public void updateGroups(List<FilterExpandableGroup> filterGroups) {
    int groupIndex = -1;
    try {
      for (int i = 0; i < expandableList.groups.size(); i++) {
        if (toggleGroupAt(i)) {
          FilterExpandableGroup oldGroup = (FilterExpandableGroup) expandableList.groups.get(i);
          FilterExpandableGroup newGroup;
          for (int j = 0; j < filterGroups.size(); j++) { //循环全部标签
            newGroup = filterGroups.get(j);
            if (StringUtils.isEqual(newGroup.getGroupId(), oldGroup.getGroupId())) {
              groupIndex = j;
              newGroup.setExpanded(true);
              break;
            }
          }
          // The search stops at the first expanded old group, whether or not a match was found.
          break;
        }
      }
      expandableList = new ExpandableList(filterGroups);
      // The controller keeps the list it was created with, so it has to be rebuilt after the list.
      expandableWrapper = new ExpandCollapseController(expandableList, this);
      if (groupIndex != -1) {
        expandableList.expandedGroupIndexes[groupIndex] = true;
      }
      notifyDataSetChanged();
    } catch (Exception e) {
      // If anything throws before the list is swapped, such as a group that is not a
      // FilterExpandableGroup, the error is printed and the old list stays.
      e.printStackTrace();
    }
  }

  public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

  public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

  @Override
  public boolean onGroupClick(int flatPos) {
    // The outside listener is told first but cannot stop the toggle.
    if (groupClickListener != null) {
      groupClickListener.onGroupClick(flatPos);
    }
    return expandableWrapper.toggleGroup(flatPos);
  }

  /**
   * Reports the group's current flag without changing it, and returns false for a group not in the
   * list.
   */
  public boolean toggleGroup(ExpandableGroup group) {
    int groupIndex = expandableList.groups.indexOf(group);
    if (groupIndex != -1) {
      return expandableWrapper.isGroupExpanded(group);
    }
    return false;
  }

  public boolean toggleGroupAt(int groupIndex) {
    return expandableWrapper.isGroupExpanded(groupIndex);
  }

  /**
   * 控制展开和收起列表
   *
   * @return true 展开列表
   */
  public boolean isGroupExpanded(ExpandableGroup group) {
    // Passes the group to the controller's toggleGroup, which flips its state and calls back
    // onGroupExpanded or onGroupCollapsed.
    return expandableWrapper.toggleGroup(group);
  }

  @Override public void onGroupExpanded(int positionStart, int itemCount) {
    // positionStart is the flat position of the first child, so the row before it is the group
    // row, refreshed to update its indicator. For example, a group at flat position 3 with two
    // children refreshes row 3 and inserts rows 4 and 5.
    notifyItemChanged(positionStart - 1);

    if (itemCount > 0) {
      notifyItemRangeInserted(positionStart, itemCount);

      if (expandCollapseListener != null) {
        // The first inserted child unflattens to the group that was opened.
        ExpandableListPosition
            listPosition = expandableList.getUnflattenedPosition(positionStart);
        expandCollapseListener.onGroupExpanded(getGroups().get(listPosition.groupPos));
      }
    }
  }

  @Override public void onGroupCollapsed(int positionStart, int itemCount) {
    // As with expanding, positionStart - 1 is the group row, which stays in place while its
    // children are removed.
    notifyItemChanged(positionStart - 1);
    if (itemCount > 0) {
      notifyItemRangeRemoved(positionStart, itemCount);

      if (expandCollapseListener != null) {
        // The removed children no longer map to any row, so the group is found from its own row.
        ExpandableListPosition
            listPosition = expandableList.getUnflattenedPosition(positionStart - 1);
        expandCollapseListener.onGroupCollapsed(getGroups().get(listPosition.groupPos));
      }
    }
  }

  /**
   * Returns the list held by the current model, not a copy.
   */
  public List<? extends ExpandableGroup> getGroups() {
    return expandableList.groups;
  }

  /**
   * Like isGroupExpanded, this flips the group at the flat position through the controller instead
   * of only reading it.
   */
  public boolean isPositionExpanded(int flatPos) {
    return expandableWrapper.toggleGroup(flatPos);
  }

  public void saveInstanceState(Bundle savedInstanceState) {
    // Pairs with restoreInstanceState; the bundle must not be null.
    savedInstanceState.putBooleanArray(EXPAND_STATE_KEY, expandableList.expandedGroupIndexes);
  }


}

package app.expandable;

import com.thoughtbot.expandablerecyclerview.listeners.ExpandCollapseListener;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;

/**
 * Expansion state lives in model.expandedGroupIndexes, one flag per group. The listener is told
 * which flat rows appear or vanish.
 */
public class ExpandableStateManager {
  private ExpandableList model;
  private ExpandCollapseListener listener;

  public ExpandableStateManager(ExpandableList model, ExpandCollapseListener listener) {
    this.model = model;
    this.listener = listener;
  }

  private void collapseGroup(ExpandableListPosition flatItemPosition) {
    // The flag is set before the listener is notified, so the listener sees the new state.
    model.expandedGroupIndexes[flatItemPosition.groupPos] = false;

    if (listener != null) {
      int itemRangeChanged = model.getFlattenedGroupIndex(flatItemPosition);

      // The range starts one past the group header. For example, a header at flat 4 with 3 items
      // reports start 5, count 3.
      listener.onGroupCollapsed(1 + itemRangeChanged, model.groups.get(flatItemPosition.groupPos).getItemCount());
    }
  }

  private void expandGroup(ExpandableListPosition flatItemPosition) {
    model.expandedGroupIndexes[flatItemPosition.groupPos] = true;

    if (listener != null) {
      int itemRangeInserted = model.getFlattenedGroupIndex(flatItemPosition);

      listener.onGroupExpanded(1 + itemRangeInserted, model.groups.get(flatItemPosition.groupPos).getItemCount());
    }
  }

    /**
     * Determines whether the group containing the given flat position is
     * expanded.
     *
     * @param flatPos The flat list position to check.
     * @return true if the group at the flat list position is expanded, false
     * otherwise.
     * */
    public boolean isExpanded(int flatPos) {
        ExpandableListPosition listItem = model.getUnflattenedPosition(flatPos);

        return model.expandedGroupIndexes[listItem.groupPos];
    }

  public boolean isGroupExpanded(ExpandableGroup group) {
    // The group must be in model.groups. Otherwise indexOf gives -1 and the array access throws.
    int groupIndex = model.groups.indexOf(group);
    return model.expandedGroupIndexes[groupIndex];
  }


    /**
     * Toggle the expansion of a group at a given position.
     *
     * @param flatPos The flat list position to toggle.
     * @return True if the group was expanded before the toggle (and is now
     * collapsed). False if it was collapsed (and is now expanded).
     */
    public boolean toggleExpansion(int flatPos) {
        // flatPos may be a child row, and it toggles the group that owns it.
        ExpandableListPosition listItem = model.getUnflattenedPosition(flatPos);
        boolean isExpanded = model.expandedGroupIndexes[listItem.groupPos];

        if (isExpanded) {
            collapseGroup(listItem);
        } else {
            expandGroup(listItem);
        }

        return isExpanded;
    }

  public boolean toggleGroupExpansion(ExpandableGroup group) {
    int flatPosition = model.getFlattenedGroupIndex(group);
    return toggleExpansion(flatPosition);
  }

}

package com.thoughtbot.expandablerecyclerview.models;

/**
 * Stand-in for thoughtbot expandablerecyclerview (com.thoughtbot:expandablerecyclerview, not served here).
 * A flat list position resolved to a group row or a child row of a group.
 */
public class ExpandableListPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public int groupPos;
    /** Index of the child in its group; -1 for a group row. */
    public int childPos;
    public int flatListPos;
    public int type;

    public static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        ExpandableListPosition position = new ExpandableListPosition();
        position.type = type;
        position.groupPos = groupPos;
        position.childPos = childPos;
        position.flatListPos = flatListPos;
        return position;
    }
}

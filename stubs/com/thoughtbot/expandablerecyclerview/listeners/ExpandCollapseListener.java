package com.thoughtbot.expandablerecyclerview.listeners;

/**
 * Stand-in for thoughtbot expandablerecyclerview (com.thoughtbot:expandablerecyclerview, not served here).
 * Told which flat rows appear or vanish when a group expands or collapses.
 */
public interface ExpandCollapseListener {
    void onGroupExpanded(int positionStart, int itemCount);

    void onGroupCollapsed(int positionStart, int itemCount);
}

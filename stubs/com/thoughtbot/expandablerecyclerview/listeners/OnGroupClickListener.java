package com.thoughtbot.expandablerecyclerview.listeners;

/**
 * Stand-in for thoughtbot expandablerecyclerview (com.thoughtbot:expandablerecyclerview, not served here).
 */
public interface OnGroupClickListener {
    /** @return whether the group was expanded before the click. */
    boolean onGroupClick(int flatPos);
}

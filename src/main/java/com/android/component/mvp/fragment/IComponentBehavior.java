package com.android.component.mvp.fragment;

/**
 * Marker for the behaviour interfaces a component offers to its siblings. A container finds a
 * component by one of these through findBehavior.
 */
public interface IComponentBehavior {
}

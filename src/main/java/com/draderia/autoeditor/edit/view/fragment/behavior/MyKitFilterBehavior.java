package com.draderia.autoeditor.edit.view.fragment.behavior;

import com.android.component.mvp.fragment.IComponentBehavior;

/**
 * [Mykit filter] interface
 */
public interface MyKitFilterBehavior extends IComponentBehavior {
}

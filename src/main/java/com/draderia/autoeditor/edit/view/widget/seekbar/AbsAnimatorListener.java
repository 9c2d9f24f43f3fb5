package com.draderia.autoeditor.edit.view.widget.seekbar;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing unless overridden.
 */
public abstract class AbsAnimatorListener extends AnimatorListenerAdapter {
}

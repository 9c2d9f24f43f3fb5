/*
 * Acts as a one-shot layout listener: after layout it starts the fragment's child-reminder
 * animation on the reminder view, then unregisters itself so it runs once per registration.
 */
package com.draderia.autoeditor.edit.makeup;

import android.view.ViewTreeObserver;

class ChildReminderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MakeUpFragment fragment;

    ChildReminderLayoutListener(MakeUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.showChildReminderAnim(MakeUpFragment.getChildReminderView(this.fragment));
        MakeUpFragment.getChildReminderView(fragment).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

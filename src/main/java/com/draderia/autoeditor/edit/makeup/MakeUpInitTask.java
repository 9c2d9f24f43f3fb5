/*
 * Tells the fragment that makeup initialisation finished, then refreshes its effect list.
 */
package com.draderia.autoeditor.edit.makeup;

class MakeUpInitTask implements Runnable {
    final MakeUpFragment fragment;

    MakeUpInitTask(MakeUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onMakeupInitDone();
        fragment.refreshEffectList();
    }
}

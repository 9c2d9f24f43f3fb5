/*
 * Presenter that does nothing: the constructor ignores its activity, and unlock, setCallback and
 * onActivityResult are empty, so it never unlocks anything or calls back.
 */
package com.draderia.autoeditor.unlock.presenter;

import android.app.Activity;
import android.content.Intent;

/**
 * This is a NoOps presenter.
 */
public class NoOpUnlockPresenter implements UnlockContract.Presenter {

    public NoOpUnlockPresenter(Activity activity) {
    }

    @Override
    public void unlock() {
        // empty
    }

    @Override
    public void setCallback(UnlockContract.Callback listener) {
        // empty
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // empty
    }
}

/*
 * Contract between an unlock dialog and its presenters: the presenter starts the unlock and
 * receives activity results, and a Callback is told when the unlock is granted.
 */
package com.draderia.autoeditor.unlock.presenter;

import android.content.Intent;

public interface UnlockContract {

    interface Presenter {

        void unlock();

        void setCallback(Callback listener);

        void onActivityResult(int requestCode, int resultCode, Intent data);

    }

    /**
     * Notified when the unlock is granted.
     */
    interface Callback {

        void onUnlockGranted();

    }

}

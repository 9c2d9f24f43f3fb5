/*
 * Holds callbacks for activity info results and delivers each result to a snapshot of them, newest
 * listener first. The snapshot is taken under the lock and the callbacks run after it is released.
 * The pending flag is set and then checked and reset inside the same dispatch.
 */
package com.draderia.autoeditor.advert;

import com.draderia.autoeditor.common.entity.ActivityInfoList;

import com.draderia.library.common.util.Logger;

import java.util.Vector;

class ActivityInfoObservable {

    private static final String TAG = "ActivityInfoObservable";

    private boolean pendingDispatch = false;

    /**
     * A Vector plus the synchronized blocks guard registration against a concurrent dispatch or
     * clear.
     */
    private Vector<ActivityInfoCallback> listeners = new Vector<>();

    public ActivityInfoObservable() {
    }

    public void addListener(ActivityInfoCallback listener) {
        synchronized (this) {
            listeners.addElement(listener);
        }
    }

    protected void resetPending() {
        synchronized (this) {
            pendingDispatch = false;
        }
    }

    protected void notifyListeners(boolean success, ActivityInfoList activityInfoList) {
        Logger.logInfo(TAG, "notifyPurchasesUpdated");
        markPending();
        Object[] listenerArray;
        synchronized (this) {
            if (!isPending()) {
                return;
            }
            // Because the snapshot is taken under the lock, a listener added or cleared while
            // callbacks run does not change the current round.
            listenerArray = listeners.toArray();
            resetPending();
        }
        // Iterates backwards, so the listener registered last is called first.
        for (int i = listenerArray.length - 1; i >= 0; i--) {
            ((ActivityInfoCallback) listenerArray[i]).onActivityInfoLoaded(success, activityInfoList);
        }
    }

    public void clearListeners() {
        synchronized (this) {
            listeners.removeAllElements();
        }
    }

    public boolean isPending() {
        synchronized (this) {
            return pendingDispatch;
        }
    }

    protected void markPending() {
        synchronized (this) {
            pendingDispatch = true;
        }
    }


}

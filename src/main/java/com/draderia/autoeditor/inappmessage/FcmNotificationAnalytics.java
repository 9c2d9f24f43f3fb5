/*
 * Hooks that the host app implements to record message events; every one is abstract except
 * trackExitDetailActivity, which does nothing unless overridden.
 */
package com.draderia.autoeditor.inappmessage;

public abstract class FcmNotificationAnalytics {

    public abstract void trackMessageReceived(String event);

    public abstract void trackNotificationOpened(String event);

    public abstract void trackMessageFirstOpened(String event);

    public void trackExitDetailActivity(boolean fromNotification) {

    }

    public abstract void trackDialogButtonClick(String action);

    public abstract void trackVideoClick(String action);
}

/*
 * Watches connectivity broadcasts and requests A/B codes when the network becomes available, using
 * a process-wide record of the last connection state.
 */
package org.dallator.library.abtest.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import org.dallator.library.abtest.ABTestingManager;
import org.dallator.library.abtest.device.NetworkUtil;
import org.dallator.library.abtest.logging.Logger;

public class ABTestingNetworkBroadcastReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "ABTestingBroadcast";
    /**
     * Null until the first connectivity broadcast in this process; after that it holds the last
     * seen state.
     */
    private static Boolean lastConnected = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                boolean connected = NetworkUtil.isNetworkConnected(context);
                Logger.debug(LOG_TAG, "onReceive: CONNECTIVITY_ACTION connection:" + connected);
                // The first broadcast only records the state, and requests codes if already
                // connected.
                if (lastConnected == null) {

                    lastConnected = connected;
                    if (connected) {
                        Logger.debug(LOG_TAG, "requestABTestingCode on network available");
                        ABTestingManager.requestCodesNow(context);
                    }
                    return;
                }
                // Requests only on a disconnected-to-connected change: the sequence connected,
                // connected, disconnected, connected triggers requests on the first and fourth
                // broadcasts.
                if (connected && !lastConnected) {
                    Logger.debug(LOG_TAG, "requestABTestingCode on network available");
                    ABTestingManager.requestCodesNow(context);
                }
                lastConnected = connected;
                break;
        }
    }
}

package org.dallator.library.abtest.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.dallator.library.abtest.ABTestingManager;
import org.dallator.library.abtest.logging.Logger;

/**
 * Broadcast receiver.
 * To request abtest code or to query current abtest code info.
 */
public class ABTestingBroadcastReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "ABTestingBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores null context or intent and intents without an action.
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();
        // Actions other than the two below are ignored.
        switch (action) {
            // request to get ab test info
            case BroadcastActions.ACTION_GET_ABTESTING_CODE:
                // send ab test info
                Logger.debug(LOG_TAG, "onReceive: ACTION_GET_ABTESTING_CODE");
                AbTestBroadcastSender.sendCurrentAbTestCode(context);
                break;
            case BroadcastActions.ACTION_REQUEST_ABTESTING_CODE:
                Logger.debug(LOG_TAG, "onReceive: ACTION_REQUEST_ABTESTING_CODE");
                // whether need to force refresh ab test code
                boolean forceRefresh = intent.getBooleanExtra(BroadcastActions.EXTRA_REQUEST_PARAM_FORCE, false);
                if (forceRefresh) {
                    ABTestingManager.requestIfNetworkOk(context);
                } else {
                    ABTestingManager.requestABTestingCode(context, false);
                }
                break;
        }
    }
}

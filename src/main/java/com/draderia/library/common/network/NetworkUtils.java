package com.draderia.library.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        int networkType = getNetworkType(context);
        // Both plain and WAP connections count as available.
        return networkType == 1 || networkType == -5;
    }

    /**
     * Returns 1 when connected, -5 when connected through a WAP access point,
     * -1 when a network exists but is not connected, -3 when there is no
     * active network and -4 when the state could not be read.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return -3;
            }
            if (!activeNetworkInfo.isConnected()) {
                return -1;
            }
            // indexOf <= 0 treats "wap" at the very start as a plain connection. "cmwap" gives 2
            // and returns -5, while "wapnet" gives 0 and returns 1.
            if (TextUtils.isEmpty(activeNetworkInfo.getExtraInfo())
                    || activeNetworkInfo.getExtraInfo().toLowerCase().indexOf("wap") <= 0) {
                return 1;
            }
            return -5;
        } catch (Exception e) {
            e.printStackTrace();
            return -4;
        }
    }
}

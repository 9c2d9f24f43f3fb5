/*
 * Keeps a shared network timestamp, in epoch seconds, that other code reads from NET_TIME.
 * NET_TIME starts from the local clock when the class loads. Each handled intent compares it with
 * the device clock and, when they are more than 3600 seconds apart, replaces it with the Date
 * header of an HTTPS response, or with the local clock on failure.
 */
package org.dallator.mtlab.hmacsha;

import android.app.IntentService;
import android.content.Intent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NetTimeIntentService extends IntentService {
    public static long NET_TIME = TimeUtils.getTime();

    public NetTimeIntentService() {
        this("netTimeService");
    }

    public NetTimeIntentService(String name) {
        super(name);
    }

    /**
     * 隔一小时同步时间
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        long curTime = System.currentTimeMillis() / 1000;
        // Example: with NET_TIME 1000 and curTime 4700 the gap is 3700, so a sync runs; at curTime
        // 4600 it does not.
        if (curTime - NET_TIME > 60 * 60) {
            URLConnection urlConnection = null;
            try {
                URL url = new URL("https://www.baidu.com");
                urlConnection = url.openConnection();
                urlConnection.connect();
                // getDate returns milliseconds, or 0 when the response has no Date header;
                // NET_TIME then becomes 0 and the next intent syncs again.
                long dateTime = urlConnection.getDate();
                NET_TIME = dateTime / 1000;
            } catch (Exception ex) {
                ex.printStackTrace();
                NET_TIME = TimeUtils.getTime();
            } finally {
                // Done in finally so the connection is released on failure too.
                if (urlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConnection).disconnect();
                }
            }
        }
    }
}

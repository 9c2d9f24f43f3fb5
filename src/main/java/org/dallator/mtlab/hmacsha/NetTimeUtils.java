/*
 * Fetches network time once and uses it to build a signature through HmacSHA1Sign. The constructor
 * starts an AsyncTask at once. Its background step reads the Date header of an HTTPS response,
 * reports the time in seconds to netTimeListener on that background thread, and returns the
 * signature. The signature then reaches listener on the main thread. Listeners set after the task
 * has reached those points are never called for this instance.
 */
package org.dallator.mtlab.hmacsha;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NetTimeUtils {
    SignResultListener listener;
    /**
     * Volatile because it is written by the caller's thread and read on the AsyncTask worker
     * thread.
     */
    volatile NetTimeListener netTimeListener;

    /**
     * AsyncTask.execute must be called on the main thread, so this constructor must be too; each
     * instance runs exactly one task.
     */
    public NetTimeUtils(String appKey, String secret) {
        NetAsyncTask task = new NetAsyncTask(appKey, secret);
        task.execute();
    }

    public void setNetTimeListener(NetTimeListener netTimeListener) {
        this.netTimeListener = netTimeListener;
    }

    public void setSignRelustListener(SignResultListener listener) {
        this.listener = listener;
    }

    class NetAsyncTask extends AsyncTask<Void, Void, String> {
        private String Key;
        private String secret;

        private NetAsyncTask(String appKey, String secret) {
            Key = appKey;
            this.secret = secret;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                URL url = new URL("https://www.baidu.com");
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                // getDate is in milliseconds and is 0 without a Date header; the division below
                // gives seconds, e.g. 1700000000123 becomes 1700000000.
                long dateTime = urlConnection.getDate();
                if (urlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConnection).disconnect();
                }
                if (netTimeListener != null) {
                    netTimeListener.getTime(dateTime / 1000);
                }
                // The same time value goes to the listener and to the signature, so both agree.
                return HmacSHA1Sign.getSignResult(Key, secret, dateTime / 1000);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (netTimeListener != null) {
                    netTimeListener.getTime(TimeUtils.getTime());
                }
                // On failure the sign and the time listener both use local time.
                return HmacSHA1Sign.getSignResult(Key, secret, TimeUtils.getTime());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (listener != null) {
                // Runs on the main thread; result is never null, because getSignResult returns ""
                // in place of null.
                listener.getSignResult(result);
            }
        }
    }

    public interface SignResultListener {
        void getSignResult(String signResult);
    }

    public interface NetTimeListener {
        void getTime(long time);
    }
}

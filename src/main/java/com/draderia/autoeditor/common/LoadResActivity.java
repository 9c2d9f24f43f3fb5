/*
 * Installs MultiDex on a background thread while a loading layout is shown. It then records the
 * app version code under app_multidex_first in the app preferences and sends an empty message
 * through the Messenger passed in the intent extra MESSENGER. After sending, it finishes and ends
 * the whole process with System.exit, so any follow-up work must happen in the process that
 * receives the message. Back presses are ignored while loading.
 */
package com.draderia.autoeditor.common;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.LayoutRes;

import org.dallator.library.app.AppUtils;

public class LoadResActivity extends FragmentActivity {
    private static String TAG = "LoadResActivity";
    private Application application;
    private Messenger messenger;

    static String getTag() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_load_res);
        this.application = getApplication();
        Logger.logInfo(TAG, "xxxx mApplication:" + this.application.toString());
        this.messenger = (Messenger) getIntent().getParcelableExtra("MESSENGER");
        new LoadDexTask().start();
        Logger.logInfo(TAG, "xxxx classloader:" + getClassLoader().hashCode());
    }

    class LoadDexTask extends Thread {

        @Override
        public void run() {
            Logger.logInfo(LoadResActivity.getTag(), "xxxx loadDexTask start");
            Logger.logInfo(LoadResActivity.getTag(), "xxxx multidex start");
            // Runs off the main thread, and the preference is written only after the install
            // returns.
            MultiDex.install(LoadResActivity.this.getApplicationContext());
            AppConfig.getAppPreferences(LoadResActivity.this).putInt("app_multidex_first", AppUtils.getVersionCode());
            Logger.logInfo(LoadResActivity.getTag(), "xxxx multidex end");
            try {
                Logger.logInfo(LoadResActivity.getTag(), "xxxx send message");
                // The message is sent before the process exits, since nothing runs after
                // System.exit; a RemoteException is only printed, and the exit still follows.
                LoadResActivity.this.messenger.send(Message.obtain());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Logger.logInfo(LoadResActivity.getTag(), "LoadDexTask end");
            LoadResActivity.this.finish();
            System.exit(0);
        }
    }
}

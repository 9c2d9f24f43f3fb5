/*
 * Data-rights options screen with two actions, each run on the CPU thread pool and then finished
 * on the main thread. Delete my data blanks the stored analytics and ads identifiers and deletes
 * the Firebase instance ID, and only after both succeed does it show a confirmation dialog. Other
 * requests zips the app logs and opens an email with the zip attached. The static run* helpers
 * give the anonymous runnables access to the private clearIdentifiers and showDeleteDialog.
 */
package com.draderia.autoeditor.gdpr;

import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.common.ToolbarActivity;
import com.draderia.autoeditor.common.asset.LogUtils;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.library.common.ui.dialog.Dialogs;
import com.draderia.library.common.util.ThreadPoolManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.io.File;
import java.util.HashMap;

public final class GdprMoreOptionsActivity extends ToolbarActivity {
    private HashMap _$_findViewCache;

    /**
     * Static bridge so the background runnable can call the private clearIdentifiers.
     */
    public static final void runClearIdentifiers(GdprMoreOptionsActivity $receiver) {
        $receiver.clearIdentifiers();
    }

    public static final void runShowDeleteDialog(GdprMoreOptionsActivity $receiver) {
        $receiver.showDeleteDialog();
    }

    private final void clearIdentifiers() {
        // Clear local identifiers used for analytics and ads
        // Keys are overwritten with empty strings rather than removed.
        AppConfig.getPreferences().putString("APP_FIREBASE_ID", "");
        AppConfig.getPreferences().putString("APP_APPSFLYER_ID", "");
        AppConfig.getPreferences().putString("google_ads_original_id", "");
        AppConfig.getPreferences().putString("u_device_id", "");
        try {
            // deleteInstanceId is a blocking call, which is why the click handler runs this off
            // the main thread; an IOException is rethrown unchecked so the caller's catch sees it
            // and skips the dialog.
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a one-button confirmation dialog whose OK button uses the shared no-op listener.
     */
    private final void showDeleteDialog() {
        Dialogs.Builder builder = new Dialogs.Builder(this);
        Dialogs.Builder withMessage = builder.setMessage(getString(StringRes.dialog_delete_data_success_msg));
        String string = getString(StringRes.ok);
        DialogNoOpListener dialogNoOpListener = DialogNoOpListener.INSTANCE;
        withMessage.setPositiveButton(string, dialogNoOpListener);
        builder.create().show();
    }

    @Override
    protected int getTitleRes() {
        return StringRes.gdpr_more_option;
    }

    /**
     * Same id-to-view cache as the other screens: misses fall back to findViewById, and a stored
     * null still reads as a miss.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(id, findViewById);
        return findViewById;
    }

    @Override
    protected int getContentLayoutRes() {
        return LayoutRes.activity_gdpr_more_options;
    }

    @Override
    public void initListeners() {
        TextView textView = (TextView) _$_findCachedViewById(ResourceIds.ViewIds.deleteMyData);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Clearing runs on the CPU executor; any exception, including a wrapped
                // IOException from the Firebase call, is caught below, so no dialog is shown and
                // nothing is reported.
                ThreadPoolManager.getCpuExecutor().execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            GdprMoreOptionsActivity.runClearIdentifiers(GdprMoreOptionsActivity.this);
                            // The dialog is shown on the main thread only after the clearing succeeds.
                            SingleThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // The activity may have closed while the clearing ran, so the
                                    // dialog is skipped when it is finishing.
                                    if (!GdprMoreOptionsActivity.this.isFinishing()) {
                                        GdprMoreOptionsActivity.runShowDeleteDialog(GdprMoreOptionsActivity.this);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
        ((TextView) _$_findCachedViewById(ResourceIds.ViewIds.otherRequests)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ThreadPoolManager.getCpuExecutor().execute(new Runnable() {
                    @Override
                    public final void run() {
                        // Zipping the logs happens off the main thread; only the email is started
                        // back on it, with the zip file passed along with the subject and
                        // recipient string resources.
                        final File logsUri = LogUtils.zipLogs();
                        SingleThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                Navigator.sendEmail(GdprMoreOptionsActivity.this, logsUri, GdprMoreOptionsActivity.this.getString(StringRes.ccpa_email_subject), "", GdprMoreOptionsActivity.this.getString(StringRes.gdpr_feedback_email_to));
                            }
                        });
                    }
                });
            }
        });
    }
}

/*
 * Entry point for images handed to the app by other apps. It checks storage permission and
 * converts the incoming intent into an EditActivity intent. If GDPR consent is required and the
 * protocol has changed, it opens the protocol page before launching. The built intent is kept in
 * editIntent so that onActivityResult can launch it when the protocol page returns. An intent that
 * is not recognised or fails conversion shows a toast and finishes, and every launch of the editor
 * also finishes this activity.
 */
package com.draderia.autoeditor.edit.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.gdpr.GdprManager;
import com.draderia.autoeditor.gdpr.GdprStub;
import com.draderia.autoeditor.gdpr.ProtocolData;
import com.draderia.library.common.ui.BaseActivity;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.PermissionUtils;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.greenrobot.eventbus.EventBus;

public class EditExportActivity extends BaseActivity {

    private static final String LOG_TAG = "EditExportActivity";

    /**
     * Request code 2 for the storage prompt, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 0x2;

    /**
     * Stored by checkProtocolThenLaunch so that a 200 result for request 243 can launch it later.
     */
    private Intent editIntent;

    /**
     * Finishes right after starting the editor, so this activity does not stay behind it.
     */
    private void launchEditor(Intent intent) {
        AppConfig.getAppStatus(this, true);
        startActivity(intent);
        finish();
    }

    /**
     * When GDPR applies and checkProtocolUpdate returns data, launching waits for the protocol
     * page (request 243); otherwise the editor starts at once.
     */
    private void checkProtocolThenLaunch(Intent editIntent) {
        this.editIntent = editIntent;
        if (GdprManager.isGdprRequired()) {
            ProtocolData protocolData = GdprManager.checkProtocolUpdate(this);
            if (protocolData != null) {
                EventBus.getDefault().post(new GdprStub());
                Navigator.openGdprProtocolForResult(this, protocolData, 243);
                return;
            }
        }
        launchEditor(editIntent);
    }

    /**
     * Non-external intents and intents that fail conversion both show the same toast and finish.
     * The toast call is wrapped so that a failure to show it still reaches finish.
     */
    private void handleExternalIntent(Intent intent) {
        boolean isExternalAction = AppTools.isExternalIntent(intent);
        if (!isExternalAction) {
            Logger.logInfo(LOG_TAG, "isExternalAction false...");
            try {
                ToastUtils.showToastRes(this, StringRes.aT);
            } catch (Throwable throwable) {
                Logger.logException(LOG_TAG, throwable);
            }
            finish();
        } else {
            Logger.logInfo(LOG_TAG, "isExternalAction is :" + intent.getAction());
            Intent editIntent = buildEditIntent(intent);
            if (editIntent == null) {
                Logger.logInfo(LOG_TAG, "editIntent is null...");
                try {
                    ToastUtils.showToastRes(this, StringRes.aT);
                } catch (Throwable throwable) {
                    Logger.logException(LOG_TAG, throwable);
                }
                finish();
                return;
            }
            checkProtocolThenLaunch(editIntent);
        }
    }

    /**
     * Returns null when AppTools cannot move the incoming data into the editor intent.
     */
    private Intent buildEditIntent(Intent intent) {
        Intent editIntent = new Intent(this, EditActivity.class);

        boolean success = AppTools.handleIncomingIntent(intent, editIntent, mActivity);
        if (!success) {
            Logger.logInfo(LOG_TAG, "wrapExternalActionData is fail...");
            return null;
        }
        return editIntent;
    }

    private void handleCurrentIntent() {
        handleExternalIntent(this.getIntent());
    }

    // 存储权限控制
    private void requestPermissionsIfNecessary() {
        // On API 23 to 29 without storage permission, the intent is handled only after the prompt;
        // otherwise it is handled at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && PermissionUtils.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            handleCurrentIntent();
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activity_export_edit;
    }

    @Override
    protected void initData(Bundle saved) {

    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logWarning("ymc_test", "EditExportActivity onActivityResult=" + requestCode);
        // Result 200 launches the stored editIntent, and 100 or 300 finish; any other result
        // leaves the activity open.
        if (requestCode == 243) {
            if (resultCode == 200) {
                launchEditor(editIntent);
            } else if (resultCode == 100
                    || resultCode == 300) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        Logger.logInfo(LOG_TAG, "onCreate...");
        requestPermissionsIfNecessary();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logInfo(LOG_TAG, "onNewIntent...");
        // A new intent is handled directly, without the permission check that onCreate performs.
        handleExternalIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                // An empty grantResults array counts as a denial; the dialog's dismiss listener
                // then finishes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handleCurrentIntent();
                } else {
                    // 请开启存储权限
                    AppTools.showConfirmDialog(this, null, getString(StringRes.ds),
                            null, null, getString(StringRes.eb), null, new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            }, false);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}

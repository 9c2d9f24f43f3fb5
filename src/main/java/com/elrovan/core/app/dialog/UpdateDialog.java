/*
 * Shows a centred prompt that cannot be cancelled when the installed version code is below the
 * app_version_code config value. With the default of 1, any installed code of 1 or more counts as
 * latest. The button opens the store page but leaves the dialog open.
 */
package com.elrovan.core.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.draderia.autoeditor.config.ConfigStores;
import com.elrovan.core.util.AppUtils;

import snapix.photoeditor.photoretouch.editingapps.R;

public class UpdateDialog extends BaseDialog {
    public UpdateDialog(Context context) {
        super(context);
    }

    public static void showIfNeeded(Activity activity) {
        try {
            // For example, an installed code of 12 against a config value of 15 gives false here,
            // so the dialog is shown.
            boolean isLatestVersion = AppUtils.getVersionCode(activity) >= ConfigStores.getPrefsStore().getInt("app_version_code", 1);
            boolean needUpdate = !isLatestVersion;
            if (!needUpdate) return;
            UpdateDialog dialog = new UpdateDialog(activity);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.i0).setOnClickListener(this::onUpdateClicked);
    }

    private void onUpdateClicked(View view) {
        AppUtils.openStore(getContext(), getContext().getPackageName());
    }

    @Override
    protected boolean isCancelable() {
        // The back key cannot close it. BaseDialog's constructor reads this value when it builds
        // the dialog.
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cw;
    }
}

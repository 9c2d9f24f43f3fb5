/*
 * Asks the user to rate the app. tryShow checks a config switch and a stored flag. The rating
 * banner's callback stores the flag, then either shows a toast or opens the store page, and
 * dismisses the dialog in both cases. Any rating sets the flag, so after that tryShow no longer
 * shows the dialog.
 */
package com.elrovan.core.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.draderia.autoeditor.config.ConfigStores;
import com.elrovan.core.app.PhotoPrefs;
import com.elrovan.core.app.RateBannerView;
import com.elrovan.core.util.AppUtils;

import snapix.photoeditor.photoretouch.editingapps.R;

public class RateDialog extends BaseDialog {

    /**
     * Read only by the close handler. It is assigned after super(), so initView cannot see it, but
     * clicks happen later and do see it.
     */
    private boolean finishOnClose = false;

    public RateDialog(Context context, boolean finishOnClose) {
        super(context);
        this.finishOnClose = finishOnClose;
    }

    public static boolean tryShow(Context context, boolean finishOnClose) {
        // A true config value turns the dialog off whatever the stored flag says.
        if (ConfigStores.getPrefsStore().getBoolean("all_disable_rate", false)) {
            return false;
        }
        try {
            if (!hasUserRated()) {
                new RateDialog(context, finishOnClose).show();
                return true;
            }
        } catch (Exception e) {
            // Failures while building or showing, such as a context that is not an Activity, are
            // logged, and the method reports that nothing was shown.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasUserRated() {
        return PhotoPrefs.getInstance().getBoolean("user_has_rate", false);
    }

    public static void markUserRated() {
        PhotoPrefs.getInstance().putBoolean("user_has_rate", true);
    }


    @Override
    protected void initView(View root) {
        root.findViewById(R.id.gf).setOnClickListener(this::onCloseClicked);
        ((RateBannerView) root.findViewById(R.id.a74)).setCallback(this::onRated);
    }

    private void onCloseClicked(View view) {
        try {
            dismiss();
            if (finishOnClose) {
                ((Activity) getContext()).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRated(int rating) {
        markUserRated();
        // A rating below 4, for example 3, gets a short toast and no store link. A rating of 4 or
        // more opens the store listing for this package.
        if (rating < 4) {
            Toast.makeText(getContext(), R.string.uj, Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        AppUtils.openStore(getContext(), getContext().getPackageName());
        dismiss();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cs;
    }
}

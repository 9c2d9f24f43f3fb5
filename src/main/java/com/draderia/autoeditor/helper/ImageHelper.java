/*
 * Static helpers for start-up and export. load starts StartInitManager's init; initTask and
 * initTask2Cam call waitForTask for MTSDKInitTask and then reset the pending flag, and only
 * initTask also runs the pending setup asynchronously. addWatermark draws a semi-transparent logo
 * into the bitmap's bottom-right corner in place. It skips this for premium users, while the
 * session ad flag is available, or when the photo_watermark preference (default true) is off.
 */
package com.draderia.autoeditor.helper;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.appad.rewarded.SessionAdFlag;
import com.draderia.autoeditor.init.StartInitManager;
import com.draderia.autoeditor.init.tasks.MTSDKInitTask;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.PhotoPrefs;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ImageHelper {
    public static void load(Application application) {
        StartInitManager.getInstance(application).startInit();
    }

    public static void addWatermark(Bitmap bitmap) {
        try {
            if (CoreConfig.getInstance().isPremium()||SessionAdFlag.INSTANCE.isAvailable()){
                return;
            }
            if (!PhotoPrefs.getInstance().getBoolean("photo_watermark", true)) {
                return;
            }
            // The mark is a sixth of the bitmap width and keeps the logo's aspect; the right and
            // bottom margins are both 70/3000 of the width. On a 3000-pixel-wide bitmap that gives
            // a 500-pixel mark with 70-pixel margins. Canvas needs a mutable bitmap and throws
            // otherwise, which the catch below absorbs.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Canvas canvas = new Canvas(bitmap);
            Bitmap mark = BitmapFactory.decodeResource(AIApplication.getInstance().getResources(), R.drawable.as5);
            int markWidth = (int) (width / 6f);
            int markHeight = (int) ((float) (mark.getHeight() * markWidth) / mark.getWidth());
            float right = (float) width * 70 / 3000;
            float bottom = (float) width * 70 / 3000;

            Bitmap scaledMark = Bitmap.createScaledBitmap(mark, markWidth, markHeight, false);
            Paint paint = new Paint();
            // An alpha of 210 out of 255 keeps the image faintly visible through the logo.
            paint.setAlpha(210);
            paint.setAntiAlias(true);
            canvas.drawBitmap(scaledMark, (float) width - markWidth - right, (float) height - markHeight - bottom, paint);
            scaledMark.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the preference, so it can return true even when addWatermark would skip because
     * of premium or the ad flag.
     */
    public static boolean isEnableWatermark() {
        return PhotoPrefs.getInstance().getBoolean("photo_watermark", true);
    }

    public static void initTask() {
        StartInitManager.getInstance(AIApplication.getInstance()).waitForTask(MTSDKInitTask.class);
        StartInitManager.getInstance(AIApplication.getInstance()).resetPendingFlag();
        StartInitManager.getInstance(AIApplication.getInstance()).runPendingSetupAsync();
    }

    public static void initTask2Cam() {
        StartInitManager.getInstance(AIApplication.getInstance()).waitForTask(MTSDKInitTask.class);
        StartInitManager.getInstance(AIApplication.getInstance()).resetPendingFlag();
    }
}

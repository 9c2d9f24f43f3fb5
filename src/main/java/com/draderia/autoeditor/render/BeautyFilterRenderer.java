/*
 * Applies a parsed filter configuration to a native bitmap through a FaceEffectFilter and writes
 * the output back into the same bitmap. applyBeauty derives the config and the alpha from a filter
 * bean. applyFilterData builds the filter at the bitmap's size, queues the work, and blocks the
 * caller on a latch until the output callback releases it. The filter is quit after the wait,
 * whether it ended normally or by interrupt.
 */
package com.draderia.autoeditor.render;

import android.text.TextUtils;

import com.draderia.autoeditor.facefilter.FaceEffectFilter;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.library.common.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.parse.FilterData;
import org.dallator.parse.FilterDataHelper;
import org.dallator.render.ColorAdjustRender;

public class BeautyFilterRenderer {
    private static String TAG = "d";

    /**
     * Does nothing for a null bean or an empty config path. The alpha is stored as a percentage,
     * so 70 becomes 0.7f.
     */
    public static void applyBeauty(final NativeBitmap oriBitmap, FaceData faceData, final FilterBean filterBean) {
        if (filterBean == null || TextUtils.isEmpty(filterBean.getFilterConfigPath())) {
            return;
        }
        applyFilterData(oriBitmap, faceData, FilterDataHelper.parserFilterData(filterBean.getFilterConfigPath()), filterBean.getFilterAlpha() / 100.0f);
    }


    /**
     * A null bitmap is logged and skipped. The first queued task hands the bitmap's image to the
     * filter. The second releases the previous output and installs a callback that replaces
     * oriBitmap's image and counts down the latch.
     */
    private static void applyFilterData(final NativeBitmap oriBitmap, FaceData faceData, FilterData mFilterConfig, float mFilterAlpha) {
        if (oriBitmap == null) {
            Logger.logInfo(TAG, "doFilterBeauty oriBitmap is null.");
            return;
        }
        Logger.logWarning(TAG, "doFilterBeauty start.");

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        ColorAdjustRender mColorAdjustRender = new ColorAdjustRender();
        final FaceEffectFilter facefilter = new FaceEffectFilter(oriBitmap.getWidth(), oriBitmap.getHeight(), mColorAdjustRender, mFilterConfig, mFilterAlpha);
        facefilter.setFaceData(faceData);

        facefilter.queueTask(params -> facefilter.setInputBitmap(oriBitmap.getImage(), true));


        facefilter.queueTask(params -> {
            facefilter.releaseOutput();
            facefilter.setCallback(bitmap -> {
                oriBitmap.setImage(bitmap);
                countDownLatch.countDown();
            });
        });

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag, then falls through to quit the filter even if no output
            // was written.
            Thread.currentThread().interrupt();
        }

        facefilter.quit();

        Logger.logWarning(TAG, "doFilterBeauty filterGLSurface onDestroy.");
        Logger.logWarning(TAG, "doFilterBeauty end.");
    }
}

/*
 * Picks a still-picture size for a requested aspect ratio from the camera's candidate list, and
 * looks up a configured default picture size for an aspect ratio. pickPictureSize gets an optional
 * cap for the ratio through pickSizeForRatio. It then remembers one exact-ratio candidate and one
 * near-ratio candidate, and returns the near one only when it is larger in both dimensions.
 * pickDefaultSize needs setSizeTable to have been called first; pickPictureSize also runs without
 * a table, with no cap.
 */
package org.dallator.library.camera.strategy;

import java.util.List;
import java.util.Map;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.setting.PictureRatioValue;
import org.dallator.library.camera.setting.RatioKey;
import org.dallator.library.camera.setting.SizeValue;
import org.dallator.library.camera.config.PictureSizeConfig;
import org.dallator.library.camera.util2.StrategyLog;

public class PictureSizeStrategy extends BaseStrategy {

    /**
     * Injected through setSizeTable; while it is null, pickSizeForRatio reports no cap.
     */
    private PictureSizeConfig sizeTable;

    /**
     * 返回与设置的预览长宽比对应的目标拍照尺寸
     * note:
     * 如果未配置拍照尺寸, 返回NULL
     *
     * @return 配置的拍照尺寸，不存在返回NULL
     */
    private SizeValue pickSizeForRatio(final float ratio) {
        if (sizeTable == null) {
            return null;
        }
        // The table is keyed by aspect ratio; findFirstValue gets a matcher that compares each
        // key's ratio with the requested one through FloatUtils.almostEqual.
        Map<RatioKey, SizeValue> expectSizeList = sizeTable.queryExpectSizes(getPrimaryName(), getFallbackName());
        SizeValue targetSize = findFirstValue(expectSizeList, new KeyMatcher<RatioKey>() {
            @Override
            public boolean matches(RatioKey key) {
                return FloatUtils.almostEqual(key.getRatio(), ratio);
            }
        });

        // A missing entry, or one with a zero or negative side, counts as no cap, so the caller
        // never receives an unusable size.
        if (targetSize == null || targetSize.getWidth() <= 0 || targetSize.getHeight() <= 0) {
            return null;
        }

        return targetSize;
    }

    /**
     * 选择最优的拍照尺寸
     * note:
     * 1. 判断拍照尺寸比例是否与当前预览尺寸一致，一致加入备选
     * 2. 在备选中选出在预览长宽下设置中最大值的拍照尺寸
     *
     * @param candidate   拍照尺寸列表
     * @param picSizeRate 当前预览尺寸比例
     * @return 选出的最优拍照尺寸
     */
    public MTCamera.CameraResult pickPictureSize(List<MTCamera.CameraResult> candidate, float picSizeRate) {
        if (candidate == null) {
            return null;
        }

        MTCamera.CameraResult optPictureSize = null;
        MTCamera.CameraResult optPictureSizeDiff = null;

        // Null when there is no table, no entry or an unusable entry; every exact-ratio candidate
        // then falls to the else branch below.
        final SizeValue maxSize = pickSizeForRatio(picSizeRate);
        for (int i = 0; i < candidate.size(); i++) {
            MTCamera.CameraResult size = candidate.get(i);
            float v = size.width / (float) size.height;
            float diff = v - picSizeRate;
            // An exact match accepted by the cap ends the search. Otherwise each later exact match
            // replaces the earlier one, so the last exact match in list order is kept.
            if (Math.abs(diff) < 2e-05f) {
                if (maxSize != null && maxSize.matches(size.width, size.height, new SizeValue.MinSizeMatcher())) {
                    optPictureSize = size;
                    break;
                } else {
                    optPictureSize = size;
                }
            }
            // Because the break above skips this test, an accepted exact match is never copied
            // into the near-ratio slot.
            if (Math.abs(diff) < 0.05f) {
                optPictureSizeDiff = size;
            }
        }

        if (StrategyLog.isDebugEnabled()) {
            StrategyLog.debug("CameraPictureSizeStrategy", "StrategyKey  pickPictureSize optPictureSize = " + optPictureSize + " optPictureSizeDiff=" + optPictureSizeDiff);
        }

        // Example for 4:3 (1.3333) with no cap: 1920x1440 is the exact match, and 4000x2992 (ratio
        // 1.3369, off by 0.0036) is the last near match. It is wider and taller, so 4000x2992 is
        // returned; one larger in only one dimension would lose.
        if (optPictureSize != null) {
            if (optPictureSizeDiff != null && optPictureSizeDiff.width > optPictureSize.width && optPictureSizeDiff.height > optPictureSize.height) {
                return optPictureSizeDiff;
            } else {
                return optPictureSize;
            }
        }
        return optPictureSizeDiff;
    }

    /**
     * 根据相机指定的比例获取配置表中最优的拍照尺寸
     *
     * @return 最优拍照尺寸
     */
    public PictureRatioValue pickDefaultSize(MTCamera.AspectRatio ratio) {
        final float mRatio = ratio.getRatio();
        final Map<RatioKey, PictureRatioValue> preferentialRatio = sizeTable.queryPreferentialRatios(getPrimaryName(), getFallbackName());
        if (preferentialRatio == null || preferentialRatio.isEmpty()) {
            return null;
        }

        // The first key only supplies a type and subtype. RatioKey.fromDefault builds the default
        // key from them, and findValue gets that key together with the ratio matcher.
        RatioKey sampleKey = preferentialRatio.keySet().iterator().next();
        PictureRatioValue defaultSize = findValue(preferentialRatio, RatioKey.fromDefault(sampleKey.getType(), sampleKey.getSubtype()), new KeyMatcher<RatioKey>() {
            @Override
            public boolean matches(RatioKey key) {
                return FloatUtils.almostEqual(key.getRatio(), mRatio);
            }
        });

        if (defaultSize == null || defaultSize.getWidth() <= 0 || defaultSize.getHeight() <= 0) {
            return null;
        }

        return defaultSize;
    }

    public void setSizeTable(PictureSizeConfig table) {
        this.sizeTable = table;
    }
}

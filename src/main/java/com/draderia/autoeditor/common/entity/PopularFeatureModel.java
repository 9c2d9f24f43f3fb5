/*
 * Builds a display model, made of title, video and content resource ids plus a router path, from a
 * feature name.
 */
package com.draderia.autoeditor.common.entity;

import android.text.TextUtils;

import com.elrovan.core.CoreDimenRes;
import com.elrovan.core.StringRes;

public class PopularFeatureModel {
    public int titleRes;
    public int videoRaw;
    public int contentRes;
    public String router;

    /**
     * Matches name exactly against "reshape" and "smooth" with TextUtils.equals, which accepts
     * null; any other name, null included, returns null, so callers must check the result. Each
     * matching call builds a new model.
     */
    public static PopularFeatureModel buildModle(String name) {
        if (TextUtils.equals("reshape", name)) {
            PopularFeatureModel model = new PopularFeatureModel();
            model.titleRes = StringRes.reshape_title;
            model.videoRaw = CoreDimenRes.reshape_video;
            model.contentRes = StringRes.reshape_content;
            model.router = "/ReshapeFragment";
            return model;
        } else if (TextUtils.equals("smooth", name)) {
            PopularFeatureModel model = new PopularFeatureModel();
            model.titleRes = StringRes.smooth_title;
            model.videoRaw = CoreDimenRes.smooth_video;
            model.contentRes = StringRes.smooth_content;
            model.router = "/SmoothFragment";
            return model;
        }
        return null;
    }
}

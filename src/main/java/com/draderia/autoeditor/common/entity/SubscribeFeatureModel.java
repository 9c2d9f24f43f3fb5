/*
 * Serializable record of one subscription feature with public, mutable fields. subscribeType
 * starts at 3 in every instance unless it is assigned later.
 */
package com.draderia.autoeditor.common.entity;

import java.io.Serializable;

public class SubscribeFeatureModel implements Serializable {

    public String icon;
    public String title;
    public String video;
    public String content;
    public int subscribeType = 3;

    public SubscribeFeatureModel(String icon, String title, String video, String content) {
        this.icon = icon;
        this.title = title;
        this.video = video;
        this.content = content;
    }
}

/*
 * Serializable record of one new-feature entry: an int index plus public string fields for
 * display, media, routing and event naming, with no logic.
 */
package com.draderia.autoeditor.common.entity;

import java.io.Serializable;

public class NewFeatureModel implements Serializable {
    public String key;

    public int index;

    public String icon;

    public String video;

    public String router;

    public String title;

    public String content;

    public String name;

    public String eventName;
}

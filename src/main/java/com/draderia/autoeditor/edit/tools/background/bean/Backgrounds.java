/*
 * Serializable list of background entries, together with a version string for that list.
 */
package com.draderia.autoeditor.edit.tools.background.bean;

import java.io.Serializable;
import java.util.List;

public class Backgrounds implements Serializable {

    public String version;
    public List<BackgroundBean> backgrounds;

    private static final long serialVersionUID = 5168944586824582754L;
}

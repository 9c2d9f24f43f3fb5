/*
 * Serializable record of one background entry, an int id plus a display name, with toString()
 * printing both.
 */
package com.draderia.autoeditor.edit.tools.background.bean;

import java.io.Serializable;

public class BackgroundBean implements Serializable {
    /**
     * Reserved id values for the none (-1) and custom (-100) cases.
     */
    public static final int BACKGROUND_ID_NONE = -1;
    public static final int BACKGROUND_ID_CUSTOM = -100;

    public int id;
    public String name;

    private static final long serialVersionUID = 1574926303707303317L;

    @Override
    public String toString() {
        return "BackgroundBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}

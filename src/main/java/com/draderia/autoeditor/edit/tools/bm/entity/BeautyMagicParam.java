/*
 * Serializable container pairing a version string with the list of per-effect settings it
 * describes.
 */
package com.draderia.autoeditor.edit.tools.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BeautyMagicParam implements Serializable {

    private static final long serialVersionUID = -6899466769344399070L;
    public String version;
    public ArrayList<BeautyMagicEffectParam> beautyMagicParams;

}

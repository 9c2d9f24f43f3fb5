/*
 * Mutable holder for a single integer smooth preset value.
 */
package com.draderia.autoeditor.edit.smooth.bean;

public class SmoothPresetValue {

    public int value;

}

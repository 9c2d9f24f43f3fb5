package com.draderia.autoeditor.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Settings check box for "save the original photo too"; its owner reads and writes the value through
 * ImageConfig.
 */
public class SaveOriginalCheckBox extends AppCompatCheckBox {

    public SaveOriginalCheckBox(Context context) {
        super(context);
    }

    public SaveOriginalCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

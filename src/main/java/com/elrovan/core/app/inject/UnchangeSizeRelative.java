/*
 * A RelativeLayout that replaces any size it is given with a fixed width and height taken from two
 * dimension resources.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import snapix.photoeditor.photoretouch.editingapps.R;

public class UnchangeSizeRelative extends RelativeLayout {

    public UnchangeSizeRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Each dimension is truncated to whole pixels, and the params object passed in is changed
        // in place.
        params.width = (int) getResources().getDimension(R.dimen.vg);
        params.height = (int) getResources().getDimension(R.dimen.q5);
        super.setLayoutParams(params);
    }

}

/*
 * A CardView that replaces any size it is given with a square whose side is the R.dimen.vb
 * dimension.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import snapix.photoeditor.photoretouch.editingapps.R;

public class UnChangeSizeCard extends CardView {
    public UnChangeSizeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        // The cast truncates the pixel value, for example 120.6 becomes 120, and the params object
        // passed in is changed in place.
        int d = (int) getResources().getDimension(R.dimen.vb);
        params.width = d;
        params.height = d;
        super.setLayoutParams(params);
    }
}

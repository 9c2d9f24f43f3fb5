/*
 * Fragment showing one full-bleed image at the top of a purchase dialog, with the drawable id
 * taken from its arguments.
 */
package com.draderia.autoeditor.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

public class PurchaseTopImageFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs arguments to be set. If the key is missing the id is 0, which is not a valid
        // resource, so getDrawable throws Resources.NotFoundException.
        int resId = getArguments().getInt("purchase_dialog_top_res_id", 0);
        View view = inflater.inflate(LayoutRes.fragment_purchase_top, container, false);
        ImageView image = (ImageView) view.findViewById(IdRes.iv_top_image);
        image.setImageDrawable(getResources().getDrawable(resId));
        // CENTER_CROP fills the view and keeps the aspect ratio, cutting off whatever overflows.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }
}

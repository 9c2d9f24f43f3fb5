/*
 * Shows one image by passing an arbitrary model object to Glide, with R.drawable.cj shown if the
 * load fails. The object lives in a plain field that newInstance fills through setData before the
 * fragment is shown.
 */
package com.elrovan.core.app.payui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.callerix.editor.binding.ImageCardBinding;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ImageFragment extends Fragment {

    private ImageCardBinding binding;
    private Object data;

    public static ImageFragment newInstance(Object data) {
        ImageFragment fragment = new ImageFragment();
        fragment.setData(data);
        return fragment;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and its root becomes the fragment's view.
        binding = ImageCardBinding.inflate(inflater);
        return binding.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The load happens here because binding.image exists only after onCreateView.
        super.onViewCreated(view, savedInstanceState);
        ((RequestBuilder) Glide.with(this)
                .load(data)
                .error(R.drawable.cj))
                .into(binding.image);
    }
}

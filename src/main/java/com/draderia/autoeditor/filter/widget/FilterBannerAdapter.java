/*
 * Gives a ViewPager one full-size image page for each filter bean. The constructor creates every
 * ImageView and hands it to Glide, which loads the bean's preview resource with a placeholder and
 * a thumbnail pass at 85% size. instantiateItem and destroyItem only attach and detach those same
 * views, and each page's key object is its view.
 */
package com.draderia.autoeditor.filter.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class FilterBannerAdapter extends PagerAdapter {
    private final ArrayList<FilterBean> filterBeans;
    private final List<ImageView> imageViews = new ArrayList<>();

    public FilterBannerAdapter(ArrayList<FilterBean> filterBeans, Context context) {
        this.filterBeans = filterBeans;
        initImageView(context);
    }

    private void initImageView(Context context) {
        // A null or empty list builds no views, matching getCount returning 0.
        if (filterBeans == null || filterBeans.isEmpty()) return;
        for (FilterBean bean : filterBeans) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
            RequestBuilder requestBuilder = Glide.with(context)
                    .load(bean.getPreviewRes())
                    .thumbnail(0.85f);

            ((RequestBuilder) requestBuilder.placeholder(R.drawable.ak8))
                    .into(imageView);
        }

    }


    @Override
    public int getCount() {
        return filterBeans == null ? 0 : filterBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by the view itself, which instantiateItem returns.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imageViews.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached, so the same instance is attached again when the page comes
        // back.
        container.removeView(imageViews.get(position));
    }
}

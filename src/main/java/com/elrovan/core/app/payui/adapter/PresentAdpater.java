/*
 * A ViewPager2 adapter that creates one ImageFragment per element of the supplied list and passes
 * that element to it; a null list gives zero pages.
 */
package com.elrovan.core.app.payui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.elrovan.core.app.payui.view.ImageFragment;

import java.util.List;

public class PresentAdpater extends FragmentStateAdapter {
    private final List<Object> datas;

    public PresentAdpater(@NonNull FragmentActivity fragmentActivity, List<Object> datas) {
        super(fragmentActivity);
        this.datas = datas;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return ImageFragment.newInstance(this.datas == null ? null : datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}

/*
 * Hosts the function store as tabs over a ViewPager. On view creation it builds four page
 * fragments, hands them to FunctionStoreAdapter on the child fragment manager and links the
 * TabLayout to the pager. The presenter field is set only from outside, through setMPresenter or
 * direct assignment; the component never creates one, and onDestroy forwards to it only when one
 * is present.
 */
package com.draderia.autoeditor.edit.mykit;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.draderia.autoeditor.edit.mykit.store.FunctionStorePresenter;
import com.draderia.library.common.ui.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class FunctionStoreComponent extends BaseFragment {
    public FunctionStorePresenter mPresenter;

    @Override public int getLayoutRes() {
        return R.layout.ih;
    }

    @Override public void initWidgets() {

    }

    @Override public void initData(Bundle savedInstanceState, Bundle bundle) {

    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (mPresenter == null) return;
        mPresenter.onDestroy();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.qj);
        // The pages are nested fragments, so they are owned by the child fragment manager rather
        // than the activity's.
        FunctionStoreAdapter adapter = new FunctionStoreAdapter(getChildFragmentManager(),
                createFunctionPagerFragments());
        ViewPager viewPager = view.findViewById(R.id.atd);
        viewPager.setAdapter(adapter);
        // This is called after setAdapter, so the tab layout builds its tabs from the adapter's
        // pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    private List<FunctionStorePagerFragment> createFunctionPagerFragments() {
        // The order sets page position: retouch, tools, makeup and filter are added as 0 to 3, so
        // each position equals its page's type constant; for example, position 3 is the filter
        // page.
        List<FunctionStorePagerFragment> functionStorePagerFragments = new ArrayList<>();
        functionStorePagerFragments.add(
                FunctionStorePagerFragment.Companion.newFragment(FunctionStorePagerFragment.FUNCTION_STORE_TYPE_RETOUCH));
        functionStorePagerFragments.add(
                FunctionStorePagerFragment.Companion.newFragment(FunctionStorePagerFragment.FUNCTION_STORE_TYPE_TOOLS));
        functionStorePagerFragments.add(
                FunctionStorePagerFragment.Companion.newFragment(FunctionStorePagerFragment.FUNCTION_STORE_TYPE_MAKEUP));
        functionStorePagerFragments.add(
                FunctionStorePagerFragment.Companion.newFragment(FunctionStorePagerFragment.FUNCTION_STORE_TYPE_FILTER));
        return functionStorePagerFragments;
    }

    public final FunctionStorePresenter getMPresenter() {
        return mPresenter;
    }

    public final void setMPresenter(FunctionStorePresenter functionStorePresenter) {
        mPresenter = functionStorePresenter;
    }
}

/*
 * Pager adapter that serves a caller-built list of store page fragments by position, with the page
 * count equal to the list size.
 */
package com.draderia.autoeditor.edit.mykit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FunctionStoreAdapter extends FragmentPagerAdapter {
    private final List<FunctionStorePagerFragment> functionStorePagerFragments;

    public FunctionStoreAdapter(FragmentManager fragmentManager,
            List<FunctionStorePagerFragment> functionStorePagerFragments) {
        super(fragmentManager);
        // The list is kept as given, so getFunctionStorePagerFragments returns that same instance
        // to callers.
        this.functionStorePagerFragments = functionStorePagerFragments;
    }

    //获取每个Fragment
    @Override public Fragment getItem(int position) {
        return functionStorePagerFragments.get(position);
    }

    //获取fragment的总数
    @Override public int getCount() {
        return functionStorePagerFragments.size();
    }

    public final List<FunctionStorePagerFragment> getFunctionStorePagerFragments() {
        return functionStorePagerFragments;
    }
}

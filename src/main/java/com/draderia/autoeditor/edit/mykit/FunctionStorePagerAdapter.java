/*
 * Pages a caller-supplied list of FunctionStorePagerFragment instances through a
 * FragmentPagerAdapter: the page count is the list size and each position returns the fragment at
 * that index. The list is held by reference, so changes made through getFragments or by the caller
 * change what the adapter reports.
 */
package com.draderia.autoeditor.edit.mykit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public final class FunctionStorePagerAdapter extends FragmentPagerAdapter {

    private final List<FunctionStorePagerFragment> fragments;

    public final List<FunctionStorePagerFragment> getFragments() {
        return this.fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        return (Fragment)this.fragments.get(index);
    }

    public FunctionStorePagerAdapter( FragmentManager fragmentManager,  List<FunctionStorePagerFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }
}

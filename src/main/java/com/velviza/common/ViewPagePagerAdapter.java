package com.velviza.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter of the record view page tabs (tablets). The fragments and their titles are given
 * as two parallel lists: the title at index i belongs to the page at index i.
 */
public class ViewPagePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * @param fragmentManager - child fragment manager of the view page.
     * @param fragments - the tab pages, in tab order.
     * @param titles - the tab titles, in the same order as the pages.
     */
    public ViewPagePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null page list counts as no pages.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page without a matching title shows none.
        if (titles != null && position < titles.size()) {
            return titles.get(position);
        }
        return null;
    }
}

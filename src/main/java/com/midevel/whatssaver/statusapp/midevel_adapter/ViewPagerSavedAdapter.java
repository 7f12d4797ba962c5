/*
 * Feeds a ViewPager from two parallel lists that addTabs fills together, so the title and fragment
 * at an index always match.
 */
package com.midevel.whatssaver.statusapp.midevel_adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of titled fragments, in the order they are added; TabLayout takes the titles.
 */
public class ViewPagerSavedAdapter extends FragmentPagerAdapter {
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public ViewPagerSavedAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Tabs should be added before the adapter is set on the pager, or the pager must be told that
     * the data changed.
     */
    public void addTabs(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is read by position, so it comes from the same addTabs call as the fragment at
        // that position.
        return titles.get(position);
    }
}

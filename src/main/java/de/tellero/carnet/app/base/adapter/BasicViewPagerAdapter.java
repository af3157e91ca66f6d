/*
 * Backs a ViewPager with fragments that callers add in order and can clear; page i is the i-th
 * added fragment.
 */
package de.tellero.carnet.app.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class BasicViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();

    public BasicViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public final void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }

    public final void clearFragments() {
        fragmentList.clear();
    }

    @Override
    public final Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public final int getItemPosition(Object object) {
        int pos = super.getItemPosition(object);
        // The inherited getItemPosition returns POSITION_UNCHANGED, which is negative, so this
        // yields POSITION_NONE; the pager then destroys and recreates its pages on
        // notifyDataSetChanged and picks up a cleared and refilled list.
        return pos > 0 ? pos : POSITION_NONE;
    }

    @Override
    public final int getCount() {
        return fragmentList.size();
    }
}

/*
 * Supplies the six debug pages to a ViewPager. Each fragment is built once and kept in
 * fragmentCache, so the page title, the pager and the refresh call all use the same instance.
 * getPageTitle and getItem both go through createFragment, so whichever is asked first builds the
 * fragment.
 */
package com.calldorado.android.ui.debugDialogItems;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.data.DebugItemList;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.DebugFragmentBase;
import com.calldorado.android.ui.debugDialogItems.debugFragments.NetworkFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.OverviewCalldoradoFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.ServerFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.SettingsDebugFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.StatsFragment;

public class DebugPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fragments go in with add and come back out by position through hasIndex and get.
     * DebugActivity's tab loop asks for positions 0 to 5 in order, so they are built in that
     * order.
     */
    public DebugItemList fragmentCache = new DebugItemList();

    public DebugPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Asking for a title builds and caches the fragment if it is not there yet.
        return createFragment(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public final DebugFragmentBase createFragment(int position) {

        if (fragmentCache.hasIndex(position)) {
            CalldoradoLog.debug("Ooj", "Fragment exists, returning it");
            return fragmentCache.get(position);
        }

        CalldoradoLog.debug("Ooj", "Fragment does not exists, making new");
        DebugFragmentBase fragment = null;
        // Positions 0 to 5 map to Overview, Ads, Server, Stats, Settings and Network, and each
        // label is passed to newInstance. Any other position leaves fragment null, and that null
        // is cached and returned.
        switch (position) {
            case 0:
                fragment = OverviewCalldoradoFragment.newInstance("Overview");
                break;
            case 1:
                fragment = AdFragment.newInstance("Ads");
                break;
            case 2:
                fragment = ServerFragment.newInstance("Server");
                break;
            case 3:
                fragment = StatsFragment.newInstance("Stats");
                break;
            case 4:
                fragment = SettingsDebugFragment.newInstance("Settings");
                break;
            case 5:
                fragment = NetworkFragment.newInstance("Network");
                break;
        }

        fragmentCache.add(fragment);
        return fragment;
    }


    @Override
    public int getCount() {
        // Must stay in step with the switch cases in createFragment and the six-tab loop in
        // DebugActivity.
        return 6;
    }
}

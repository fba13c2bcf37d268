/*
 * Shows a six-page debug screen. A ViewPager fed by DebugPagerAdapter sits in a white full-screen
 * RelativeLayout, and action-bar tabs mirror its pages both ways. Picking a tab moves the pager.
 * Changing the page selects the matching tab and calls refresh on that page's cached fragment. The
 * launching intent can open a given tab, and can also show a toast naming a provider and the time
 * of its network error.
 */
package com.calldorado.android.ui.debugDialogItems;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;

public class DebugActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public static boolean isActive = false;

    public ActionBar actionBar;
    public DebugPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();

        viewPager = new ViewPager(this);
        // FragmentPagerAdapter attaches its fragments under the pager's view id, so the pager
        // needs one. generateViewId supplies an id that is not used by other generated ids.
        viewPager.setId(View.generateViewId());

        pagerAdapter = new DebugPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step with swipes. createFragment returns the cached
                // instance for a known position, so refresh reaches the fragment that is on
                // screen.
                actionBar.setSelectedNavigationItem(position);
                pagerAdapter.createFragment(position).refresh();
            }
        });

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setHomeButtonEnabled(false);

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {

            }
        };

        // The count of 6 matches DebugPagerAdapter.getCount. Reading each title creates and caches
        // the fragments in position order, 0 to 5.
        for (int i = 0; i < 6; i++) {
            actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(tabListener));
        }


        // The root fills the window so the pager, added as its only child, gets the whole screen.
        RelativeLayout table = new RelativeLayout(this);
        table.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        table.setBackgroundColor(Color.WHITE);
        table.addView(viewPager);
        setContentView(table);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // DEEPLINK_TAB_KEY picks a page index, with 0 as the default. For example, 5 opens the
        // Network page.
        if (getIntent() != null && viewPager != null) {

            if (getIntent().hasExtra("DEEPLINK_TAB_KEY")) {
                viewPager.setCurrentItem(getIntent().getIntExtra("DEEPLINK_TAB_KEY", 0));
            }

            // The toast appears only when both the provider name and the timestamp extras are
            // present.
            if (getIntent().hasExtra("DEEPLINK_PROVIDER_FAIL_KEY") && getIntent().hasExtra("DEEPLINK_TIMESTAMP_KEY")) {

                // The millisecond timestamp is formatted as hours and minutes in the device's
                // default time zone.
                String s = new SimpleDateFormat("HH:mm").format(getIntent().getLongExtra("DEEPLINK_TIMESTAMP_KEY", 0));
                String toastStr = "Network error from " + getIntent().getStringExtra("DEEPLINK_PROVIDER_FAIL_KEY") + " at " + s;
                Toast.makeText(this, toastStr, Toast.LENGTH_LONG).show();
            }
        }
    }
}

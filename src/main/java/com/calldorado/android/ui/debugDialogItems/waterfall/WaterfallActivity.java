/*
 * Debug screen that shows one ViewPager page per ad zone and lets the toolbar menu add, remove,
 * clear or jump to zones through list dialogs. The pager adapter's zones list is the shared state:
 * the menu dialogs replace or edit it, and each page's profile listener writes into the zone
 * object it was made for. On pause that list is serialized to the "calldorado.banners"
 * preferences. The ad container then reparses its zones from the same key.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;


import com.ralnezo.calleridspeaker.R;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.AdContainer;
import com.calldorado.android.ui.debugDialogItems.waterfall.fragment_zones.ZoneFragment;
import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdZone;
import com.calldorado.data.AdZoneList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WaterfallActivity extends AppCompatActivity {

  public static final String TAG = WaterfallActivity.class.getSimpleName();
  /**
   * Created in onCreate and read by every menu action and by onPause, so those run only after
   * onCreate has finished.
   */
  public WaterfallPagerAdapter adapter;
  public ViewPager viewPager;
  /**
   * Can be null, so both onCreate and onPause check it before use.
   */
  public AdContainer adContainer;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cdo_activity_waterfall);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    adContainer = CalldoradoApplication.getInstance(this).getAdContainer();

    SharedPreferences adBannerPrefs =
        getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE);

    JSONArray retrievedAdZones = null;

    try {
      // Text that does not parse is caught here and leaves retrievedAdZones null, which is what
      // fromJson then receives.
      retrievedAdZones = new JSONArray(adBannerPrefs.getString("adZones", ""));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    AdZoneList adZoneList = AdZoneList.fromJson(retrievedAdZones);
    CalldoradoLog.info(TAG, "Loading this adZoneList = " + adZoneList.toString());
    viewPager = (ViewPager) findViewById(R.id.activity_waterfall_vp);
    int viewPagerId = R.id.activity_waterfall_vp;

    AdZoneList saveTheseZones = new AdZoneList();

    // With no container or no zones, the pager starts with zero pages. Otherwise only zones whose
    // name contains "interstitial" or equals the business-bottom name are kept, so
    // "aftercall_exit_interstitial" stays and any other banner zone is dropped.
    if ((adContainer != null) && (adContainer.getAdZones() != null)) {
      for (AdZone zone : adContainer.getAdZones()) {
        if (zone.name.contains("interstitial")
            || zone.name.equals("completed_in_phonebook_business_bottom")) {
          saveTheseZones.add(zone);
        }
      }
    }

    adapter = new WaterfallPagerAdapter(this, getSupportFragmentManager(), saveTheseZones,
        viewPagerId);
    viewPager.setAdapter(adapter);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.cdo_waterfall_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_add_zone) {

      // The five fixed names are the only zones this screen can add.
      final ArrayList<String> allPossibleZones = new ArrayList<String>();
      allPossibleZones.add("completed_in_phonebook_business_bottom");
      allPossibleZones.add("aftercall_enter_interstitial");
      allPossibleZones.add("aftercall_exit_interstitial");
      allPossibleZones.add("settings_enter_interstitial");
      allPossibleZones.add("settings_exit_interstitial");

      ArrayList<String> alreadyAddedZones = new ArrayList<String>();
      for (AdZone zone : adapter.zones) {
        alreadyAddedZones.add(zone.name);
      }
      // removeAll drops every name already on a page, so each zone is offered at most once. With
      // all five present the dialog list is empty.
      allPossibleZones.removeAll(alreadyAddedZones);

      final AlertDialog dialog = new AlertDialog.Builder(this).create();
      LayoutInflater inflater = getLayoutInflater();
      View viewToLoad = inflater.inflate(R.layout.cdo_list, null);
      dialog.setView(viewToLoad);
      dialog.setTitle("Add zone");

      ListView listView = viewToLoad.findViewById(R.id.listView1);

      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
          android.R.layout.simple_list_item_1, allPossibleZones);

      listView.setAdapter(arrayAdapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          AdZoneList zones = adapter.zones;
          // Appends to the adapter's own list object, so updateZones receives a non-empty list and
          // skips its clearing branch.
          zones.add(new AdZone(allPossibleZones.get(position)));
          adapter.updateZones(zones);
          // The index is one past the last page. ViewPager clamps it to the last page, so with
          // three zones after the add, item 3 lands on page 2, the new zone.
          viewPager.setCurrentItem(adapter.zones.size());

          if (!adapter.zones.isEmpty()) {
            // Re-enables the buttons that clearing all zones disabled. This cast expects every
            // fragment held by the manager to be a ZoneFragment.
            for (Fragment f : adapter.fragmentManager.getFragments()) {
              if (((ZoneFragment) f).fab != null) {
                ((ZoneFragment) f).fab.setEnabled(true);
              }
            }
          }

          dialog.dismiss();
        }
      });

      dialog.show();
      return true;
    }

    if (id == R.id.action_remove_zone) {

      final ArrayList<String> allPossibleZones = new ArrayList<String>();

      // Names are listed in page order, so a dialog position maps to the matching zone name.
      for (AdZone zone : adapter.zones) {
        allPossibleZones.add(zone.name);
      }
      final AlertDialog dialog = new AlertDialog.Builder(this).create();
      LayoutInflater inflater = getLayoutInflater();
      View viewToLoad = inflater.inflate(R.layout.cdo_list, null);
      dialog.setView(viewToLoad);
      dialog.setTitle("Remove zone");

      ListView listView = viewToLoad.findViewById(R.id.listView1);

      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
          android.R.layout.simple_list_item_1, allPossibleZones);

      listView.setAdapter(arrayAdapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          AdZoneList zones = adapter.zones;
          String zoneToRemove = allPossibleZones.get(position);
          CalldoradoLog.debug(TAG, "removing zone: " + zoneToRemove);
          // The zone with that name is looked up and removed from the same list object the adapter
          // holds.
          zones.remove(zones.getZone(zoneToRemove));
          adapter.updateZones(zones);
          dialog.dismiss();
        }
      });

      dialog.show();
      return true;
    }

    if (id == R.id.action_remove_all) {

      final ArrayList<String> allPossibleZones = new ArrayList<String>();
      // The single entry acts as a confirmation; only tapping it clears the zones.
      allPossibleZones.add("Remove all zones!!!");

      final AlertDialog dialog = new AlertDialog.Builder(this).create();
      LayoutInflater inflater = getLayoutInflater();
      View viewToLoad = inflater.inflate(R.layout.cdo_list, null);
      dialog.setView(viewToLoad);
      dialog.setTitle("Remove all");

      ListView listView = viewToLoad.findViewById(R.id.listView1);

      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
          android.R.layout.simple_list_item_1, allPossibleZones);

      listView.setAdapter(arrayAdapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          // Moves to the first page before the list is emptied, so the pager is not left on a page
          // index that no longer exists.
          viewPager.setCurrentItem(0);
          // An empty list makes updateZones clear each page's profile list and disable its button
          // before the zones are swapped.
          adapter.updateZones(new AdZoneList());
          dialog.dismiss();
        }
      });

      dialog.show();
      return true;
    }

    if (id == R.id.action_search) {

      final ArrayList<String> allPossibleZones = new ArrayList<String>();
      for (AdZone zone : adapter.zones) {
        allPossibleZones.add(zone.name);
      }
      final AlertDialog dialog = new AlertDialog.Builder(this).create();
      LayoutInflater inflater = getLayoutInflater();
      View viewToLoad = inflater.inflate(R.layout.cdo_list, null);
      dialog.setView(viewToLoad);
      dialog.setTitle("Go to zone..");

      ListView listView = viewToLoad.findViewById(R.id.listView1);

      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
          android.R.layout.simple_list_item_1, allPossibleZones);

      listView.setAdapter(arrayAdapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The dialog list was built from adapter.zones in order, so the tapped position equals
          // the page index.
          viewPager.setCurrentItem(position);
          dialog.dismiss();
        }
      });

      dialog.show();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public interface OnProfileSelectedListener {

    /**
     * Gets called when the profile list of a zone has been changed
     * @param adp the zone's new profile list
     */
    void onProfileSelected(AdProfileList adp);
  }

  /**
   * Supplies one ZoneFragment per zone in zones; the activity replaces that list through
   * updateZones.
   */
  public static final class WaterfallPagerAdapter extends FragmentPagerAdapter {

    public AdZoneList zones;
    public FragmentManager fragmentManager;

    public WaterfallPagerAdapter(WaterfallActivity activity, FragmentManager fm, AdZoneList zones,
        int position) {
      super(fm);
      this.zones = zones;
      this.fragmentManager = fm;
    }

    // Number of pages
    @Override
    public final int getCount() {
      return zones.size();
    }

    // Page title
    @Override
    public final CharSequence getPageTitle(int position) {
      // Returns a placeholder title when there are no zones, instead of indexing into an empty
      // list.
      if (zones.size() == 0) {
        return "make zone";
      }
      return zones.get(position).name;
    }

    // Page fragment
    @Override
    public final Fragment getItem(int position) {
      // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
      // page's item id.
      ZoneFragment fragment = newInstance(position);
      return fragment;
    }

    @Override
    public long getItemId(int position) {
      // FragmentPagerAdapter tags fragments by this id. Keying on the zone object keeps a zone's
      // fragment attached to that zone after other pages are added or removed.
      return System.identityHashCode(zones.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
      // Every page is reported as changed, so notifyDataSetChanged rebuilds all pages and the
      // shifted positions after an add or remove show correctly.
      return POSITION_NONE;
    }

    public final void updateZones(AdZoneList saveTheseZones) {
      if (saveTheseZones.isEmpty()) {
        for (Fragment fr : fragmentManager.getFragments()) {
          ZoneFragment f = ((ZoneFragment) fr);
          if (f.recyclerAdapter != null) {
            RecyclerListAdapter reAdapter = f.recyclerAdapter;
            // Removing index 0 total times empties the list. With total = 4 the range notice then
            // covers items 0 to 3.
            int total = reAdapter.adProfiles.size();
            if (total > 0) {
              CalldoradoLog.debug("RecyclerListAdapter", "Clearing size is " + total);
              for (int i = 0; i < total; i += 1) {
                reAdapter.adProfiles.remove(0);
              }
              // Notify that we have eliminated all items
              reAdapter.notifyItemRangeRemoved(0, total);
            }
            f.recyclerAdapter.notifyDataSetChanged();
            f.fab.setEnabled(false);
          } else {
            CalldoradoLog.debug(ZoneFragment.TAG,
                "Can't clear adapter since its null");
          }
        }
      }
      // Callers that pass adapter.zones itself leave the reference unchanged. The clear-all path
      // swaps in a new list object.
      this.zones = saveTheseZones;
      // Tell the pager and the registered observers that the pages changed
      // The pager's own observer is notified first, then every registered observer.
      notifyDataSetChanged();
    }

    private ZoneFragment newInstance(final int position) {

      // The bundle stays empty; the zone and its profile list reach the fragment through the
      // fields set just below.
      Bundle args = new Bundle();

      ZoneFragment f = new ZoneFragment();

      f.setArguments(args);
      f.adZone = zones.get(position);
      f.adProfileListForZone = zones.get(position).adProfileList;

      // The zone is fixed when the fragment is made. A profile change is written into
      // that zone, and is saved with the rest in onPause.
      final AdZone zone = zones.get(position);
      f.adProfileListener = new OnProfileSelectedListener() {
        @Override
        public void onProfileSelected(AdProfileList adp) {
          zone.adProfileList = adp;
        }
      };
      return f;
    }
  }

  @Override
  public void onPause() {

    // This is the same object the dialogs and profile listeners edited, so every change since
    // onCreate is saved.
    AdZoneList savedThese = adapter.zones;

    CalldoradoLog.info(TAG, "Saving this adZoneList = " + savedThese.toString());

    SharedPreferences adBannerPrefs =
        getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE);
    SharedPreferences.Editor adBannerPrefsEditor;
    adBannerPrefsEditor = adBannerPrefs.edit();

    // String concatenation turns a null result from toJson into the text "null".
    adBannerPrefsEditor.putString("adZones",
        AdZoneList.toJson(this, savedThese) + "");
    // commit returns only after the write completes, before the container re-reads the same key
    // below.
    adBannerPrefsEditor.commit();

    if (adContainer != null) {
      // Reload the container's zones from the saved preferences
      SharedPreferences containerPrefs =
          adContainer.context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE);
      JSONArray reloadedAdZones = null;
      String savedZones = containerPrefs.getString("adZones", null);
      try {
        reloadedAdZones = new JSONArray(savedZones);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // The container gets a freshly parsed list rather than this activity's list object, so later
      // edits on this screen reach it only through the next save.
      adContainer.adZones = AdZoneList.fromJson(reloadedAdZones);
      CalldoradoLog.info("AdContainer", "reloadAdZoneList ");
      System.gc();
    }

    // The framework's onPause runs last, after the zones are saved and the container is updated.
    super.onPause();
  }


}

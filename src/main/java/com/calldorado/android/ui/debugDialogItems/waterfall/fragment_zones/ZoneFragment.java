/*
 * Shows one ad zone's provider list in a reorderable RecyclerView, with a floating button that
 * adds providers. The fragment is created first. The zone, its profile list and an optional
 * listener are then set on the public fields, and BaseZoneFragment.onCreateView runs initViews.
 * initViews builds the list adapter around the current profile list and attaches an
 * ItemTouchHelper for swipe and drag. Each pick in the add dialog appends a profile to that shared
 * list. It then refreshes the adapter, writes the list back into the zone and reports it to the
 * listener.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall.fragment_zones;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.debugDialogItems.waterfall.OnStartDragListener;
import com.calldorado.android.ui.debugDialogItems.waterfall.RecyclerListAdapter;
import com.calldorado.android.ui.debugDialogItems.waterfall.SwipeDragCallback;
import com.calldorado.android.ui.debugDialogItems.waterfall.WaterfallActivity;
import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdProfileModel;
import com.calldorado.data.AdZone;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class ZoneFragment extends BaseZoneFragment {

    public static final String TAG = ZoneFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public FloatingActionButton fab;
    public ItemTouchHelper touchHelper;
    public RecyclerListAdapter recyclerAdapter;
    /**
     * The adapter receives this exact list when the view is built, and the add dialog appends to
     * it, so it must be non-null by the time a provider is picked.
     */
    public AdProfileList adProfileListForZone;

    /**
     * Optional; when set, it receives the zone's updated list after every addition.
     */
    public WaterfallActivity.OnProfileSelectedListener adProfileListener;

    /**
     * Must be set before the button is tapped, because its name decides which provider list the
     * dialog offers.
     */
    public AdZone adZone;

    @Override
    public final View initViews(View view) {

        SwipeDragCallback swipeDragCallback;
        recyclerView = view.findViewById(R.id.content_waterfall_rc_view);

        fab = view.findViewById(R.id.fab);
        fab.setEnabled(true);
        // Both states map to the same orange, so the button shows that color whether it is merely
        // enabled or pressed.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, //enabled
                new int[]{android.R.attr.state_pressed}  //pressed
        };
        int[] colors = new int[]{
                ContextCompat.getColor(this.getContext(), R.color.cdo_orange),
                ContextCompat.getColor(this.getContext(), R.color.cdo_orange)
        };

        ColorStateList myList = new ColorStateList(states, colors);
        fab.setBackgroundTintList(myList);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items;
                final String[] itemNames;
                // Case-insensitive substring test: a zone named, say, "AfterCallInterstitial" gets
                // the interstitial provider list, and any other name gets the default list.
                if (adZone.name.toLowerCase().contains("interstitial")) {
                    items = getResources().getStringArray(R.array.interstitial_items);
                    // A final copy is kept so the item-click listener below can read the chosen
                    // name by position.
                    itemNames = items;
                } else {
                    items = getResources().getStringArray(R.array.default_items);
                    itemNames = items;
                }


                final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                View dialogView = getLayoutInflater().inflate(R.layout.cdo_list, null);
                dialog.setView(dialogView);
                dialog.setTitle("Add provider");
                ListView listView = dialogView.findViewById(R.id.listView1);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_list_item_1, items);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                        // Without an adapter the pick is not recorded, but the dialog still closes
                        // and the snackbar still reports it as added.
                        if (recyclerAdapter != null) {
                            //interstitial zones get interstitial profiles
                            if (adZone.name.toLowerCase().contains("interstitial")) {
                                AdProfileModel profile = new AdProfileModel(itemNames[position]);
                                // Profiles added to interstitial zones are tagged with this ad
                                // type, while the other branch leaves the model's own default
                                // type.
                                profile.adType = "INTERSTITIAL";
                                adProfileListForZone.add(profile);
                            } else {
                                //default ui profile
                                adProfileListForZone.add(new AdProfileModel(itemNames[position]));
                            }
                            // The adapter already holds this same list, so this assignment mainly
                            // guarantees it. notifyDataSetChanged then redraws every row, not just
                            // the new one.
                            recyclerAdapter.adProfiles = adProfileListForZone;
                            recyclerAdapter.notifyDataSetChanged();
                            // The zone's list is replaced by the fragment's list, so the zone and
                            // the adapter share one list from here on.
                            adZone.adProfileList = adProfileListForZone;
                            if (adProfileListener != null) {
                                adProfileListener.onProfileSelected(adZone.adProfileList);
                            }
                            CalldoradoLog.debug(TAG, adZone.toString());
                        }
                        dialog.dismiss();
                        // The snackbar is anchored to the tapped button's view, because the dialog
                        // has just been dismissed.
                        Snackbar.make(v, itemNames[position] + " added",
                                Snackbar.LENGTH_SHORT).show();
                    }
                });

                dialog.show();
            }
        });

        //setup RecyclerView adapter
        recyclerAdapter = new RecyclerListAdapter(getContext(), adProfileListForZone, new OnStartDragListener() {
            @Override
            public final void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                touchHelper.startDrag(viewHolder);
            }
        }, 0);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //handles swipe and drag
        swipeDragCallback = new SwipeDragCallback(recyclerAdapter);
        touchHelper = new ItemTouchHelper(swipeDragCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        return view;
    }

    @Override
    public String toString() {
        return "ZoneFragment{" + "recyclerView=" + recyclerView + ", touchHelper=" + touchHelper + ", recyclerAdapter=" + recyclerAdapter + ", adProfileListForZone=" + adProfileListForZone + ", adZone=" + adZone + ", adProfileListener=" + adProfileListener + '}';
    }

    @Override
    public final int getLayoutId() {
        return R.layout.cdo_fragment_zone;
    }

}

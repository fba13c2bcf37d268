/*
 * Builds, entirely in code, a debug screen for the local analytics store and its dispatch
 * scheduling, wrapped in a scroll view. buildView first captures the context and client config,
 * then creates every view and assigns the TextView fields that the button handlers write into
 * later. "Get all stats" reads per-name rows from the stats database, "Send Stats" builds a batch
 * only to report its size before triggering dispatch, and "Generate" inserts 6000 synthetic
 * events. The status lines and checkbox states are read once, when the view is built. Each
 * checkbox change is written both to the in-memory config and to a saved preference.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.os.Bundle;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import java.util.concurrent.Future;

import com.calldorado.analytics.EventBatch;
import com.calldorado.analytics.StatEvent;
import com.calldorado.analytics.StatsCommunicationService;
import com.calldorado.analytics.StatsDatabase;
import com.calldorado.analytics.StatsHelper;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.debugDialogItems.DebugItem;
import com.calldorado.android.ui.debugDialogItems.DebugUtils;
import com.calldorado.util.SyncHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StatsFragment extends DebugFragmentBase
{

    /**
     * Stores the title in the argument bundle under "title"; getTitle below ignores it and always
     * returns "Stats".
     */
    public static StatsFragment newInstance(String title) {
        StatsFragment fragment = new StatsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resolves to "StatsFragment" and tags this screen's own log lines, while database work logs
     * under StatsDatabase.TAG.
     */
    public static final String logTag = StatsFragment.class.getSimpleName();

    /**
     * Set at the start of buildView and shared by every click and check handler built there.
     */
    public Context context;
    /**
     * The TextViews are created inside buildView, after the buttons that write to them; the
     * handlers rely on buildView having finished before any click arrives.
     */
    public TextView localStatsText;
    public TextView allEventsText;
    public TextView statsSizeText;
    public TextView memoryText;
    public TextView lastSentText;
    public TextView workStatusText;
    public ClientConfig config;

    @Override
    public int getLayoutRes()
    {
        // Returns -1 instead of a layout id, because buildView constructs the whole view tree
        // itself.
        return -1;
    }

    @Override
    public String getTitle()
    {
        return "Stats";
    }

    @Override
    public View buildView(final View view)
    {
        // Captured once per build, so every handler uses the context that was current when the
        // view was created.
        context = getContext();
        config = CalldoradoApplication.getInstance(context)
                .getClientConfig();

        LinearLayout statsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        statsLayout.setOrientation(LinearLayout.VERTICAL);
        statsLayout.setLayoutParams(params);

        // getAllStats
        Button getAllStats = new Button(context);
        getAllStats.setText("Get all stats");
        getAllStats.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Resets the header first, so a failed or empty query still leaves a fresh label
                // rather than the previous listing.
                allEventsText.setText("All events listed: \n");
                allEventsText.setTextColor(Color.BLACK);

                StatsDatabase statsDb = StatsDatabase.getInstance(context);

                CalldoradoLog.debug(StatsDatabase.TAG, "testGetCountedEvents");
                Cursor cursor = null;
                SQLiteDatabase readableDatabase;
                try
                {
                    readableDatabase = statsDb.getReadableDatabase();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CalldoradoLog.error(StatsDatabase.TAG, e.toString());
                    readableDatabase = null;
                }
                // If opening the database failed, readableDatabase is null and rawQuery throws;
                // the catch logs that and cursor stays null, so the listing ends up empty and the
                // total is 0.
                try
                {
                    // Each result row is read as a name in column 0 and a number in column 1; that
                    // number is later summed with Integer.parseInt.
                    cursor = readableDatabase.rawQuery(statsDb.countEventsQuery, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CalldoradoLog.error(StatsDatabase.TAG, e.toString());
                }

                ArrayList<DebugItem> afters = new ArrayList<>();
                if (cursor != null)
                {
                    try
                    {
                        if (cursor.moveToFirst())
                        {
                            do
                            {
                                afters.add(new DebugItem(cursor.getString(0), cursor.getString(1)));
                                CalldoradoLog.debug(StatsDatabase.TAG, "cursor.getString(0) = " + cursor.getString(0));
                                CalldoradoLog.debug(StatsDatabase.TAG, "cursor.getString(1) = " + cursor.getString(1));
                            } while (cursor.moveToNext());
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CalldoradoLog.error(StatsDatabase.TAG, e.toString());
                    }
                    finally
                    {
                        // Runs even when reading a row throws, so the cursor and the database
                        // helper are closed after every non-null query result.
                        cursor.close();
                        statsDb.close();
                    }
                }

                // Sums column 1 only over the rows actually shown, so it is not a total of the
                // whole table once there are many rows.
                int totalStats = 0;
                if (!afters.isEmpty())
                {
                    // The header is cleared only when rows exist; with no rows it stays and the
                    // total shows 0.
                    allEventsText.setText("");
                    int count = 0;
                    for (DebugItem entry : afters)
                    {
                        // count is incremented before the check, so the loop stops on the 100th
                        // row: 150 rows give 99 lines displayed and 99 values summed.
                        count++;
                        if (count >= 100) break;
                        allEventsText.append("\n " + entry.title + " " + entry.value);

                        totalStats += Integer.parseInt(entry.value);
                    }
                }


                localStatsText.setText("Current local stats: " + totalStats);
            }
        });
        statsLayout.addView(getAllStats);

        // SEND STATS
        Button statsPush = new Button(context);
        statsPush.setText("Send Stats");
        statsPush.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view)
            {
                CalldoradoLog.debug(logTag, "send stats pressed");
                StatsDatabase statsDb = StatsDatabase.getInstance(context);

                // Get memory info
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // availMem gives the system's currently available memory in bytes, measured at the
                // moment of the click.
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                long usableMemorySize = memoryInfo.availMem;
                int rowLimit = CalldoradoApplication.getInstance(context).getClientConfig().getRowLimit();
                // Uses 80% of that figure as the memory budget for the batch; for example,
                // 1,000,000,000 bytes gives 800,000,000, and Math.round on a double returns a
                // long.
                long memoryToUse = Math.round(usableMemorySize * 0.8);

                // This batch is used only for the size display, the logs and the toast; it is not
                // passed to triggerDispatch, which receives only the context and a source label.
                EventBatch eventBatch = statsDb.buildBatch(memoryToUse, rowLimit);

                // memoryText receives the batch's JSON size in bytes (platform default charset)
                // and statsSizeText the available memory, replacing their initial labels.
                memoryText.setText("Stats send size: " + eventBatch.toJson().getBytes().length + " bytes");
                statsSizeText.setText("Available memory size: " + usableMemorySize + " bytes");

                CalldoradoLog.debug(logTag, "RowLimit = " + rowLimit);
                CalldoradoLog.debug(logTag, "Stats send = " + eventBatch.size());

                Toast.makeText(context, "Send-stat job enqueued for " + eventBatch.size() + " stats",
                        Toast.LENGTH_SHORT).show();
                // Dispatch is tagged with "Debug dialog" as its source; the handshake retry
                // follows the dispatch request.
                StatsCommunicationService.triggerDispatch(context, "Debug dialog");
                SyncHelper.retryHandshakeIfMissing(context, logTag);
            }
        });
        statsLayout.addView(statsPush);


        statsLayout.addView(createDivider());


        //Generate test stats
        Button generateStats = new Button(context);
        generateStats.setText("Generate 6000 random test stats");
        generateStats.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view)
            {
                CalldoradoLog.debug(logTag, "create stats pressed");
                StatsDatabase statsDb = StatsDatabase.getInstance(context);

                // All 6000 inserts run in this click handler, one insert call per event, before
                // the toast appears.
                for (int i = 0; i < 6000; i++)
                {
                    int low = 5;
                    int high = 11;
                    // nextInt(6) returns 0 to 5, so r lies in 5..10 inclusive; for example, 0
                    // gives 5 and 5 gives 10.
                    int r = new Random().nextInt(high - low) + low;
                    // Each event gets a distinct name "Event i", the current time and r as its
                    // value string.
                    statsDb.insert(new StatEvent("Event " + i, System.currentTimeMillis(), "xxx", String.valueOf(r)));
                }

                Toast.makeText(context, "Created 6000 stats", Toast.LENGTH_SHORT).show();
            }
        });
        statsLayout.addView(generateStats);

        statsLayout.addView(createDivider());

        // Stats send size
        statsSizeText = new TextView(context);
        statsSizeText.setText("Stats send size:");
        statsSizeText.setTextColor(Color.BLACK);
        statsLayout.addView(statsSizeText);

        // Last event send
        lastSentText = new TextView(context);
        lastSentText.setTextColor(Color.BLACK);
        // Reads "last_stats_dispatch" with a default of 0 and formats it as a string; the line is
        // not updated after "Send Stats" is pressed.
        lastSentText.setText("Last stats sent at: " + DebugUtils.formatTime("" + PreferenceManager.getDefaultSharedPreferences(context).getLong("last_stats_dispatch", 0)));
        statsLayout.addView(lastSentText);

        TextView lastFrom = new TextView(context);
        lastFrom.setTextColor(Color.BLACK);
        // Shows an empty source when "last_work_manager_activator" was never saved.
        lastFrom.setText("Last stats sent from: " + PreferenceManager.getDefaultSharedPreferences(context)
                .getString("last_work_manager_activator", ""));
        statsLayout.addView(lastFrom);

        // Stats WorkManager status
        workStatusText = new TextView(context);
        workStatusText.setTextColor(Color.BLACK);

        String statusString = "";
        // The lookup runs on WorkManager's background executor; the result is read from the
        // future.
        WorkManager mWorkManager = WorkManager.getInstance(context);
        // Look up the "stats_verifier" work on the background executor
        Future<List<WorkInfo>> statuses = mWorkManager.getWorkInfosForUniqueWork("stats_verifier");
        try
        {
            // get() waits on this thread until WorkManager delivers the result; any exception is
            // printed and the status stays empty.
            List statusList = (List) statuses.get();
            // Only the first WorkInfo's state is shown; a null or empty list leaves the status
            // blank.
            if (statusList != null && statusList.size() > 0)
            {
                WorkInfo workInfo = (WorkInfo) statusList.get(0);
                statusString += "" + workInfo.getState().toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        workStatusText.setText("WorkManager status: " + statusString);
        statsLayout.addView(workStatusText);

        // Memory information
        memoryText = new TextView(context);
        memoryText.setTextColor(Color.BLACK);
        memoryText.setText("Available memory size:");
        statsLayout.addView(memoryText);

        statsLayout.addView(createDivider());

        // Dispatch every 15 min
        LinearLayout every15Min = new LinearLayout(getContext());
        every15Min.setOrientation(LinearLayout.HORIZONTAL);
        final CheckBox every15minCB = new CheckBox(getContext());
        // The initial state comes from the config; setting it before attaching the listener keeps
        // the listener from firing during setup.
        every15minCB.setChecked(config.isDispatchEvery15Min());

        every15minCB.setTextColor(Color.BLACK);
        // Both entries map to dark gray, so the box keeps the same dark gray tint whichever entry
        // applies; the same tint is repeated for every checkbox below.
        every15minCB.setButtonTintList(new ColorStateList(new int[][]{
                new int[]{0},
                new int[]{1}
        }, new int[]{
                Color.DKGRAY,
                Color.DKGRAY
        }));

        every15minCB.setText("Dispatch every 15 min");
        every15minCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                // The flag is saved through config.context's default preferences with apply(),
                // which writes asynchronously, while the WorkManager calls below use the
                // fragment's context.
                PreferenceManager.getDefaultSharedPreferences(config.context).edit().putBoolean("dispatchEvery15Min", checked).apply();
                // The "stats_verifier" work is cancelled; triggerUpdate schedules it again with
                // the new flag.
                WorkManager.getInstance(context).cancelUniqueWork("stats_verifier");
                StatsHelper.triggerUpdate(context);
            }
        });
        every15Min.addView(every15minCB);
        statsLayout.addView(every15Min);


        // ------------------------>Local stats number<---------------------------
        localStatsText = new TextView(context);
        statsLayout.addView(localStatsText);

        statsLayout.addView(createDivider());

        // ------------------------>Halt stats<---------------------------
        LinearLayout disableStats = new LinearLayout(getContext());
        disableStats.setOrientation(LinearLayout.HORIZONTAL);
        final CheckBox disableStatsCB = new CheckBox(getContext());
        // Mirrors the current halt setting from the config when the screen is built.
        disableStatsCB.setChecked(config.isHaltStats());

        disableStatsCB.setTextColor(Color.BLACK);
        disableStatsCB.setButtonTintList(new ColorStateList(new int[][]{
                new int[]{0},
                new int[]{1}
        }, new int[]{
                Color.DKGRAY,
                Color.DKGRAY
        }));

        disableStatsCB.setText("Halt stats");
        disableStatsCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                // Sets the in-memory field and saves it under the same key, so the running config
                // and the stored preference stay in step.
                config.debugHaltStats = checked;
                config.savePreference("debugHaltStats", checked);
            }
        });
        disableStats.addView(disableStatsCB);
        statsLayout.addView(disableStats);

        // Notification after stats
        LinearLayout notifyAfterStats = new LinearLayout(getContext());
        notifyAfterStats.setOrientation(LinearLayout.HORIZONTAL);
        final CheckBox notifyAfterStatsCB = new CheckBox(getContext());
        // Mirrors the current notification setting from the config when the screen is built.
        notifyAfterStatsCB.setChecked(config.isStatsNotifications());

        notifyAfterStatsCB.setTextColor(Color.BLACK);
        notifyAfterStatsCB.setButtonTintList(new ColorStateList(new int[][]{
                new int[]{0},
                new int[]{1}
        }, new int[]{
                Color.DKGRAY,
                Color.DKGRAY
        }));

        notifyAfterStatsCB.setText("Show sent notifications");
        notifyAfterStatsCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Same pattern as the halt box: the field is set, then saved under
                // "statsNotifications".
                config.statsNotifications = checked;
                config.savePreference("statsNotifications", checked);
            }
        });
        notifyAfterStats.addView(notifyAfterStatsCB);
        statsLayout.addView(notifyAfterStats);

        statsLayout.addView(createDivider());

        // Bypass stat time limit
        LinearLayout statTimeBypass = new LinearLayout(getContext());
        statTimeBypass.setOrientation(LinearLayout.HORIZONTAL);
        final CheckBox statTimeBypassCB = new CheckBox(getContext());
        // Reads the field directly rather than through a getter, unlike the other checkboxes.
        statTimeBypassCB.setChecked(config.bypassStatTime);

        statTimeBypassCB.setTextColor(Color.BLACK);
        statTimeBypassCB.setButtonTintList(new ColorStateList(new int[][]{
                new int[]{0},
                new int[]{1}
        }, new int[]{
                Color.DKGRAY,
                Color.DKGRAY
        }));

        statTimeBypassCB.setText("Bypass stat time limit");
        statTimeBypassCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                config.bypassStatTime = checked;
                // Only on checking: the in-memory interval becomes 0, while the saved
                // "statSendingInterval" is b, which is always 1 in this branch. Unchecking leaves
                // both intervals untouched and only stores false for bypassStatTime.
                if(checked) {
                    int b = checked ? 1 : 0;
                    config.statSendingInterval = 0;
                    config.savePreference("statSendingInterval", b);
                }
                config.savePreference("bypassStatTime", config.bypassStatTime);
            }
        });
        statTimeBypass.addView(statTimeBypassCB);
        statsLayout.addView(statTimeBypass);

        statsLayout.addView(createDivider());

        // Placed last in the layout and filled only by the "Get all stats" handler, which can list
        // up to 99 rows here.
        allEventsText = new TextView(context);
        allEventsText.setText("All events listed: \n");
        allEventsText.setTextColor(Color.BLACK);
        statsLayout.addView(allEventsText);

        // The finished vertical layout goes into a scroll view from DebugUtils, and that wrapper
        // is what the fragment returns.
        ViewGroup statsScrollView = DebugUtils.createScrollView(context);
        statsScrollView.addView(statsLayout);

        return statsScrollView;
    }

    /**
     * Does nothing, so the figures change only through the button handlers or when the view is
     * built again.
     */
    @Override
    public void refresh()
    {

    }
}

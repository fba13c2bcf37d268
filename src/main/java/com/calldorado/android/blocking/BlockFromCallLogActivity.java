/*
 * Shows up to 20 distinct recent calls from the device call log, newest first. onCreate builds the
 * whole screen in code: a header whose back icon finishes the activity, then a ListView driven by
 * CallLogAdapter. Calls with a missing or hidden number are skipped. Each remaining call becomes a
 * CallLogObject carrying its own type code, and duplicates are dropped by CallLogObject equality
 * before the list is handed to the adapter.
 */
package com.calldorado.android.blocking;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.data.AppConfig;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.HeaderView;
import com.calldorado.util.CalldoradoHelper;

import java.util.ArrayList;
import java.util.List;

public class BlockFromCallLogActivity extends Activity {

    /**
     * Null until onCreate finishes building the list.
     */
    public CallLogAdapter callLogAdapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final LinearLayout ll = new LinearLayout(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lp);

        ImageView iv = new ImageView(this);
        // The header is titled with the contact label, and its back callback closes the screen.
        HeaderView headerView = new HeaderView(this, null, true, false, false, false, iv, false, true, AppConfig.WeatherStringsProvider(this).contactLabel, new HeaderView.IconBackListener() {
            @Override
            public void onBackClicked() {
                CalldoradoLog.log("BlockFromCallLogActivity", "closing activity");
                finish();
            }
        });

        // Clearing translucency and letting the window draw the bar background lets
        // setStatusBarColor take effect, giving an opaque black status bar.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xFF000000);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CalldoradoHelper.dpToPx(56, this));
        headerView.setLayoutParams(headerParams);

        ll.addView(headerView);

        // The same match-parent params are reused for the list, which fills the space under the
        // 56dp header.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        List<CallLogObject> callLogList = new ArrayList<>();
        List<CallLogObject> uniqueCalls = new ArrayList<>();

        String[] columns = new String[]{
                "_id",
                "name",
                "date",
                "number",
                "type",
        };

        // Rows come newest first by date. A null cursor skips the loop, leaving an empty list.
        Cursor cursor = this.getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                columns,
                null,
                null,
                "date DESC");

        if (cursor != null) {
            CalldoradoLog.log("BlockFromCallLogActivity", "Cursor not null");
            cursor.getColumnIndex("_id");
            int numberCol = cursor.getColumnIndex("number");
            cursor.getColumnIndex("date");


            // These constants name the 'type' and 'name' columns requested above.
            int callTypeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
            int callNameIndex = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

            if (cursor.moveToFirst()) {
                // Looping stops at the end of the log or once 20 distinct calls are collected,
                // checked after each row.
                do {
                    String number = cursor.getString(numberCol);
                    CalldoradoLog.log("BlockFromCallLogActivity", "number = " + number);
                    boolean hidden = false;
                    // Empty numbers and the values -1 and -2, bare or in parentheses, count as
                    // hidden callers and are skipped.
                    if (number == null || number.length() == 0
                            || number.compareTo("-1") == 0 || number.compareTo("(-1)") == 0
                            || number.compareTo("-2") == 0 || number.compareTo("(-2)") == 0) {
                        CalldoradoLog.log("BlockFromCallLogActivity", "phone is hidden");
                        hidden = true;
                    } else {
                        CalldoradoLog.log("BlockFromCallLogActivity", "phone is not hidden");
                    }
                    if (!hidden) {
                        CalldoradoLog.log("BlockFromCallLogActivity", "Number not hidden");
                        // CallLogObject uses its own call type codes
                        int callType = 3;
                        switch (cursor.getInt(callTypeIndex)) {
                            case CallLog.Calls.OUTGOING_TYPE:
                                callType = 1;
                                break;
                            case CallLog.Calls.INCOMING_TYPE:
                                callType = 2;
                                break;
                            case CallLog.Calls.MISSED_TYPE:
                                callType = 0;
                                break;
                        }
                        String name = cursor.getString(callNameIndex);

                        CallLogObject callLogObject = new CallLogObject(name, callType, number);
                        callLogList.add(callLogObject);
                        // Each pass rescans all of callLogList and adds whatever uniqueCalls
                        // lacks, by CallLogObject.equals, so a repeated call keeps its first,
                        // newest position.
                        for (CallLogObject call : callLogList) {
                            if (!uniqueCalls.contains(call)) {
                                uniqueCalls.add(call);
                            }
                        }

                    }

                } while (cursor.moveToNext() && (uniqueCalls.size() < 20));
            }

            cursor.close();
        }


        // The raw list is replaced by the deduplicated one, and that list goes to the adapter.
        callLogList.clear();
        callLogList.addAll(uniqueCalls);

        CalldoradoLog.log("BlockFromCallLogActivity", "CallLogList size = " + callLogList.size());
        callLogAdapter = new CallLogAdapter(this, callLogList);

        final ListView list = new ListView(this);

        list.setLayoutParams(lp);

        list.setAdapter(callLogAdapter);
        ll.addView(list);

        // Background color comes from the application's color scheme.
        ll.setBackgroundColor(CalldoradoApplication.getInstance(this).getColorScheme().getBackgroundColor());
        setContentView(ll);
    }
}

/*
 * Backs a list of call-log entries in which each row shows the name, the number and a checkbox
 * that adds the number to the block database or removes it. Numbers are split into a national part
 * and a country code by splitNumberAndCode. A row counts as blocked when its national part equals
 * the phoneNumber of any loaded BlockObject. The adapter keeps its own copy of the blocked list,
 * loaded in the constructor. It creates a new BlockDbHandler and reloads that copy after every
 * insert or delete, so the next isBlocked check sees the change.
 */
package com.calldorado.android.blocking;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;
import com.calldorado.util.CountryCodeData;
import com.calldorado.util.CalldoradoHelper;

import java.util.List;
import java.util.Map;

public class CallLogAdapter extends BaseAdapter {

    /**
     * Rows come from this list in order; position doubles as the item id.
     */
    public List<CallLogObject> callLogs;
    /**
     * In-memory snapshot of the block table that isBlocked compares against; replaced after each
     * checkbox change.
     */
    public List<BlockObject> blockedNumbers;
    public Context context;
    public BlockDbHandler dbHandler;
    public static final int DEFAULT_INDEX = 0;

    public CallLogAdapter(Context context, List<CallLogObject> callLogs) {
        this.callLogs = callLogs;
        this.context = context;
        // Loaded once on construction, so blocks added elsewhere while the adapter lives are not
        // seen until a checkbox change reloads the list.
        dbHandler = new BlockDbHandler(context);
        blockedNumbers = dbHandler.loadBlockedNumbers();
    }

    @Override
    public int getCount() {
        return callLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return callLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns "national;code", the number unchanged when reading the SIM country throws, or null.
     * Prefixed numbers ('+', "00" or '(') are matched against every code in the shared map, and
     * the first match in the map's iteration order wins. If no code matches, the result is null.
     * Other numbers get the SIM country code appended. For example, "0045123" with code 45 gives
     * "123;45", and a local "5551234" with the SIM code 1 gives "5551234;1".
     */
    public static String splitNumberAndCode(Context context, String number) {
        // The code map is a static shared with the rest of the app and is filled lazily on first
        // use.
        if (CalldoradoHelper.countryZipCodes == null) {
            CountryCodeData countryZip = new CountryCodeData();
            CalldoradoHelper.countryZipCodes = countryZip.zipCodes;
        }

        String code;

        // Null or single-character input falls through and returns null.
        if (number != null && number.length() > 1) {
            if (number.charAt(0) == '+'
                    || number.substring(0, 2).equals("00")
                    || number.charAt(0) == '(') {

                for (Map.Entry<String, Integer> entry : CalldoradoHelper.countryZipCodes.entrySet()) {
                    code = entry.getValue() + "";

                    if (number.charAt(0) == '+'
                            && number.length() > code.length()
                            && number.substring(1, code.length() + 1).equals(code)) {
                        // '+' branch: with code 45, "+4512345678" checks substring(1, 3) = "45"
                        // and returns "12345678;45".
                        return number.substring(code.length() + 1) + ";" + code;

                    } else if (number.substring(0, 2).equals("00")
                            && number.length() > code.length() + 1
                            && number.substring(2, code.length() + 2).equals(code)) {
                        // "00" branch: skips two characters, so "0045123" returns "123;45".
                        return number.substring(code.length() + 2) + ";" + code;

                    } else if (number.charAt(0) == '('
                            && number.contains(")")
                            && number.length() > number.indexOf(')')
                            && number.substring(0, number.indexOf(')')).contains(code)) {
                        // Parenthesized branch: any code contained in the text before ')' matches,
                        // and the national part is everything after ')', so "(45)123" gives
                        // "123;45".
                        return number.substring(number.indexOf(')') + 1) + ";" + code;
                    }
                }

            } else {
                // If no SIM country is available the code stays empty, giving "number;" with a
                // trailing separator.
                String zipCode = "";
                if (CalldoradoHelper.getSimCountry(context) != null) {
                    try {
                        zipCode = CalldoradoHelper.getSimCountry(context).code;
                    } catch (NullPointerException e) {
                        // This path returns the bare number without ';', which isBlocked and the
                        // checkbox handler then treat as not blockable.
                        return number;
                    }
                }

                return number + ";" + zipCode;
            }
        }

        // Reached for null or too-short input, or for a prefixed number whose code matched nothing
        // in the map.
        return null;
    }

    /**
     * True when the national part of the number equals the phoneNumber of any loaded block entry.
     * The country code is ignored, and the loop checks every entry without stopping early.
     */
    public final boolean isBlocked(String number) {
        boolean returnBool;
        String splitNumber = splitNumberAndCode(context, number);

        if (splitNumber != null && !splitNumber.isEmpty()) {

            if (splitNumber.contains(";")) {
                // Plain split drops trailing empty strings, so "123;" yields just ["123"]; only
                // parts[0] is used here.
                String[] parts = splitNumber.split(";");
                returnBool = false;
                for (BlockObject blockObj : blockedNumbers) {
                    CalldoradoLog.debug("CallLogAdapter", "block number = " + blockObj.phoneNumber);
                    CalldoradoLog.debug("CallLogAdapter", "Call log number = " + number);
                    if (blockObj.phoneNumber.equals(parts[0])) {
                        returnBool = true;
                    }
                }
            } else {
                returnBool = false;
            }
        } else {
            returnBool = false;
        }
        return returnBool;
    }

    /**
     * Cached on each row view through setTag, so a recycled row skips building its layout again.
     */
    public class ViewHolderCallLog {
        public TextView nameView;
        public TextView numberView;
        public AppCompatCheckBox checkBox;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolderCallLog viewHolder = null;
        final CallLogObject callLog = (CallLogObject) getItem(position);

        // A new row is built only when there is no view to recycle; otherwise the holder is taken
        // from the tag and refilled below.
        if (view == null) {
            viewHolder = new ViewHolderCallLog();

            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getCardColor());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            XMLAttributes.getInstance(context);
            int horizontalPadding = CalldoradoHelper.dpToPx(16, context);
            XMLAttributes.getInstance(context);
            rowLayout.setPadding(horizontalPadding, 0, CalldoradoHelper.dpToPx(16, context), 0);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

            textParams.weight = 1.0f;

            LinearLayout textLayout = new LinearLayout(context);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            textParams.setMargins(0, CalldoradoHelper.dpToPx(10, context), 0, CalldoradoHelper.dpToPx(10, context));
            textLayout.setLayoutParams(textParams);

            TextView nameView = new TextView(context);
            // On first build, rows without a name hide the name view; the rebind code below
            // repeats this for recycled rows.
            if (callLog.name != null && !callLog.name.isEmpty()) {
                nameView.setText(callLog.name);
                nameView.setTextSize(18.0f);
                nameView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
                nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
            } else {
                nameView.setVisibility(View.GONE);
            }

            TextView numberView = new TextView(context);
            numberView.setText(callLog.number);
            numberView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());

            textLayout.addView(nameView);
            textLayout.addView(numberView);

            viewHolder.nameView = nameView;
            viewHolder.numberView = numberView;

            rowLayout.addView(textLayout);

            AppCompatCheckBox checkBox = new AppCompatCheckBox(context, null);

            // Both unchecked and checked states use the text color, so the tint does not change
            // when the box is toggled.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked}
                    },
                    new int[]{
                            CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(),
                            CalldoradoApplication.getInstance(context).getColorScheme().getTextColor()
                    }
            );
            checkBox.setButtonTintList(colorStateList);
            LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkboxParams.setMargins(CalldoradoHelper.dpToPx(10, context), 0, 0, 0);
            checkboxParams.gravity = Gravity.CENTER_VERTICAL;
            checkBox.setLayoutParams(checkboxParams);
            viewHolder.checkBox = checkBox;
            rowLayout.addView(checkBox);


            view = rowLayout;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderCallLog) view.getTag();
        }

        // The listener is replaced before setChecked below, so a recycled row's old listener
        // cannot act on the previous entry. setChecked then fires this new listener, but it does
        // nothing because the checked state already matches isBlocked.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    // Checking a row inserts only when the number is not already blocked and it
                    // splits into "national;code".
                    if (!isBlocked(callLog.number)) {
                        String number = splitNumberAndCode(context, callLog.number);

                        if (number != null && !number.isEmpty()) {

                            if (number.contains(";")) {
                                // The limit -1 keeps a trailing empty code, so "123;" gives
                                // ["123", ""] and parts[1] always exists.
                                String[] parts = number.split(";", -1);

                                // Reason 5 is stored when the call log has a non-empty name, and 2
                                // otherwise.
                                int int_blockreason = 2;
                                if (callLog.name != null && callLog.name.length() > 0) {
                                    int_blockreason = 5;
                                }

                                StatsReceiver.sendStatIfEnabled(context, "call_blocking_calllog_save", null);
                                BlockObject blockObject = new BlockObject(parts[1], parts[0], int_blockreason, callLog.name);
                                dbHandler.insertBlockObject(blockObject);
                                // A fresh handler and reload keep blockedNumbers in step with the
                                // database after the insert.
                                dbHandler = new BlockDbHandler(context);
                                blockedNumbers = dbHandler.loadBlockedNumbers();
                            }
                        }
                    }
                }

                // Unchecking deletes only a number that isBlocked currently reports as blocked.
                if (!isChecked) {

                    if (isBlocked(callLog.number)) {
                        String number = splitNumberAndCode(context, callLog.number);

                        if (number != null && !number.isEmpty()) {

                            if (number.contains(";")) {
                                String[] parts = number.split(";", -1);
                                StatsReceiver.sendStatIfEnabled(context, "call_blocking_calllog_delete", null);
                                // The delete object is built with reason 2 whatever reason was
                                // stored when the number was blocked.
                                BlockObject blockObject = new BlockObject(parts[1], parts[0], 2, callLog.name);
                                dbHandler.deleteBlockObject(blockObject);
                                dbHandler = new BlockDbHandler(context);
                                blockedNumbers = dbHandler.loadBlockedNumbers();
                            }
                        }
                    }
                }
            }
        });

        // The checked state is taken from the in-memory blocked list on every bind, not from the
        // old state of the recycled view.
        if (isBlocked(callLog.number)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }


        // Recycled rows must reset visibility, since a previous entry may have hidden or shown the
        // name view.
        if (viewHolder.nameView != null && callLog.name != null && (!callLog.name.isEmpty())) {
            viewHolder.nameView.setText(callLog.name);
            viewHolder.nameView.setVisibility(View.VISIBLE);

            viewHolder.nameView.setTextSize(18.0f);
            viewHolder.nameView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
            viewHolder.nameView.setTypeface(viewHolder.nameView.getTypeface(), Typeface.BOLD);

        } else {
            viewHolder.nameView.setVisibility(View.GONE);
        }
        if (viewHolder.numberView != null) {
            // Both branches set the number text, and the empty branch clears whatever a recycled
            // row showed before.
            if (callLog.number.length() > 0) {
                viewHolder.numberView.setText(callLog.number);
            } else {
                viewHolder.numberView.setText("");
            }
        }
        return view;
    }
}

/*
 * Shows the device's contacts in a searchable list for choosing numbers to block, and marks the
 * ones that already match stored block entries. onCreate builds the whole view tree in code
 * (header, search bar, title row, shadow strip and a loading overlay) and then starts a background
 * task. The task reads contacts off the main thread. Back on the main thread it removes
 * duplicates, sorts the contacts, compares each number with the entries loaded by BlockDbHandler,
 * and wraps the result in a BlockFromContactsAdapter shown in a ListView appended to the root. The
 * search bar filters through that adapter, which stays null until loading ends, so text typed
 * earlier is never applied.
 */
package com.calldorado.android.blocking;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.AppConfig;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.HeaderView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.util.CountryCodeData;
import com.calldorado.util.CalldoradoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlockFromContactsActivity extends Activity {

    public static final String logTag = BlockFromContactsActivity.class.getSimpleName();
    /**
     * Null until the contact-loading task finishes; the search watcher checks for null before it
     * filters.
     */
    public BlockFromContactsAdapter adapter;
    /**
     * Shown in onPreExecute and hidden again once the list is built; while GONE it takes no space,
     * so the ListView appended after it fills the rest of the screen.
     */
    public FrameLayout loadingOverlay;
    public LinearLayout rootLayout;
    /**
     * Assigned in createSearchLayout; the search TextWatcher reads it, and that only happens after
     * assignment because text can change only once the layout exists.
     */
    public SvgFontView clearSearchIcon;
    /**
     * Static, so it is filled on the first contact with a non-empty number and then shared by
     * later instances of this activity in the same process.
     */
    public static HashMap<String, Integer> numberPrefixMap;
    /**
     * Set just before the task starts; every timing log reports the milliseconds elapsed since
     * this moment.
     */
    public long startTimeMillis;

    /**
     * Resolves a dialing prefix through CalldoradoHelper.getCountryCodeFor, passing a lower-case
     * ISO country code. It uses the network country when the TelephonyManager reports one and the
     * configuration locale's country otherwise. The result is prepended to contact numbers and
     * compared with stored prefix+number strings, so its format must match the stored prefixes.
     */
    public static String getCountryPrefix(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String iso = null;
        // A missing TelephonyManager and an empty network ISO both fall through to the locale
        // lookup.
        if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
            iso = telephonyManager.getNetworkCountryIso().toUpperCase();
        }

        // return users network country if found
        if (iso != null) {
            return CalldoradoHelper.getCountryCodeFor(iso.toLowerCase());
        }

        // Will return users set country if network country not found
        iso = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
        if (iso != null) {
            return CalldoradoHelper.getCountryCodeFor(iso.toLowerCase());
        }

        // Will return US if nothing else found
        return CalldoradoHelper.getCountryCodeFor("us");
    }


    /**
     * Children are added to rootLayout in display order; the ListView is added last, by the task,
     * so it sits below the overlay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(layoutParams);

        // The back arrow only logs and finishes the activity; the title text comes from the
        // AppConfig strings.
        HeaderView headerView = new HeaderView(this, null, true,
                false, false, false, new ImageView(this), false,
                true, AppConfig.WeatherStringsProvider(this).headerTitle, new HeaderView.IconBackListener() {
            @Override
            public void onBackClicked() {
                CalldoradoLog.log(logTag, "closing activity");


                finish();
            }
        });

        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, so both flag changes must come before it.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.BLACK);

        int headerSize = CalldoradoHelper.dpToPx(56, BlockFromContactsActivity.this);
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerSize));

        rootLayout.addView(headerView);

        rootLayout.addView(createSearchLayout(BlockFromContactsActivity.this));

        rootLayout.addView(createHeaderLayout(BlockFromContactsActivity.this, AppConfig.WeatherStringsProvider(this).contactsHeaderText));

        rootLayout.addView(createShadowLayout(BlockFromContactsActivity.this));

        rootLayout.setBackgroundColor(CalldoradoApplication.getInstance(this).getColorScheme().getBackgroundColor());


        // The overlay covers the remaining height in translucent black and centres a spinner above
        // the loading text; it starts GONE and the task toggles it.
        loadingOverlay = new FrameLayout(this);
        LinearLayout.LayoutParams layoutParams3 =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        loadingOverlay.setBackgroundColor(Color.parseColor("#44000000"));
        loadingOverlay.setLayoutParams(layoutParams3);
        loadingOverlay.setVisibility(View.GONE);

        LinearLayout loadOverlayContent = new LinearLayout(this);


        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams5.gravity = Gravity.CENTER;

        loadOverlayContent.setLayoutParams(layoutParams5);
        loadOverlayContent.setGravity(Gravity.CENTER);
        loadOverlayContent.setOrientation(LinearLayout.VERTICAL);



        ProgressBar progressBar = new ProgressBar(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(params);

        loadOverlayContent.addView(progressBar);


        TextView loadingTxt = new TextView(this);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingTxt.setGravity(Gravity.CENTER);
        loadingTxt.setHint(AppConfig.WeatherStringsProvider(this).loadingHint);
        loadingTxt.setText(AppConfig.WeatherStringsProvider(this).loadingText);
        loadingTxt.setTextColor(CalldoradoApplication.getInstance(this).getColorScheme().getTextColor());
        loadOverlayContent.addView(loadingTxt, layoutParams1);

        loadingOverlay.addView(loadOverlayContent);

        rootLayout.addView(loadingOverlay);

        setContentView(rootLayout);

        startTimeMillis = System.currentTimeMillis();
        //Load data
        AsyncTask fetchContactsTask = new AsyncTask() {

            @Override
            protected void onPreExecute() {

                CalldoradoLog.log(logTag, "fetchContactsTask()   onPreExecute()  time1 = " + (System.currentTimeMillis()-startTimeMillis));
                loadingOverlay.setVisibility(View.VISIBLE);

                super.onPreExecute();
            }


            @Override
            protected ArrayList<CallLogObject> doInBackground(Object[] objects) {

                CalldoradoLog.log(logTag,"fetchContactsTask()   odoInBackground()");

                ArrayList<CallLogObject> callLogItems = new ArrayList<>();

                // A null result from ContactApi leaves the list empty rather than failing, which
                // ends in an empty ListView.
                List<Contact> contacts = ContactApi.getInstance().getContacts(BlockFromContactsActivity.this);
                if (contacts != null) {
                    for (Contact contact : contacts) {
                        // Each contact becomes a CallLogObject with its name and number and the
                        // constant 2 as the middle argument.
                        callLogItems.add(new CallLogObject(contact.name, 2, contact.number));
                    }
                }

                return callLogItems;
            }



            @Override
            protected void onPostExecute(Object contactItems) {

                ArrayList<CallLogObject> callLogItems = (ArrayList<CallLogObject>) contactItems;

                CalldoradoLog.log(logTag, "fetchContactsTask()   onPostExecute()     callLogItems.size() = " + callLogItems.size() + ",     time = " + (System.currentTimeMillis()-startTimeMillis));
                super.onPostExecute(contactItems);

                // Duplicates are removed according to CallLogObject's equals and hashCode; the
                // HashSet does not keep order, so sorting has to follow.
                Set<CallLogObject> uniqueSet = new HashSet<>();
                uniqueSet.addAll(callLogItems);

                List<CallLogObject> sortedList = new ArrayList<>();
                sortedList.clear();
                sortedList.addAll(uniqueSet);
                // Two sorts run in turn. The final order comes from
                // CallLogObject.COMPARATOR_BY_NAME, and because Collections.sort is stable,
                // entries that comparator treats as equal keep the order left by this first sort.
                Collections.sort(sortedList, new Comparator<CallLogObject>() {
                    @Override
                    public int compare(CallLogObject callLogObject, CallLogObject t1) {
                        return String.valueOf(callLogObject.name).compareTo(t1.name);
                    }
                });
                Collections.sort(sortedList, CallLogObject.COMPARATOR_BY_NAME);


                CalldoradoLog.log(logTag, "time3 = " + (System.currentTimeMillis()-startTimeMillis));

                // load stored Blocked objects from DB
                BlockDbHandler blockDbHandler = new BlockDbHandler(BlockFromContactsActivity.this);
                // Each stored entry is flattened to prefix followed by number, so prefix "45" and
                // number "12345678" give "4512345678". Contact numbers are matched against these
                // strings only by exact equality.
                java.util.List<BlockObject> blockObjects = blockDbHandler.loadBlockedNumbers();

                // Full numbers (prefix + number) of the stored blocked entries
                List<String> fullNumberSet = new ArrayList<>();
                for (int i = 0; i < blockObjects.size(); i++) {
                    fullNumberSet.add(blockObjects.get(i).prefix + blockObjects.get(i).phoneNumber);
                }
                CalldoradoLog.log(logTag, "time4 = " + (System.currentTimeMillis()-startTimeMillis) + ",    fullNumberSet = " + fullNumberSet);
                // Looked up once per load, not once per contact.
                String myCountryCode = getCountryPrefix(BlockFromContactsActivity.this);


                ArrayList<BlockContactObject> blockContactList = new ArrayList<>();

                for (int i = 0; i < sortedList.size(); i++) {


                    String numberWithNPP = sortedList.get(i).number;
                    // Only whitespace is stripped here; dashes, brackets and a leading + stay in,
                    // and the local-country check and the list entries use this form as it is.
                    String numberStandardized = numberWithNPP.replaceAll("\\s+", ""); // remove any whitespace
                    if (numberStandardized == null || numberStandardized.isEmpty()) {
                        CalldoradoLog.log(logTag, "Failed to add contact to list due to number parsing     number = " + numberStandardized);
                    } else {
                        // Lazy one-time fill of the shared static map.
                        if (numberPrefixMap == null){
                            numberPrefixMap = new CountryCodeData().zipCodes;
                        }

                        // True when the number, with every character other than letters, digits
                        // and underscore removed, equals a stored full number. For example, "+45
                        // 1234-5678" becomes "+451234-5678" after whitespace removal and
                        // "4512345678" here, which matches the entry above.
                        boolean numberContainsCountryPrefix = fullNumberSet.contains(numberStandardized.replaceAll("\\W+", ""));

                        // Check if the contact number is belonging to local country code without the + or 00
                        boolean numberBelongsToLocalCountry = false;
                        // Tried only when the first match failed and the number has more than two
                        // characters, which also keeps substring(0, 2) in range. Numbers starting
                        // with + or 00 are skipped. The candidate is myCountryCode followed by the
                        // whitespace-stripped number: code "45" and "12345678" give "4512345678".
                        if (!numberContainsCountryPrefix && numberStandardized.length() > 2) {
                            if (numberStandardized.charAt(0) != '+' && !numberStandardized.substring(0, 2).equals("00")) {
                                for (int j = 0; j < fullNumberSet.size(); j++) {
                                    if ((fullNumberSet.get(j)).equals(myCountryCode + numberStandardized)) {
                                        numberBelongsToLocalCountry = true;
                                        break;
                                    }
                                }
                            }
                        }


                        // The last BlockContactObject argument is true in both matching branches
                        // and false otherwise. Here the number is split by
                        // CalldoradoHelper.splitPhoneNumber, using element 0 as the number and
                        // element 1 as the prefix. An empty prefix falls back to myCountryCode,
                        // and a missing number part drops the contact with a log line.
                        if (numberContainsCountryPrefix) {
                            String[] splitNums = CalldoradoHelper.splitPhoneNumber(BlockFromContactsActivity.this, numberStandardized);
                            if (splitNums != null && splitNums[0] != null && !splitNums[0].isEmpty()) {

                                if (splitNums[1] == null || splitNums[1].isEmpty()) {
                                    splitNums[1] = myCountryCode;
                                }

                                blockContactList.add(new BlockContactObject(splitNums[1], splitNums[0], sortedList.get(i).name, true));
                            } else {
                                CalldoradoLog.log(logTag, "Failed to add contact to list due to number parsing     number = " + numberStandardized);
                            }
                        } else if (numberBelongsToLocalCountry) {
                            // Stored under the local code with the number as given, and marked
                            // true like the first branch.
                            blockContactList.add(new BlockContactObject(myCountryCode, numberStandardized, sortedList.get(i).name, true));
                        } else if (!numberStandardized.isEmpty() && numberStandardized.length() > 2) {
                            blockContactList.add(new BlockContactObject("", numberStandardized, sortedList.get(i).name, false));
                        }
                    }
                }
                CalldoradoLog.log(logTag, "time5 = " + (System.currentTimeMillis()-startTimeMillis));
                // The adapter gets the list in sorted contact order; skipped numbers leave no row.
                adapter = new BlockFromContactsAdapter(BlockFromContactsActivity.this, blockContactList);

                // Setting the overlay to GONE frees its space, so the ListView added next takes
                // the area below the shadow strip.
                loadingOverlay.setVisibility(View.GONE);

                LinearLayout.LayoutParams paramers1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ListView listview = new ListView(BlockFromContactsActivity.this);
                listview.setLayoutParams(paramers1);
                if (adapter != null) {
                    listview.setAdapter(adapter);
                    rootLayout.addView(listview);
                }
            }
        };

        fetchContactsTask.execute();
    }

    /**
     * Builds the horizontal bar: a weighted frame holding the text field and clear icon, a
     * zero-size focus holder, and a trailing search glyph, all over a left-to-right gradient from
     * the color scheme. It assigns clearSearchIcon as a side effect, so it must run before any
     * text can be typed.
     */
    private LinearLayout createSearchLayout(Context context) {

        LinearLayout searchLayout = new LinearLayout(context);

        searchLayout.setOrientation(LinearLayout.HORIZONTAL);
        searchLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        searchLayout.setPadding(CalldoradoHelper.dpToPx(16, BlockFromContactsActivity.this),
                0, CalldoradoHelper.dpToPx(16, BlockFromContactsActivity.this), 0);

        searchLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        CalldoradoApplication.getInstance(context).getColorScheme();
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        CalldoradoApplication.getInstance(context).getColorScheme().getGradientStartColor(false),
                        CalldoradoApplication.getInstance(context).getColorScheme().getGradientEndColor(false)});

        searchLayout.setBackgroundDrawable(gradientDrawable);


        FrameLayout frameLayout = new FrameLayout(context);

        // Width 0 with weight 1 lets the input frame take all the width the search glyph leaves.
        LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        frameLayout.setPadding(0, CalldoradoHelper.dpToPx(2, BlockFromContactsActivity.this), CalldoradoHelper.dpToPx(16, BlockFromContactsActivity.this),
                CalldoradoHelper.dpToPx(16, BlockFromContactsActivity.this));

        frameLayout.setLayoutParams(frameLayoutParams);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        EditText searchInput = new EditText(context);
        searchInput.setHint(AppConfig.WeatherStringsProvider(context).searchHint);
        searchInput.setHintTextColor(Color.parseColor("#BFBFBF"));
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);

        searchInput.clearFocus();
        searchInput.setTextColor(Color.BLACK);
        // The listener stays registered, so every global layout pass builds a new white rectangle
        // with a 1dp grey border and sets it as the background.
        searchInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setStroke(CalldoradoHelper.dpToPx(1, context), Color.parseColor("#BFBFBF"));
                shape.setColor(Color.WHITE);
                searchInput.setBackground(shape);

            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Non-empty text shows the clear icon; empty text hides it as INVISIBLE, which
                // keeps its space in the frame.
                if (TextUtils.isEmpty(searchInput.getText()))
                    clearSearchIcon.setVisibility(View.INVISIBLE);
                else
                    clearSearchIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter only exists once the contacts have been loaded
                if (adapter != null) {
                    // Filter.filter runs the filtering on a worker thread and publishes results
                    // afterwards, so the list may update a moment after the keystroke.
                    adapter.getFilter().filter(s);
                }
            }
        });

        frameLayout.addView(searchInput, frameParams);

        FrameLayout.LayoutParams frameParams1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        clearSearchIcon = new SvgFontView(BlockFromContactsActivity.this, "\ue927");

        clearSearchIcon.setSize(20);

        frameParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        frameParams1.setMargins(0, 0, CalldoradoHelper.dpToPx(5, BlockFromContactsActivity.this), 0);
        clearSearchIcon.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());

        // Starts GONE; after the first edit it switches between VISIBLE and INVISIBLE, and it
        // returns to GONE only through its own click.
        clearSearchIcon.setVisibility(View.GONE);

        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires the watcher first, which sets INVISIBLE and filters with empty
                // text; the GONE set on the next line then takes effect.
                searchInput.setText("");
                clearSearchIcon.setVisibility(View.GONE);
            }
        });

        frameLayout.addView(clearSearchIcon, frameParams1);
        searchLayout.addView(frameLayout);


        // A zero-size focusable view takes focus at creation, so the EditText does not start out
        // focused.
        LinearLayout focusLayout = new LinearLayout(context);
        focusLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        focusLayout.setFocusable(true);
        focusLayout.setFocusableInTouchMode(true);
        searchLayout.addView(focusLayout);
        focusLayout.requestFocus();

        LinearLayout.LayoutParams searchIconLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        searchIconLayout.gravity = Gravity.CENTER_VERTICAL;

        // Centred vertically with a 7dp bottom margin; the glyph has no click listener and is
        // display-only.
        searchIconLayout.setMargins(0, 0, 0, CalldoradoHelper.dpToPx(7, BlockFromContactsActivity.this));

        SvgFontView searchIcon = new SvgFontView(BlockFromContactsActivity.this, "\ue92e");
        searchIcon.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getIconColor(false));
        searchLayout.addView(searchIcon, searchIconLayout);
        return searchLayout;
    }

    /**
     * Builds the bold 18sp title row on the scheme's header background color, using the text
     * parameter as its label.
     */
    private RelativeLayout createHeaderLayout(Context context, String text) {

        RelativeLayout headerLayout = new RelativeLayout(this);
        headerLayout.setContentDescription("Header Layout");

        TextView headerText = new TextView(context);
        headerText.setContentDescription("HeaderText");
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        headerText.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
        headerText.setTypeface(null, Typeface.BOLD);
        headerText.setText(text);
        headerText.setGravity(Gravity.CENTER_VERTICAL);

        // Left inset of 18dp; Math.ceil rounds up, so at a density of 2.625 the value 47.25
        // becomes 48 pixels.
        int topPaddingPx = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18, context.getResources().getDisplayMetrics()));
        headerText.setPadding(topPaddingPx, 0, 0, 0);


        // 12dp, rounded up the same way, used for both the top and bottom padding of the row.
        int bottomPaddingPx = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, context.getResources().getDisplayMetrics()));
        int top;
        int bottom;
        top = bottomPaddingPx;
        bottom = bottomPaddingPx;
        headerLayout.setPadding(0, top, 0, bottom);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        headerLayout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getHeaderBackgroundColor());

        headerLayout.addView(headerText, textLayoutParams);

        return headerLayout;
    }

    /**
     * A 4dp strip whose gradient runs from translucent black at the top to transparent at the
     * bottom, placed right under the title row.
     */
    private FrameLayout createShadowLayout(Context context) {

        int shadowHeight = CalldoradoHelper.dpToPx(4, BlockFromContactsActivity.this);

        FrameLayout shadowLayout = new FrameLayout(context);

        LinearLayout.LayoutParams shadowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                shadowHeight);

        int[] colors = {
                Color.parseColor("#40000000"), Color.TRANSPARENT};

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        shadowLayout.setBackgroundDrawable(gradientDrawable);

        shadowLayout.setLayoutParams(shadowLayoutParams);

        return shadowLayout;
    }

}

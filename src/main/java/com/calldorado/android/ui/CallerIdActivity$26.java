/*
 * Handles taps and share requests on the caller-ID screen's cards for the CallerIdActivity it is
 * built with. onClick switches on the card's integer type. Most branches first record a click stat
 * named with a search_ prefix when the activity is in manual search and an aftercall_ prefix
 * otherwise. They then launch an external intent (maps, email, web search, browser, the host app's
 * launcher, a share chooser), build and show a dialog in code, or swap a card in the activity's
 * list. All state is read from or written to the activity's fields, such as item, cachedNumber,
 * cardItems and reEngagement; onShare sends a card's title and text through a plain-text share
 * chooser.
 */
package com.calldorado.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.AppConfig;
import app.data.PacemakerBroadcaster;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.search_dialog.SearchDialogHelper;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.CardViews.CardNews;
import com.calldorado.android.ui.Dialogs.DialogHandler;
import com.calldorado.android.ui.Dialogs.DialogHandler$1;
import com.calldorado.android.ui.Dialogs.DialogHandler$17;
import com.calldorado.android.ui.Dialogs.DialogHandler$2;
import com.calldorado.android.ui.Dialogs.DialogHandler$21;
import com.calldorado.android.ui.Dialogs.DialogHandler$22;
import com.calldorado.android.ui.Dialogs.DialogHandler$25;
import com.calldorado.android.ui.Dialogs.DialogHandler$3;
import com.calldorado.android.ui.Dialogs.DialogHandler$5;
import com.calldorado.android.ui.Dialogs.DialogHandler$9;
import com.calldorado.android.ui.views.CustomRatingBar;
import com.calldorado.android.ui.views.ReviewRatingHolder;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.android.ui.wic.WICAdapter;
import com.calldorado.data.ReEngagement;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.IntentHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps no state of its own beyond the activity reference, so every branch works directly on the
 * activity's fields and its adapter.
 */
public final class CallerIdActivity$26 implements CardItem.CardItemListener {
    /**
     * The activity that supplies the context for intents, dialogs, preferences and stats, and
     * whose fields each branch reads; set once in the constructor.
     */
    public final CallerIdActivity callerIdActivity;

    public CallerIdActivity$26(CallerIdActivity callerIdActivity) {
        this.callerIdActivity = callerIdActivity;
    }

    /**
     * Dispatches on cardItem.type, and every case ends the method. A type with no case falls
     * through the switch and does nothing. Only case 350 reads anything from the tapped card
     * itself (its extra); the other cases act on the activity's state.
     */
    @Override
    public final void onClick(final CardItem cardItem) {
        // Shared by the dialog and share cases, which each assign the activity to it before
        // building views or starting the chooser.
        Context context;

        switch (cardItem.type) {
            case 320:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "ADDRESS");
                // The guide for this card type is dismissed before any other step, so it goes away
                // even when no map ends up being opened.
                callerIdActivity.adListener.dismissGuide(callerIdActivity, 320);
                // Every stat pair in this method follows the same rule: manualSearch true picks
                // the search_ name, false picks the aftercall_ name.
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_maps", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_maps", null);
                }
                // With no item there is no address at all, so the map query can only be the
                // country derived from the cached number.
                if (callerIdActivity.item == null) {
                    // without an item only the country from the number's prefix is known
                    CalldoradoLog.debug(CallerIdActivity.TAG2, "Item is null -Using country from prefix for MAP card");
                    // A null or empty cached number leaves nothing to look up, so the tap ends
                    // without launching anything.
                    if (callerIdActivity.cachedNumber != null && !callerIdActivity.cachedNumber.isEmpty()) {
                        // A null or empty country name also ends the tap silently; only a
                        // non-empty name reaches the maps query.
                        String CountryCode = CalldoradoHelper.getTranslatedCountryName(callerIdActivity, callerIdActivity.cachedNumber);
                        if (CountryCode != null && !CountryCode.isEmpty()) {
                            Uri mapLocation = Uri.parse("https://maps.google.co.in/maps?q=" + CountryCode);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapLocation);
                            // Pinning the package means resolveActivity can only match the maps
                            // app; if no such activity resolves it returns null and nothing is
                            // started.
                            mapIntent.setPackage("com.google.android.apps.maps");
                            if (mapIntent.resolveActivity(callerIdActivity.getPackageManager()) != null) {
                                callerIdActivity.startActivity(mapIntent);
                                // Reached only after startActivity, so the helper hears about a
                                // launch just when an external screen was actually opened.
                                SearchDialogHelper.onActivityLaunched(callerIdActivity);
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                CalldoradoLog.debug(CallerIdActivity.TAG2, "item not null");
                String tempAddress = "";
                // Only the first address (index 0) is turned into text; with a null or empty
                // address list tempAddress stays "" and the country fallback below runs instead.
                if (callerIdActivity.item.addresses != null && !callerIdActivity.item.addresses.isEmpty()) {
                    tempAddress = callerIdActivity.buildAddressText(0);
                }
                if (!tempAddress.isEmpty()) {
                    CalldoradoLog.debug(CallerIdActivity.TAG2, "address is not empty");
                    // Uri.encode escapes the built address for the query, e.g. "Main St 5" becomes
                    // "Main%20St%205".
                    Uri mapLocation = Uri.parse("https://maps.google.co.in/maps?q=" + Uri.encode(tempAddress));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapLocation);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(callerIdActivity.getPackageManager()) != null) {
                        callerIdActivity.startActivity(mapIntent);
                        SearchDialogHelper.onActivityLaunched(callerIdActivity);
                    }
                    // Returns even when the maps app did not resolve, so a non-empty address never
                    // falls through to the country search.
                    return;
                }

                //if the address is empty we try to open the map based on the country
                CalldoradoLog.debug(CallerIdActivity.TAG2, "Item is null -Using country from prefix for MAP card");
                // Same country lookup as the null-item path: it needs a non-empty cached number
                // and a non-empty translated country name, otherwise nothing opens.
                if (callerIdActivity.cachedNumber != null && !callerIdActivity.cachedNumber.isEmpty()) {
                    String CountryCode = CalldoradoHelper.getTranslatedCountryName(callerIdActivity, callerIdActivity.cachedNumber);
                    if (CountryCode != null && !CountryCode.isEmpty()) {
                        Uri mapLocation = Uri.parse("https://maps.google.co.in/maps?q=" + CountryCode);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapLocation);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(callerIdActivity.getPackageManager()) != null) {
                            callerIdActivity.startActivity(mapIntent);
                            SearchDialogHelper.onActivityLaunched(callerIdActivity);
                        }
                    }
                    return;
                }
                return;
            case 340:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "EMAIL");
                callerIdActivity.adListener.dismissGuide(callerIdActivity, 340);
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_writeemail", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_writeemail", null);
                }
                // Any missing link in item, emails or the list contents opens the mail composer
                // with an empty recipient instead of aborting the tap.
                if (callerIdActivity.item == null || callerIdActivity.item.emails == null || callerIdActivity.item.emails.isEmpty()) {
                    IntentHelper.sendEmail(callerIdActivity, "", "", "");
                    return;
                } else if (callerIdActivity.item.emails.get(0).address == null || TextUtils.isEmpty(callerIdActivity.item.emails.get(0).address)) {
                    IntentHelper.sendEmail(callerIdActivity, "", "", "");
                    return;
                } else {
                    // Only the first email address becomes the recipient; subject and body are
                    // passed as empty strings.
                    IntentHelper.sendEmail(callerIdActivity, callerIdActivity.item.emails.get(0).address, "", "");
                    return;
                }
            case 350:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "ALTERNATIVEBUSINESS");
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_call_ab", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_call_ab", null);
                }
                callerIdActivity.adListener.dismissGuide(callerIdActivity, 350);
                // Scans the activity's card list for the alternative-business card so it can be
                // replaced in place at the same index.
                for (int i = 0; i < callerIdActivity.cardItems.size(); i++) {
                    if (callerIdActivity.cardItems.get(i).type == 350) {
                        // swap the card for its loading state (351)
                        CardItem cardItemLoading = new CardItem();
                        cardItemLoading.type = 351;
                        cardItemLoading.extra = cardItem.extra;
                        callerIdActivity.cardItems.set(i, cardItemLoading);
                        // Handing the list back to the adapter and then notifying it makes the
                        // list redraw with the loading card at index i.
                        callerIdActivity.cardAdapter.items = callerIdActivity.cardItems;
                        callerIdActivity.cardAdapter.notifyDataSetChanged();
                        // Stops at the first type 350 card, so only one card is swapped per tap;
                        // if none is in the list, nothing changes.
                        return;
                    }
                }
                return;
            case 310:
                // Weather, call-info and greetings taps only log and record a stat; they open
                // nothing.
                CalldoradoLog.debug(CallerIdActivity.TAG2, "WEATHERINFO");
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_weather", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_weather", null);
                }
                return;
            case 400:
                // Type 400 only logs; it records no stat and starts nothing.
                CalldoradoLog.debug(CallerIdActivity.TAG2, "NATIVE_ACTION");
                return;
            case 330:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "REENGAGEMENT");
                // A null reEngagement skips the whole branch, so no stat is sent and nothing is
                // launched.
                if (callerIdActivity.reEngagement != null) {
                    // DYNAMIC_BANNER and DYNAMIC_TEXT are reported as "dynamic"; every other type
                    // is reported as "static".
                    if (callerIdActivity.reEngagement.type == ReEngagement.Type.DYNAMIC_BANNER || callerIdActivity.reEngagement.type == ReEngagement.Type.DYNAMIC_TEXT) {
                        StatsReceiver.sendReengagementClicked(callerIdActivity, "dynamic");
                    } else {
                        StatsReceiver.sendReengagementClicked(callerIdActivity, "static");
                    }
                    PackageManager packageManager = callerIdActivity.getPackageManager();
                    try {
                        // A missing launch intent is turned into NameNotFoundException, which the
                        // empty catch below swallows, so neither the activity start nor the saved
                        // event happens.
                        Intent intent = packageManager.getLaunchIntentForPackage(callerIdActivity.getPackageName());
                        if (intent == null) {
                            throw new PackageManager.NameNotFoundException();
                        }
                        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the launcher
                        // activity with the activities above it removed, rather than stacking a
                        // new copy.
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        CalldoradoLog.debug(CallerIdActivity.TAG2, "ReEngagementField prefix path: " + callerIdActivity.reEngagement.url);
                        // The re-engagement URL rides along as the intent's data for the launched
                        // activity to read.
                        intent.setData(Uri.parse(callerIdActivity.reEngagement.url));

                        // Mode 0 is Context.MODE_PRIVATE; the "type" key in this file selects
                        // which feature extras go on the intent.
                        SharedPreferences sharedPreferences = callerIdActivity.getSharedPreferences("feature_config", 0);

                        // Checking contains first means an absent key adds no extras, while a
                        // stored value with no case of its own (0 included) reaches the default
                        // warning.
                        if (sharedPreferences.contains("type")) {
                            int featureId = sharedPreferences.getInt("type", 0);

                            switch (featureId) {
                                // Type 1 hands the contact name and number to the launched
                                // activity as extras together with a navigation flag.
                                case 1:
                                    intent.putExtra("go_to_callnote_activity", true);
                                    intent.putExtra("name", callerIdActivity.contactName);
                                    intent.putExtra("number", callerIdActivity.phoneNumber);

                                    break;
                                case 2:
                                    // Type 2 passes the name and number through a separate
                                    // preferences file instead of extras; commit() writes
                                    // synchronously, so the values are stored before startActivity
                                    // runs.
                                    SharedPreferences.Editor editorRecorder = callerIdActivity.getSharedPreferences("feature_recorder", 0).edit();
                                    editorRecorder.putString("name", callerIdActivity.contactName);
                                    editorRecorder.putString("number", callerIdActivity.phoneNumber);
                                    editorRecorder.commit();

                                    break;
                                case 3:
                                    // Types 3 and 4 behave the same: the flag is added only when
                                    // the config reports a last record, otherwise the app opens
                                    // with no extra.
                                    if (CalldoradoApplication.getInstance(callerIdActivity).getConfig().hasLastRecord()) {
                                        intent.putExtra("go_to_last_record_details", true);
                                    }

                                    break;
                                case 4:
                                    if (CalldoradoApplication.getInstance(callerIdActivity).getConfig().hasLastRecord()) {
                                        intent.putExtra("go_to_last_record_details", true);
                                    }

                                    break;
                                // An unknown type is only logged; the launch below still happens
                                // without feature extras.
                                default:
                                    CalldoradoLog.warn(CallerIdActivity.TAG2, "Wrong feature type specified");
                            }
                        }

                        // The event is saved only after startActivity returns without throwing, so
                        // a failed launch does not record it.
                        callerIdActivity.startActivity(intent);
                        CallerIdActivity.saveReEngagementEvent(callerIdActivity, callerIdActivity.reEngagement);

                    } catch (PackageManager.NameNotFoundException e) { }
                }
                return;
            case 300:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "CALLINFO");
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_call_counter", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_call_counter", null);
                }
                return;
            case 430:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "GREETINGS");
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_greetings", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_greetings", null);
                }
                return;
            case 440:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "REMINDER");
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_reminder", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_reminder", null);
                }
                // Built around this listener so the reminder dialog's buttons can report back
                // through it.
                ReminderDialogListener reminderDialogListener = new ReminderDialogListener(this);
                context = callerIdActivity;
                Dialog d = new Dialog(context);
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams LL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(LL);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Colours here and below come from the application's colour scheme, so the dialog
                // follows the configured theme.
                linearLayout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());

                TextView tv = DialogHandler.createTitle(context, AppConfig.WeatherStringsProvider(context).reminderTitle);
                linearLayout.addView(tv);

                // The four reminder choices appear in this order in the list.
                final ArrayList<String> items = new ArrayList<String>();
                items.add(AppConfig.WeatherStringsProvider(context).reminderFirstOption);
                items.add(AppConfig.WeatherStringsProvider(context).reminderSecondOption);
                items.add(AppConfig.WeatherStringsProvider(context).reminderThirdOption);
                items.add(AppConfig.WeatherStringsProvider(context).reminderFourthOption);

                final WICAdapter adapter = new WICAdapter(context, items, false);

                LinearLayout.LayoutParams listViewLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                listViewLayout.setMargins(0, CalldoradoHelper.dpToPx(15, context), 0, 0);

                ListView listView = new ListView(context);
                // All three gradient stops are the same text colour, so the 1 dp divider draws as
                // a solid line.
                int[] colors = {
                        CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(),
                        CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(),
                        CalldoradoApplication.getInstance(context).getColorScheme().getTextColor()
                };
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                listView.setDivider(gradientDrawable);
                listView.setDividerHeight(CalldoradoHelper.dpToPx(1, context));
                listView.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());
                listView.setAdapter(adapter);
                listView.setItemsCanFocus(true);
                // Item clicks in the list go to DialogHandler$5, which is given the list view and
                // context.
                adapter.clickListener = new DialogHandler$5(listView, context);
                linearLayout.addView(listView, listViewLayout);

                // The cancel button is added first and the reminder button second; the child
                // lookups after show() rely on this order.
                ViewGroup bottomLayout = DialogHandler.createButtonBar(context);

                bottomLayout.addView(DialogHandler.createCancelButton(context));
                Button no = DialogHandler.createButton(context, AppConfig.WeatherStringsProvider(context).reminderButtonText);

                bottomLayout.addView(no);
                linearLayout.addView(bottomLayout);

                // Window features must be requested before setContentView, otherwise the platform
                // throws, so this call has to stay first.
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(linearLayout);
                // Stretches the dialog window to the full screen width while its height wraps the
                // content.
                d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                d.show();
                // Indices 0 and 1 follow the order of the addView calls above (cancel button, then
                // reminder button); reordering them swaps which listener each button gets.
                Button okbtn = (Button) bottomLayout.getChildAt(0);
                Button nocbtn = (Button) bottomLayout.getChildAt(1);
                okbtn.setOnClickListener(new DialogHandler$2(reminderDialogListener, d));
                nocbtn.setOnClickListener(new DialogHandler$3(reminderDialogListener, d));
                return;
            case 460:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "SEARCHONGOOGLE");
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_searchongoogle", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_searchongoogle", null);
                }
                // Without an item the Google search tap only records the stat and opens nothing.
                if (callerIdActivity.item == null) {
                    return;
                }
                String query;
                String url2;
                // With no search result the phone number is searched instead of a name.
                if (callerIdActivity.search == null) {
                    // no search result: do a general Google search
                    query = callerIdActivity.phoneNumber;
                    try {
                        // URLEncoder form-encodes the query, e.g. "+1 555" becomes "%2B1+555".
                        query = URLEncoder.encode(query, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        query = null;
                    }
                    url2 = "https://www.google.com/search?q=" + query;
                    DialogHandler.openUrl(callerIdActivity, url2);
                    return;
                } else if (TextUtils.isEmpty(callerIdActivity.item.name)) {
                    return;
                } else {
                    query = callerIdActivity.item.name;
                }
                try {
                    query = URLEncoder.encode(query, "utf-8");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                    query = null;
                }
                url2 = "https://www.google.com/search?q=" + query;
                DialogHandler.openUrl(callerIdActivity, url2);

                return;
            case 490:
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_news", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_news", null);
                }
                // Opens the news link in whatever app handles ACTION_VIEW; a null cardNews or a
                // null link leaves the tap with only the stat.
                if (callerIdActivity.cardNews != null) {
                    if (callerIdActivity.cardNews.getLink() == null) {
                        return;
                    }
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(callerIdActivity.cardNews.getLink()));
                    callerIdActivity.startActivity(browserIntent);
                    SearchDialogHelper.onActivityLaunched(callerIdActivity);
                    return;
                }
                return;
            case 380:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "BANNERFREE");
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_gopremium", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_gopremium", null);
                }

                // The action string is a custom one, and setPackage limits delivery to receivers
                // inside this app.
                Intent intent1 = new Intent("com.ciamedia.caller.id.OPEN_BANNERFREE_FROM_CALLDORADO");
                intent1.setPackage(callerIdActivity.getPackageName());
                intent1.putExtra("fromCalldorado", true);
                // From API 26 (Android O) on, the intent goes through
                // PacemakerBroadcaster.broadcastIntent; earlier versions use a plain
                // sendBroadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PacemakerBroadcaster.broadcastIntent(callerIdActivity, intent1);
                } else {
                    callerIdActivity.sendBroadcast(intent1);
                }
                return;
            case 390:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "HELPUS");
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_helpusimprove", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_helpusimprove", null);
                }
                context = callerIdActivity;
                // Captured now so the dialog's button listeners know which mode the tap came from.
                boolean isSearch = callerIdActivity.manualSearch;
                ContactNameDialogListener contactNameDialogListener = new ContactNameDialogListener(this);
                Dialog dialog_11 = new Dialog(context);
                LinearLayout linearLayout_11 = new LinearLayout(context);
                LinearLayout.LayoutParams LL_11 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                linearLayout_11.setLayoutParams(LL_11);
                int padding_11 = CalldoradoHelper.dpToPx(10, context);
                int padding_down_11 = CalldoradoHelper.dpToPx(5, context);
                linearLayout_11.setPadding(padding_11, padding_11, padding_11, padding_down_11);
                linearLayout_11.setOrientation(LinearLayout.VERTICAL);
                linearLayout_11.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());

                TextView tv_11 = DialogHandler.createTitle(context, AppConfig.WeatherStringsProvider(context).feedbackTitle);
                linearLayout_11.addView(tv_11);

                // A single-line field with a 17 dip text size and an underline background, where
                // the user types the feedback.
                final EditText editText = new EditText(context);
                editText.setBackgroundResource(R.drawable.cdo_edit_underline);
                int dp15 = CalldoradoHelper.dpToPx(15, context);
                int dp10 = CalldoradoHelper.dpToPx(10, context);
                LinearLayout.LayoutParams LL3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                LL3.setMargins(dp15, dp10, dp15, dp15);
                editText.setLayoutParams(LL3);

                int padding = CalldoradoHelper.dpToPx(10, context);
                editText.setPadding(padding, padding, padding, padding);
                editText.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                editText.setSingleLine(true);
                editText.setHint(AppConfig.WeatherStringsProvider(context).feedbackHint);
                editText.setHintTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getHintColor());
                linearLayout_11.addView(editText);

                ViewGroup bottomLayout_11 = DialogHandler.createButtonBar(context);

                // A spacer with weight 1 takes the free width of the bar, pushing the buttons that
                // follow to the right edge.
                View weight_11 = new View(context);
                LinearLayout.LayoutParams LL_weight_11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LL_weight_11.weight = 1;
                weight_11.setLayoutParams(LL_weight_11);
                bottomLayout_11.addView(weight_11);


                bottomLayout_11.addView(DialogHandler.createCancelButton(context));

                Button Nobtn_11 = DialogHandler.createButton(context, AppConfig.WeatherStringsProvider(context).actionButtonText);
                bottomLayout_11.addView(Nobtn_11);
                linearLayout_11.addView(bottomLayout_11);

                dialog_11.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_11.setContentView(linearLayout_11);
                dialog_11.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog_11.show();

                // The spacer is child 0, so the cancel button is at 1 and the action button at 2,
                // matching the add order above.
                Button okbtn_13 = (Button) bottomLayout_11.getChildAt(1);
                Button nocbtn_13 = (Button) bottomLayout_11.getChildAt(2);
                okbtn_13.setOnClickListener(new DialogHandler$25(isSearch, context, dialog_11));
                // DialogHandler$22 receives the edit text so it can read what was typed when the
                // action button is pressed.
                nocbtn_13.setOnClickListener(new DialogHandler$22(isSearch, context, contactNameDialogListener, dialog_11, editText));
                return;
            case 450:
                CalldoradoLog.debug(CallerIdActivity.TAG2, "RATE");
                // Only manual search records a rate stat here; an after-call tap sends none.
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_rate", null);
                }
                // The holder is shared with ratingDialogListener, which is built from it next.
                final ReviewRatingHolder holder = new ReviewRatingHolder();

                context = callerIdActivity;
                RatingDialogListener ratingDialogListener = new RatingDialogListener(this, holder);
                Dialog dialog_4 = new Dialog(context);
                LinearLayout linearLayout_4 = new LinearLayout(context);
                LinearLayout.LayoutParams LL_4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                linearLayout_4.setLayoutParams(LL_4);
                int padding_4 = CalldoradoHelper.dpToPx(10, context);
                int padding_down_4 = CalldoradoHelper.dpToPx(5, context);
                linearLayout_4.setPadding(padding_4, padding_4, padding_4, padding_down_4);
                linearLayout_4.setOrientation(LinearLayout.VERTICAL);
                linearLayout_4.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());

                int m = CalldoradoHelper.dpToPx(5, context);
                LinearLayout.LayoutParams LL3_4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LL3_4.setMargins(m, m, 0, 0);
                TextView tv_4 = DialogHandler.createTitle(context, AppConfig.WeatherStringsProvider(context).rateTitle);
                tv_4.setPadding(m, m, m, m);
                tv_4.setLayoutParams(LL3_4);
                tv_4.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
                linearLayout_4.addView(tv_4);

                // Passed into the score-change listener so that listener has an object of its own
                // to work with on every score change.
                DialogHandler$1 r = new DialogHandler$1();

                final CustomRatingBar customRatingBar = new CustomRatingBar(context);


                LinearLayout.LayoutParams LL4_4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                LL4_4.setMargins(CalldoradoHelper.dpToPx(10, context), CalldoradoHelper.dpToPx(15, context), CalldoradoHelper.dpToPx(10, context), CalldoradoHelper.dpToPx(15, context));
                customRatingBar.setLayoutParams(LL4_4);

                // The "on" and "off" star images are bitmaps captured from glyph views, coloured
                // with the configured starOnColor and starOffColor.
                SvgFontView svgFontView = new SvgFontView(context, "\ue907");
                svgFontView.setColor(XMLAttributes.getInstance(context).starOnColor);
                svgFontView.setSize(30);
                customRatingBar.setStarOnResource(CalldoradoHelper.captureView(svgFontView));
                SvgFontView svgFontView1 = new SvgFontView(context, "\ue922");
                svgFontView1.setColor(XMLAttributes.getInstance(context).starOffColor);
                svgFontView1.setSize(30);
                customRatingBar.setStarOffResource(CalldoradoHelper.captureView(svgFontView1));
                customRatingBar.setStarPadding(CalldoradoHelper.dpToPx(10, context));
                // Whole stars only, and the bar starts at a score of 1 once it has been built.
                customRatingBar.setHalfStars(false);
                customRatingBar.build();
                customRatingBar.setScore(1.0F);
                customRatingBar.setOnScoreChanged(new DialogHandler$21(r));
                linearLayout_4.addView(customRatingBar);

                ViewGroup bottomLayout_4 = DialogHandler.createButtonBar(context);

                View weight_4 = new View(context);
                LinearLayout.LayoutParams LL_weight_4s = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LL_weight_4s.weight = 1;
                weight_4.setLayoutParams(LL_weight_4s);
                bottomLayout_4.addView(weight_4);


                // Built by hand rather than with createButton: transparent background, right
                // gravity, upper-cased action text, 15 dp padding and a 4 dp right margin.
                int buttonPadding_4 = CalldoradoHelper.dpToPx(15, context);
                Button Nobtn_4 = new Button(context);
                LinearLayout.LayoutParams LL_button_4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LL_button_4.setMargins(0, 0, CalldoradoHelper.dpToPx(4, context), 0);
                LL_button_4.gravity = Gravity.RIGHT;
                Nobtn_4.setLayoutParams(LL_button_4);
                Nobtn_4.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getButtonTextColor());
                Nobtn_4.setBackgroundColor(Color.TRANSPARENT);
                Nobtn_4.setPadding(buttonPadding_4, buttonPadding_4, buttonPadding_4, buttonPadding_4);
                Nobtn_4.setText(AppConfig.WeatherStringsProvider(context).actionButtonText.toUpperCase(Locale.getDefault()));
                Nobtn_4.setTextSize(XMLAttributes.getInstance(context).buttonTextSize);
                Nobtn_4.setTextSize(14.0F);
                bottomLayout_4.addView(Nobtn_4);

                Button okbtn_4 = DialogHandler.createButton(context, AppConfig.WeatherStringsProvider(context).rateButtonText);
                bottomLayout_4.addView(okbtn_4);
                // Bar order is spacer, action button, then rate button.
                linearLayout_4.addView(bottomLayout_4);

                dialog_4.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_4.setContentView(linearLayout_4);
                dialog_4.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog_4.show();

                // Index 1 is the action button and index 2 the rate button, following the add
                // order; both listeners also get the rating bar so they can read the chosen score.
                Button okbtn_5 = (Button) bottomLayout_4.getChildAt(1);
                Button nocbtn_5 = (Button) bottomLayout_4.getChildAt(2);

                okbtn_5.setOnClickListener(new DialogHandler$9(dialog_4, ratingDialogListener, customRatingBar));
                nocbtn_5.setOnClickListener(new DialogHandler$17(dialog_4, ratingDialogListener, customRatingBar));
                return;
            case 480:
                // The call goes to the activity's phone number first, and the stat is recorded
                // after.
                callerIdActivity.onCall(callerIdActivity.phoneNumber);
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_calllog", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_calllog", null);
                }
                return;
            case 670:
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_favourite", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_favourite", null);
                }
                // The favourite card passes favouriteName rather than the phone number to onCall.
                callerIdActivity.onCall(callerIdActivity.favouriteName);
                return;
            case 370:
                String cnam;

                CalldoradoLog.debug(CallerIdActivity.TAG2, "WARN");
                if (callerIdActivity.manualSearch) {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "search_click_warnyourfriends", null);
                } else {
                    StatsReceiver.sendStatIfEnabled(callerIdActivity, "aftercall_click_warnyourfriends", null);
                }

                // Falls back to the phone number when there is no item or it has no name.
                if (callerIdActivity.item == null || callerIdActivity.item.name == null) {
                    cnam = callerIdActivity.phoneNumber;
                } else {
                    cnam = callerIdActivity.item.name;
                }
                context = callerIdActivity;
                String subject = AppConfig.WeatherStringsProvider(context).warnFriendsSubject;
                // Every "###" in the configured text is replaced by cnam, e.g. "Watch out for ###"
                // with the name "Acme" becomes "Watch out for Acme" followed by a space and the
                // store listing address for this package.
                String text =
                        AppConfig.WeatherStringsProvider(callerIdActivity).warnFriendsText.replace("###", cnam) + " " + "https://play.google.com/store/apps/details?id=" + callerIdActivity.getPackageName();
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.putExtra("android.intent.extra.TEXT", text);
                // The chooser lets the user pick any app that accepts plain text; any exception
                // from starting it is only printed, so the tap cannot crash the screen.
                try {
                    context.startActivity(Intent.createChooser(intent, null));
                } catch (Exception e222) {
                    e222.printStackTrace();
                }
        }

    }

    /**
     * Shares a card through the system chooser, using the card's title as the subject and its text
     * as the body.
     */
    @Override
    public final void onShare(CardItem item) {
        String message11;
        String subject11;

        subject11 = item.title;
        message11 = item.text;

        // Weather cards use the fixed subject "Weather" and put title and text on separate lines,
        // e.g. title "Sunny" and text "21°" give "Sunny\n21°".
        if (item.type == 310) {
            subject11 = "Weather";
            message11 = item.title + "\n" + item.text;
        }

        Context context = callerIdActivity;

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", subject11);
        intent.putExtra("android.intent.extra.TEXT", message11);
        // A null chooser title leaves the chooser to show its default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }
}

package com.calldorado.android.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import app.data.AppConfig;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.blocking.BlockDbHandler;
import com.calldorado.android.blocking.BlockObject;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.Dialogs.DialogHandler;
import com.calldorado.android.ui.Dialogs.DialogHandler$12;
import com.calldorado.android.ui.Dialogs.DialogHandler$13;
import com.calldorado.android.ui.Dialogs.DialogHandler$14;
import com.calldorado.android.ui.Dialogs.DialogHandler$15;
import com.calldorado.android.ui.Dialogs.DialogHandler$18;
import com.calldorado.android.ui.wic.WICAdapter;
import com.calldorado.android.ui.wic.animation.ViewAnimator;
import com.calldorado.data.CallerInfoStore;
import com.calldorado.data.Item;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.PermissionChecker;
import com.calldorado.util.SnackbarHelper;
import com.calldorado.util.SnackbarHelper$1;
import com.calldorado.util.SnackbarHelper$4;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CallerIdActivity extends BaseActivity {
    public static CallerIdActivity instance;
    public static int staticCounter;
    public static final String TAG2 = CallerIdActivity.class.getSimpleName();
    public boolean manualSearch;
    public String contactName;
    public CalldoradoApplication application;
    public ViewGroup contentLayout;
    public String phoneNumber;
    public String formattedPhoneNumber;
    public Thread backgroundThread;
    public View anchor;
    public Search search;
    public Item item;
    public boolean fromWic;
    public int screenType = 6;
    public boolean hasSearchResult = false;
    public boolean isSpam = false;
    public boolean hasReminder = false;
    public ArrayList<CardItem> cardItems = new ArrayList<>();
    public boolean contactSaved = false;
    public Dialog dialog2 = null;
    public boolean canSendSms = true;
    public boolean isPending = false;
    public double scaleValue = 0.0;
    public boolean isHandled = false;
    public Rect boundsRect = null;
    public int counter = 0;
    public boolean spamReported = false;

    /**
     * Without SEND_SMS this only requests the permission and returns without building the dialog,
     * so it has to be called again once the permission is granted. canSendSms is false only when
     * the platform reports that a rationale should be shown.
     */
    public final void showQuickSmsDialog2() {
        CalldoradoLog.debug(TAG2, "showQuickSmsDialog()");
        canSendSms = true;
        if (!PermissionChecker.hasPermission(this, Manifest.permission.SEND_SMS)) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                canSendSms = false;
            } else {
                canSendSms = true;
            }

            // The request goes through the static instance rather than this. The permission result
            // arrives on that activity and must be matched on request code 69.
            ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.SEND_SMS}, 69);
            return;

        }

        // Sent only once the permission is held, so a click that ends in a permission request is
        // not counted.
        StatsReceiver.sendEventNow(this, "aftercall_click_quick_sms");

        // Both callbacks close whatever dialog2 holds. dialog2 is assigned at the end of this
        // method, so it is the dialog from the latest call. If sendSms throws, the exception is
        // only printed and the dialog stays open.
        DialogHandler.SMSCallback smsCallback = new DialogHandler.SMSCallback() {
            @Override
            public void onSmsChosen(final String message) {
                CalldoradoLog.debug(TAG2, "onSMSChosen()    message = " + message);

                try {
                    sendSms(message);

                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                CalldoradoLog.debug(TAG2, "onCancel()");
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
            }
        };

        TimePickerDialog timePickerDialog = DialogHandler.timePickerDialog;
        CalldoradoLog.debug("DialogHandler", "showQuickSmsDialog()");
        // currentContext is a static field that every colour scheme lookup below reads. It must be
        // set before the first of them.
        DialogHandler.currentContext = this;
        Dialog dialog = new Dialog(this);
        FrameLayout rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-1, -1);
        rootParams.gravity = 17;
        // The body's top padding is outerPadding minus innerPadding, and the title adds
        // innerPadding back, so the title text starts 15dp from the top like the sides. At density
        // 2 that is 20 px plus 10 px of title padding, 30 px in all.
        int outerPadding = CalldoradoHelper.dpToPx(15, this);
        int innerPadding = CalldoradoHelper.dpToPx(5, this);
        rootLayout.setPadding(CalldoradoHelper.dpToPxAbs(this, 8), CalldoradoHelper.dpToPxAbs(this, 8),
                CalldoradoHelper.dpToPxAbs(this, 8), CalldoradoHelper.dpToPxAbs(this, 4));
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setBackgroundColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor());
        FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(-1, -2);
        wrapParams.gravity = 17;
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(-1, -1);
        new ScrollView(this).setLayoutParams(scrollParams);
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(1);
        mainLayout.setBackgroundColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor());
        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setPadding(outerPadding, outerPadding - innerPadding, outerPadding, 0);
        bodyLayout.setOrientation(1);
        bodyLayout.setBackgroundColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor());
        TextView titleView = DialogHandler.createTitleView(this, AppConfig.WeatherStringsProvider(this).quickSmsTitle);
        titleView.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        titleView.setTextColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getTextColor());
        bodyLayout.addView(titleView);
        FrameLayout editTextContainer = new FrameLayout(this);
        editTextContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        ListView messageList = new ListView(this);
        LinearLayout buttonBar = new LinearLayout(this);
        // The bar is 20dp tall with a 20dp bottom margin. These params and the bar are passed to
        // the focus listener below, which keeps references to them.
        LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(-1, CalldoradoHelper.dpToPx(20, this));
        buttonBarParams.setMargins(0, 0, 0, CalldoradoHelper.dpToPx(20, this));
        buttonBar.setLayoutParams(buttonBarParams);
        buttonBar.setBackgroundColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor());
        // smsEditText is a static field on DialogHandler, so each call replaces it, and the
        // listeners attached here act on the newest field.
        DialogHandler.smsEditText = (AppCompatEditText) getLayoutInflater()
                .inflate(com.ralnezo.calleridspeaker.R.layout.cdo_edittext_material, null);
        // Focused and unfocused states use the same accent colour, so the tint does not change
        // with focus. The negative attribute means "not focused".
        ColorStateList tintList = new ColorStateList(new int[][]{{-android.R.attr.state_focused},
                {android.R.attr.state_focused}},
                new int[]{CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getAccentColor(),
                        CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getAccentColor()});
        DialogHandler.smsEditText.setSupportBackgroundTintList(tintList);
        DialogHandler.smsEditText.setHintTextColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getTextColor());
        DialogHandler.smsEditText.setTextColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getTextColor());
        DialogHandler.smsEditText.setHint(AppConfig.WeatherStringsProvider(this).quickSmsHint);
        DialogHandler.smsEditText.setMaxLines(2);
        DialogHandler.smsEditText.setTextSize(15.0F);
        DialogHandler.smsEditText.setFocusable(true);
        DialogHandler.smsEditText.setOnFocusChangeListener(
                new DialogHandler$15(rootLayout, this, messageList, buttonBarParams, buttonBar));
        DialogHandler.smsEditText.clearFocus();
        DialogHandler.smsEditText.setOnClickListener(new DialogHandler$13());
        ViewGroup.MarginLayoutParams editTextParams = new FrameLayout.LayoutParams(-1, -2);
        editTextParams.setMargins(0, innerPadding, 0, 0);
        DialogHandler.smsEditText.setLayoutParams(editTextParams);
        // The text saved in preferences is put back into the field each time the dialog opens.
        String savedText = CalldoradoApplication.getInstance(this).getPreferences().getQuickSmsText();
        DialogHandler.smsEditText.setText(savedText);
        editTextContainer.addView(DialogHandler.smsEditText);
        bodyLayout.addView(editTextContainer);
        // The list shows the presets in this order.
        ArrayList<String> messages = new ArrayList<>();
        messages.add(AppConfig.WeatherStringsProvider(this).quickSmsFirstOption);
        messages.add(AppConfig.WeatherStringsProvider(this).quickSmsSecondOption);
        messages.add(AppConfig.WeatherStringsProvider(this).quickSmsThirdOption);

        // Invisible focusable view so the edit text does not take focus when the dialog opens
        View focusHolder = new LinearLayout(this);
        focusHolder.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        focusHolder.setFocusable(true);
        focusHolder.setFocusableInTouchMode(true);
        bodyLayout.addView(focusHolder);
        focusHolder.requestFocus();
        WICAdapter adapter = new WICAdapter(this, messages, true);
        ViewGroup.MarginLayoutParams listParams = new LinearLayout.LayoutParams(-1, -2);
        listParams.setMargins(0, CalldoradoHelper.dpToPx(5, this), 0, 0);
        messageList.setDivider(new ColorDrawable(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getAccentColor()));
        messageList.setDividerHeight(1);
        messageList.setAdapter(adapter);
        messageList.setItemsCanFocus(true);
        adapter.clickListener = new DialogHandler$14(smsCallback, this);
        bodyLayout.addView(messageList, listParams);
        buttonBar.setOrientation(0);
        View spacer = new View(this);
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(-2, -2);
        spacerParams.weight = 1.0F;
        spacer.setLayoutParams(spacerParams);
        buttonBar.addView(spacer);
        Button button = new Button(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -2);
        buttonParams.gravity = 5;
        button.setLayoutParams(buttonParams);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setBackgroundColor(0);
        button.setPadding(5, 5, 10, 0);
        button.setAllCaps(false);
        button.setText(AppConfig.WeatherStringsProvider(this).quickSmsButtonText.toUpperCase(Locale.getDefault()));
        button.setTextColor(CalldoradoApplication.getInstance(this).getColorScheme().getButtonTextColor());
        button.setTextSize(14.0F);
        buttonBar.addView(button);
        buttonBar.addView(DialogHandler.createActionButton(this));
        // These lookups rely on add order: the spacer is child 0, the text button is child 1 and
        // the createActionButton view is child 2. Adding a child before them shifts the indices,
        // and the TextView casts fail unless createActionButton returns a TextView.
        View firstButton = (TextView) buttonBar.getChildAt(1);
        View secondButton = (TextView) buttonBar.getChildAt(2);
        secondButton.setClickable(true);
        secondButton.setOnClickListener(new DialogHandler$12(this, smsCallback));
        firstButton.setOnClickListener(new DialogHandler$18(this, smsCallback));
        mainLayout.addView(bodyLayout, wrapParams);
        mainLayout.addView(buttonBar);
        rootLayout.addView(mainLayout, wrapParams);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor(),
                        CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor()});
        drawable.mutate();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. 5dp is rounded up, so at density 2.625 the 13.125
        // px becomes 14 px.
        int cornerRadius = (int) Math.ceil(TypedValue.applyDimension(1, 5.0F, getResources().getDisplayMetrics()));
        float radius = cornerRadius;
        // Eight values are four corners times an x and y radius, all equal here.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        drawable.setCornerRadii(radii);
        rootLayout.setBackgroundDrawable(drawable);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView on the
        // next line, or the platform throws.
        dialog.requestWindowFeature(1);
        dialog.setContentView(rootLayout);
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Physical size comes from pixels divided by dpi per axis. For example, 1080 x 2340 px at
        // 400 dpi gives 2.7 x 5.85 in and a diagonal of about 6.44 in, so the 0.9 branch is taken
        // and the dialog is 972 px wide.
        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(yInches * yInches + xInches * xInches);
        CalldoradoLog.debug("DialogHandler", "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);
        // Tablets get a narrower dialog
        if (diagonalInches >= 6.5) {
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.6), -2);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.9), -2);
            if (!isFinishing()) {
                dialog.show();
            }
        }
        // A transparent window background lets the rounded GradientDrawable on rootLayout show its
        // corners instead of the window's default background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog2 = dialog;
        dialog.show();
    }

    /**
     * The storage is chosen by hasReminder: either the CallerInfoStore number map or
     * BlockDbHandler rows. A tap toggles the state. An unblocked number goes through a
     * confirmation dialog, while a blocked one is removed at once. The anchor's alpha mirrors the
     * result, 0.5 for blocked and 1 for unblocked.
     */
    public void handleBlockClick(final View anchor) {
        if (hasReminder) {
            // Remove from block list if in list
            CallerInfoStore block = CalldoradoApplication.getInstance(instance).getCallerInfoStore();

            // A number counts as blocked if it is stored under the formatted form or its cleaned
            // form. Every removal below clears both keys, so a number stored either way ends up
            // unblocked.
            boolean isBlocked = (block.getCallLogAndContactNumberMap().containsKey(formattedPhoneNumber) || block.getCallLogAndContactNumberMap().containsKey(cleanPhoneNumber(formattedPhoneNumber)));
            String callLogAndNumber = block.getCallLogAndContactNumberMap().containsKey(formattedPhoneNumber) + "";
            String callLogAndNumber2 = block.getCallLogAndContactNumberMap().containsKey(cleanPhoneNumber(phoneNumber)) + "";
            CalldoradoLog.debug(TAG2, "onBlock()   isBlocked = " + isBlocked + ",       block.getCallLogAndContactNumberMap().containsKey(phoneNumber) = " + callLogAndNumber + "    block.getCallLogAndContactNumberMap().containsKey(getCleanPhoneNo(phoneNumber) = " + callLogAndNumber2);

            if (!isBlocked) {
                // The dialog names the first item, or falls back to the formatted number when that
                // name is empty.
                DialogHandler.showBlockDialog(CallerIdActivity.instance, (!TextUtils.isEmpty(getItemName(0))) ? getItemName(0) : formattedPhoneNumber, new DialogHandler.BlockCallback() {
                    @Override
                    public void onConfirm() {
                        String number = phoneNumber;
                        CalldoradoLog.debug(TAG2, "handleBlock()    phoneNumber = " + number);
                        // An empty phoneNumber skips all storage, but the submit event below is
                        // still sent.
                        if (!number.isEmpty()) {
                            CallerInfoStore store = CalldoradoApplication.getInstance(CallerIdActivity.instance).getCallerInfoStore();
                            // Checked again inside onConfirm because the map can change while the
                            // dialog is open. If the number is found here, confirming unblocks it
                            // instead of blocking.
                            boolean numberIsBlocked = store.getCallLogAndContactNumberMap().containsKey(formattedPhoneNumber)
                                    || store.getCallLogAndContactNumberMap().containsKey(cleanPhoneNumber(formattedPhoneNumber));
                            CalldoradoLog.debug(TAG2, "handleBlock()   phoneNumberIsBlocked = " + numberIsBlocked);
                            if (!numberIsBlocked) {
                                // When hasSearchResult is true, search.items must hold at least
                                // one entry. The stored value is the first item's name, or the
                                // current time as "yyyy.MM.dd HH:mm" when that name is null.
                                if (hasSearchResult) {
                                    String name = search.items.get(0).name;
                                    if (name != null) {
                                        store.getCallLogAndContactNumberMap().put(formattedPhoneNumber, name);
                                    } else {
                                        Date date = new Date();
                                        DateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                                        store.getCallLogAndContactNumberMap().put(formattedPhoneNumber, format.format(date));
                                    }
                                } else {
                                    Date date = new Date();
                                    DateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                                    store.getCallLogAndContactNumberMap().put(formattedPhoneNumber, format.format(date));
                                }
                                // The map is changed in place and then written back whole.
                                store.saveCallLogAndContactNumberMap(store.getCallLogAndContactNumberMap());
                                // spamReported limits the broadcast to once per activity instance,
                                // even if the user blocks, unblocks and blocks again.
                                if (!spamReported) {
                                    spamReported = true;
                                    Intent intent = new Intent();
                                    // Both branches send the same action. With isSpam set, the
                                    // broadcast carries the screenType field and status "1";
                                    // otherwise it carries screen_type 5 and status "2". The
                                    // number comes from the item's first phone when present, else
                                    // from the call data.
                                    if (isSpam) {
                                        intent.setAction("com.calldorado.android.intent.SPAM_REQUEST");
                                        intent.putExtra("screen_type", screenType);
                                        if (item != null && item.phones != null && item.phones.get(0) != null
                                                && item.phones.get(0).number != null) {
                                            intent.putExtra("spam-number", item.phones.get(0).number);
                                        } else {
                                            intent.putExtra("spam-number", application.getCallData().getPhoneNumber());
                                        }
                                        intent.putExtra("spam-status", "1");
                                    } else {
                                        intent.setAction("com.calldorado.android.intent.SPAM_REQUEST");
                                        intent.putExtra("screen_type", 5);
                                        if (item != null && item.phones != null && item.phones.get(0) != null
                                                && item.phones.get(0).number != null) {
                                            intent.putExtra("spam-number", item.phones.get(0).number);
                                        } else {
                                            intent.putExtra("spam-number", application.getCallData().getPhoneNumber());
                                        }
                                        intent.putExtra("spam-status", "2");
                                    }
                                    sendBroadcast(intent);
                                }
                                // Both paths set the same alpha; needsProxy only chooses whether
                                // it goes through the ViewAnimator wrapper.
                                if (ViewAnimator.needsProxy) {
                                    ViewAnimator.wrap(anchor).setAlpha(0.5f);
                                } else {
                                    anchor.setAlpha(0.5f);
                                }

                                // Snackbar with an action button that restores the previous state
                                CallerIdActivity context = CallerIdActivity.instance;
                                ViewGroup parent = contentLayout;
                                String blockedText = AppConfig.WeatherStringsProvider(CallerIdActivity.this).numberBlockedText;
                                // The action listener gets the store and the anchor so the
                                // snackbar button can act on the same entry and view.
                                CallerIdActivity$23 actionListener = new CallerIdActivity$23(CallerIdActivity.this, store, anchor);
                                LinearLayout snackbar = SnackbarHelper.createSnackbar(context, parent, blockedText);
                                Button button = new Button(context);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                                params.gravity = 16;
                                button.setLayoutParams(params);
                                button.setAllCaps(true);
                                CalldoradoHelper.styleButton(context, button);
                                // TextView.setMinWidth/setMinHeight and
                                // View.setMinimumWidth/setMinimumHeight are separate lower bounds.
                                // Both are zeroed so the style's minimum size does not override
                                // the padding set below.
                                button.setMinWidth(0);
                                button.setMinimumWidth(0);
                                button.setMinHeight(0);
                                button.setMinimumHeight(0);
                                int verticalPadding = CalldoradoHelper.dpToPx(10, context);
                                int horizontalPadding = CalldoradoHelper.dpToPx(15, context);
                                button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                                button.setText(AppConfig.WeatherStringsProvider(context).snackbarActionText);
                                button.setTextColor(XMLAttributes.getInstance(context).snackbarButtonColor);
                                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size follows
                                // density but not the user's font scale.
                                button.setTextSize(1, 16.0F);
                                button.setOnClickListener(new SnackbarHelper$1(actionListener, parent, snackbar));
                                snackbar.addView(button);
                                parent.addView(snackbar);
                                SnackbarHelper.animateIn(snackbar);
                                // A Handler created with no arguments binds to the calling
                                // thread's looper, so this must run on a thread that has one. The
                                // snackbar is removed after 3.5 s.
                                new Handler().postDelayed(new SnackbarHelper$4(parent, snackbar), 3500L);
                            } else {
                                if (store.getCallLogAndContactNumberMap().containsKey(formattedPhoneNumber)) {
                                    CalldoradoLog.debug(TAG2, "handleBlock()    removing from blocked list formattedPhoneNumber: " + formattedPhoneNumber);
                                    store.getCallLogAndContactNumberMap().remove(formattedPhoneNumber);
                                }
                                if (store.getCallLogAndContactNumberMap().containsKey(cleanPhoneNumber(formattedPhoneNumber))) {
                                    CalldoradoLog.debug(TAG2, "handleBlock()    removing from blocked list formattedPhoneNumber: " + cleanPhoneNumber(formattedPhoneNumber));
                                    store.getCallLogAndContactNumberMap().remove(cleanPhoneNumber(formattedPhoneNumber));
                                }
                                store.saveCallLogAndContactNumberMap(store.getCallLogAndContactNumberMap());
                                SnackbarHelper.showSnackbar(CallerIdActivity.instance, contentLayout, AppConfig.WeatherStringsProvider(CallerIdActivity.this).numberUnblockedText);
                                if (ViewAnimator.needsProxy) {
                                    ViewAnimator.wrap(anchor).setAlpha(1f);
                                } else {
                                    anchor.setAlpha(1f);
                                }
                            }
                        }
                        // Sent for every confirm, whether the number was blocked, unblocked or
                        // skipped as empty.
                        if (manualSearch) {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "search_click_block_submit");
                        } else {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "aftercall_click_block_submit");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (manualSearch) {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "search_click_block_cancel");
                        } else {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "aftercall_click_block_cancel");
                        }
                    }
                }, contentLayout, false);

                if (manualSearch) {
                    StatsReceiver.sendEventNow(this, "search_click_block");
                } else {
                    StatsReceiver.sendEventNow(this, "aftercall_click_block");
                }
                return;
            } else {
                if (block.getCallLogAndContactNumberMap().containsKey(formattedPhoneNumber)) {
                    CalldoradoLog.debug(TAG2, "handleBlock()    removing from blocked list formattedPhoneNumber: " + formattedPhoneNumber);

                    block.getCallLogAndContactNumberMap().remove(formattedPhoneNumber);
                }
                if (block.getCallLogAndContactNumberMap().containsKey(cleanPhoneNumber(formattedPhoneNumber))) {
                    CalldoradoLog.debug(TAG2, "handleBlock()    removing from blocked list formattedPhoneNumber: " + cleanPhoneNumber(formattedPhoneNumber));

                    block.getCallLogAndContactNumberMap().remove(cleanPhoneNumber(formattedPhoneNumber));
                }

                block.saveCallLogAndContactNumberMap(block.getCallLogAndContactNumberMap());
                SnackbarHelper.showSnackbar(CallerIdActivity.instance, contentLayout, AppConfig.WeatherStringsProvider(this).numberUnblockedText);

                if (ViewAnimator.needsProxy) {
                    ViewAnimator.wrap(anchor).setAlpha(1f);
                } else {
                    anchor.setAlpha(1f);
                }
                if (manualSearch) {
                    StatsReceiver.sendEventNow(this, "search_click_unblock");
                } else {
                    StatsReceiver.sendEventNow(this, "aftercall_click_unblock");
                }
            }


        } else {
            final BlockDbHandler handler = new BlockDbHandler(this);
            final String[] numberParts = CalldoradoHelper.splitPhoneNumber(this, phoneNumber);
            // Both parts are required; otherwise the tap does nothing and no event is sent.
            if (numberParts == null || numberParts[0] == null || numberParts[1] == null) {
                return;
            }
            final BlockObject blockObject = new BlockObject(numberParts[1], numberParts[0], 4, contactName);

            if (!handler.contains(blockObject)) {
                DialogHandler.showBlockDialog(CallerIdActivity.instance, (!TextUtils.isEmpty(getItemName(0))) ? getItemName(0) : formattedPhoneNumber, new DialogHandler.BlockCallback() {
                    @Override
                    public void onConfirm() {
                        // Checked again before inserting so that confirming after the number was
                        // added elsewhere does not insert a second row.
                        if (!handler.contains(blockObject)) {
                            handler.insert(blockObject);
                            if (ViewAnimator.needsProxy) {
                                ViewAnimator.wrap(anchor).setAlpha(0.5f);
                            } else {
                                anchor.setAlpha(0.5f);
                            }
                        }
                        if (manualSearch) {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "search_click_block_submit");
                        } else {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "aftercall_click_block_submit");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (manualSearch) {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "search_click_block_cancel");
                        } else {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "aftercall_click_block_cancel");
                        }
                    }
                }, contentLayout, false);
                if (manualSearch) {
                    StatsReceiver.sendEventNow(this, "search_click_block");
                } else {
                    StatsReceiver.sendEventNow(this, "aftercall_click_block");
                }

            } else {
                // This unblock path deletes without confirmation and sends no stats event, unlike
                // the map path.
                handler.delete(blockObject);
                if (ViewAnimator.needsProxy) {
                    ViewAnimator.wrap(anchor).setAlpha(1f);
                } else {
                    anchor.setAlpha(1f);
                }
            }
        }
    }

}

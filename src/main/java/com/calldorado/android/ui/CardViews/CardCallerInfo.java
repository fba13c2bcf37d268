/*
 * Builds the header card of the after-call caller screen. It fills in a gradient call strip with
 * the name, number, call status time and duration, and adds a contact picture, an app icon and a
 * brand logo. It also builds a separate panel, returned by getSearchFromWicView, that holds a
 * number box for starting a manual search. The constructor finds views inside the supplied root
 * view, inflates the search panel and then runs the setup steps in a fixed order, because later
 * steps write into views and fields that earlier ones create. A search started from the number box
 * goes through EmailPrefs.startSearch, and on success or failure alike it relaunches
 * CallerIdActivity with the number as an extra. When a late search result arrives, the caller
 * fills name, number, address or search and then calls the matching update method to refresh what
 * is shown.
 */
package com.calldorado.android.ui.CardViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.AppConfig;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.EmailPrefs;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.ColorCustomization;
import com.calldorado.data.Search;
import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.manual_search.CDOSearchProcessListener;
import com.calldorado.util.CalldoradoHelper;

import app.utils.MiscUtils;

import java.util.Calendar;

/**
 * The view itself gets no children in this code; all content goes into views of rootView and of
 * the inflated search panel.
 */
public class CardCallerInfo extends LinearLayout {
    public static final String TAG = CardCallerInfo.class.getSimpleName();
    public Context context;

    public String callType;

    public String callerName;
    public String formattedNumber;
    public boolean isSpam;
    public boolean isManualSearch;
    public Search search;
    /**
     * Read as seconds by formatDuration, and cast to int before formatting.
     */
    public long callDuration =0;
    public AcContentViewListener listener;
    public TextView miniNameText, phoneNumberText, statusText, durationText, extendedDurationText;
    public ClientConfig config;
    /**
     * Set true once the short duration text is found to be ellipsized and the extended duration
     * view has replaced it.
     */
    public boolean durationExtended = false;
    /**
     * Chooses where the contact image and app icon go: true puts them in the search panel's
     * layouts, false puts them in the call strip's layouts.
     */
    public boolean searchFromWic;
    /**
     * Epoch milliseconds, passed to Calendar.setTimeInMillis to build the shown call time.
     */
    public long callTime;

    public RelativeLayout phoneImageLayout;
    public RelativeLayout appImageLayout;
    public RelativeLayout contactContainer;
    public RelativeLayout miniIconLayout;
    public SvgFontView spamIcon;

    public XMLAttributes attributes;

    public ColorCustomization colors;

    public View callView, rootView;

    public LinearLayout searchFromWicView;
    public RelativeLayout iconLayout;
    public RelativeLayout imageLayout;
    public TextView nameTextView;
    public TextView numberTextView;
    public TextView timeTextView;
    public EditText numberEditText;
    /**
     * Set before a search starts. While it is true, further icon taps or Done presses start
     * nothing.
     */
    public boolean searchInProgress = false;

    public CalldoradoApplication app;

    public CardCallerInfo(CallerIdActivity callerActivity, View rootView, Context context, String callType, String callerName, String formattedNumber,
                          long callDuration, boolean isSpam, Search search, long callTime,
                          boolean isManualSearch, boolean searchFromWic, AcContentViewListener listener) {
        super(context);
        this.rootView = rootView;
        this.context = context;
        this.callerName = callerName;
        this.formattedNumber = formattedNumber;
        this.callDuration = callDuration;
        this.searchFromWic = searchFromWic;
        this.isSpam = isSpam;
        this.search = search;
        // Taken from search rather than the constructor argument, and false when search is null.
        // When true, the duration view is hidden.
        this.isManualSearch = search != null && search.manualSearch;
        this.callType = callType;
        this.listener = listener;
        this.callTime = callTime;
        this.app = CalldoradoApplication.getInstance(context);

        attributes = XMLAttributes.getInstance(context);
        colors = app.getColorScheme();
        config = app.getClientConfig();

        phoneImageLayout = (RelativeLayout) rootView.findViewById(R.id.phone_image);
        appImageLayout = (RelativeLayout) rootView.findViewById(R.id.app_image);
        durationText = (TextView) rootView.findViewById(R.id.call_duration);
        extendedDurationText = (TextView) rootView.findViewById(R.id.call_duration_extended);
        miniNameText = (TextView) rootView.findViewById(R.id.contact_name_mini);
        phoneNumberText = (TextView) rootView.findViewById(R.id.phonenumber);
        statusText = (TextView) rootView.findViewById(R.id.call_status);
        contactContainer = (RelativeLayout) rootView.findViewById(R.id.rl_contactview_container);
        callView = rootView.findViewById(R.id.ll_call);
        miniIconLayout = (RelativeLayout) rootView.findViewById(R.id.phone_icon_mini);

        // Must run first, because the later steps and the time text write into iconLayout,
        // imageLayout, nameTextView, numberTextView and timeTextView, which this call creates.
        setupSearchFromWicView(callerActivity);
        setupBackground();
        setupContactImage();
        setupTexts();

        final String BRAND_TAG = CardCallerInfo.class.getSimpleName();

        CalldoradoLog.info(TAG, "addAppIcon()");
        XMLAttributes attributes = XMLAttributes.getInstance(this.context);
        // A non-empty appIconName selects a drawable resource by that name. Otherwise the raw logo
        // bytes are used.
        boolean isResourceIconSet = !attributes.appIconName.isEmpty();

        ImageView appIcon = new ImageView(this.context);
        // The icon is a fixed 19dp square in both branches.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CalldoradoHelper.dpToPx(19, this.context), CalldoradoHelper.dpToPx(19, this.context));
        appIcon.setLayoutParams(params);

        if (isResourceIconSet) {
            Resources res = getResources();


            String drawable = attributes.appIconName;
            String packageName;
            // The reflective lookup names are stored encoded
            try {
                // The class name and the method name are rebuilt by decode from entries of
                // ENCODED_STRINGS. The method is invoked on the context with no arguments, and its
                // String result is the package searched for the named drawable.
                byte[] data = CardCallerInfo.ENCODED_STRINGS;
                byte first = data[38];
                Class<?> targetClass = Class.forName(decode(first, (byte) (first + 1), data[38]));
                byte second = (byte) (data[5] - 1);
                byte third = data[38];
                packageName = (String) targetClass.getMethod(decode(second, third, (byte) (third + 1)), (Class<?>[]) null)
                        .invoke(this.context, (Object[]) null);
            } catch (Throwable e) {
                // For reflective calls the useful exception is the cause, such as the one wrapped
                // by an invocation failure. It is rethrown unchecked, so the constructor fails
                // instead of continuing without a package.
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }

            // getIdentifier returns 0 when no drawable of that name exists in the package, and
            // then no icon is added.
            int resourceId = res.getIdentifier(drawable, "drawable", packageName);
            if (resourceId != 0) { // 0 means the resource was not found
                CalldoradoLog.info(BRAND_TAG, "adding icon to contentView1");

                appIcon.setImageResource(resourceId);

                if (searchFromWic)
                    iconLayout.addView(appIcon);
                else
                    appImageLayout.addView(appIcon);
            }
        } else {
            try {
                CalldoradoLog.info(BRAND_TAG, "adding icon to contentView2");

                // A null logo array fails on the length check below, which the catch turns into a
                // warning. An empty array still builds the ImageView but never adds it.
                byte[] bytes = XMLAttributes.getInstance(this.context).logoBytes;

                appIcon.setImageBitmap(CalldoradoHelper.decodeSampledBitmap(this.attributes.logoBytes));
                appIcon.setScaleType(ImageView.ScaleType.FIT_XY);

                if (bytes.length > 0) {
                    if (searchFromWic)
                        iconLayout.addView(appIcon);
                    else
                        appImageLayout.addView(appIcon);
                }

            } catch (NullPointerException e) {
                CalldoradoLog.warn(TAG, "app_icon bitmap is missing!");
            }
        }
        CalldoradoLog.info(TAG, "addLogoIcon()");
        try {
            // -1 means no brand logo is configured. Any failure to find the view or decode the
            // resource is only logged.
            final int brandLogo = config.getBrandLogo();

            if (brandLogo != -1) {
                ImageView logoImage = (ImageView) rootView.findViewById(R.id.app_logo);
                logoImage.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), brandLogo));
            }
        } catch (Exception e) {
            CalldoradoLog.warn(TAG, "Failed to add BRAND");
            e.printStackTrace();
        }

        setupSpamIcon();
        createBackgroundGradient();
        // DateFormat.getTimeFormat follows the user's 12- or 24-hour setting.
        Calendar callTimeCal = Calendar.getInstance();
        callTimeCal.setTimeInMillis(callTime);
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(this.context);
        String callTimeString = timeFormat.format(callTimeCal.getTime());
        // For example, callType "Missed" and a time of 14:05 show as "Missed 14:05".
        statusText.setText(callType + " " + callTimeString);
        timeTextView.setText(AppConfig.getInstance(this.context).callTimePrefix+" "+callTimeString);
        phoneImageLayout.setContentDescription(AppConfig.getInstance(this.context).callIconDescription);
        miniIconLayout
                .setContentDescription(AppConfig.getInstance(this.context).callIconDescription);

        // With a null listener, both call icons stay without click handling.
        if (listener != null) {
            phoneImageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCallIconClick();
                }
            });
            miniIconLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCallIconClick();
                }
            });
        }

        if (isManualSearch) {
            durationText.setVisibility(GONE);
        } else {

            // For example, 3725 seconds gives "01:02:05". Both duration views get the same text,
            // so the swap below changes only the layout, not the value.
            String duration = CardCallerInfo.formatDuration((int) (callDuration));
            durationText.setText(duration);
            extendedDurationText.setText(duration);


            if (TextUtils.isEmpty(formattedNumber)) {
                // Without a number line, the duration text drops its padding.
                durationText.setPadding(0, 0, 0, 0);
            }
        }


        // Checks once, after the first layout, whether the last line of the duration text is
        // ellipsized. If it is, the extended duration view is shown instead.
        durationText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {

                android.text.Layout l = durationText.getLayout();
                if (l != null) {
                    int lines = l.getLineCount();
                    if (lines > 0)
                        if (l.getEllipsisCount(lines - 1) > 0) {
                            CalldoradoLog.info(TAG, "checkForUsingExtendedCalldurationLayout: text is ellipsized");
                            extendedDurationText.setVisibility(View.VISIBLE);
                            durationExtended = true;
                            durationText.setVisibility(GONE);
                            ClientConfig config = CardCallerInfo.this.config;
                        }
                }
                // The listener is removed after its first callback even when no layout existed
                // yet, so the check never repeats.
                durationText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupSearchFromWicView(final CallerIdActivity callerActivity) {
        // Inflated without a parent, so the owner must add it through getSearchFromWicView. The
        // background uses the spam or normal card color.
        searchFromWicView = (LinearLayout) LinearLayout.inflate(context, R.layout.cdo_search_from_wic, null);
        searchFromWicView.setBackgroundColor(app.getColorScheme().getCardBackgroundColor(isSpam));

        iconLayout = (RelativeLayout) searchFromWicView.findViewById(R.id.icon_layout);
        imageLayout = (RelativeLayout) searchFromWicView.findViewById(R.id.image_layout);
        nameTextView = (TextView) searchFromWicView.findViewById(R.id.name_text_view);
        numberTextView = (TextView) searchFromWicView.findViewById(R.id.number_text_view);
        timeTextView = (TextView) searchFromWicView.findViewById(R.id.time_text_view);
        numberEditText = (EditText) searchFromWicView.findViewById(R.id.number_edit_text);

        // The 8dp value serves as the outer margin on all sides and as horizontal padding, and
        // half of it (4dp) is the vertical padding.
        int margins = CalldoradoHelper.dpToPx(8, context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margins, margins, margins, margins);

        numberEditText.setHint(AppConfig.getInstance(context).searchNumberHint);
        numberEditText.setHintTextColor(Color.GRAY);
        numberEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        numberEditText.setTextColor(Color.BLACK);
        numberEditText.setHeight(CalldoradoHelper.dpToPxAbs(context, 20));
        numberEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        numberEditText.setHorizontallyScrolling(true);
        numberEditText.setPadding(margins, margins / 2, margins, margins / 2);
        // The search drawable on the right is the tap target checked by the touch listener below.
        numberEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cdo_ic_wic_search_2, 0);
        numberEditText.setBackground(getResources().getDrawable(R.drawable.cdo_round_et_background));
        numberEditText.setLayoutParams(layoutParams);
        numberEditText.setSingleLine(true);

        numberEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap on the search icon at the right edge starts the search
                    if (event.getX() >= (numberEditText.getRight() - CalldoradoHelper.dpToPxAbs(context, 40))) {

                        // The stat is sent for every tap in the icon zone, even when the box is
                        // empty or no search starts.
                        StatsReceiver.sendStatIfEnabled(context, "aftercall_search_commited", null);

                        final String number = numberEditText.getText().toString();

                        if (!TextUtils.isEmpty(number)) {
                            if (!searchInProgress && CalldoradoApplication.getInstance(context).getClientConfig().isManualSearchEnabled()) {
                                hideSoftInput(CardCallerInfo.this);
                                searchInProgress = true;

                                // Success and failure both open the search screen for the same
                                // number.
                                EmailPrefs.startSearch(context, new CDOPhoneNumber(number),
                                        new CDOSearchProcessListener() {
                                            @Override
                                            public void onSearchSent() {
                                                CalldoradoLog.error(TAG, "onSearchSent()");
                                            }

                                            @Override
                                            public void onSearchSuccess() {
                                                CalldoradoLog.error(TAG, "onSearchSuccess()");
                                                startSearchActivity(CardCallerInfo.this, number, callerActivity);
                                            }

                                            @Override
                                            public void onSearchFailed(String message) {
                                                CalldoradoLog.error(TAG, "onSearchFailed() " + message);
                                                startSearchActivity(CardCallerInfo.this, number, callerActivity);
                                            }

                                        },
                                        true);
                            }
                        }

                        // Consumes the up event in the icon zone so the box does not treat it as
                        // an ordinary tap. Touches anywhere else return false and keep the default
                        // editing behavior.
                        return true;
                    }
                }
                return false;
            }
        });

        numberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action starts a search. Other actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    StatsReceiver.sendStatIfEnabled(context, "aftercall_search_commited", null);
                    final String number = numberEditText.getText().toString();

                    if (!TextUtils.isEmpty(number)) {
                        // Like the icon tap, this path requires manual search to be enabled.
                        if (!searchInProgress && CalldoradoApplication.getInstance(context).getClientConfig().isManualSearchEnabled()) {
                            hideSoftInput(CardCallerInfo.this);
                            searchInProgress = true;
                            EmailPrefs.startSearch(
                                    context, new CDOPhoneNumber(number),
                                    new CDOSearchProcessListener() {
                                        @Override
                                        public void onSearchSent() {
                                            CalldoradoLog.error(TAG, "onSearchSent()");
                                        }

                                        @Override
                                        public void onSearchSuccess() {
                                            CalldoradoLog.error(TAG, "onSearchSuccess()");
                                            startSearchActivity(CardCallerInfo.this, number, callerActivity);
                                        }

                                        @Override
                                        public void onSearchFailed(String error) {
                                            CalldoradoLog.error(TAG, "onSearchFailed() " + error);
                                            startSearchActivity(CardCallerInfo.this, number, callerActivity);
                                        }

                                    },
                                    true);
                        }
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Spam calls use the spam gradient colors running right to left. Other calls use the normal
     * colors running left to right.
     */
    public final void setupBackground() {
        GradientDrawable gradientDrawable;
        if (isSpam) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[]{colors.getGradientStartColor(true), colors.getGradientEndColor(true)});
        } else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{colors.getGradientStartColor(false), colors.getGradientEndColor(false)});
        }

        callView.setBackgroundDrawable(gradientDrawable);
    }

    public final void createBackgroundGradient() {

        if (isSpam) {
            GradientDrawable gradientDrawableOrange = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[]{colors.getGradientStartColor(true), colors.getGradientEndColor(true)});
        } else {
            GradientDrawable gradientDrawableOrange = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{colors.getGradientStartColor(false), colors.getGradientEndColor(false)});
        }
    }

    public final void setupContactImage() {
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();

        // Kept in a field so that updateImage can later apply a new search result to the same
        // image.
        circleImageViewHelper = new CalldoradoCircleImageViewHelper(context);

        CircleImageView circleImageView = circleImageViewHelper.circleImageView;
        circleImageViewHelper.setSearchResult(isSpam, search, 3);

        // Replacing callerName here must happen before setupTexts, which decides the shown name
        // from it.
        if (isSpam) {
            callerName = AppConfig.getInstance(context).spamCallerText;
        }

        RelativeLayout.LayoutParams imageIconParams = new RelativeLayout.LayoutParams
                (ViewGroup
                        .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                        .MATCH_PARENT);
        // The left padding is 10dp rounded up to whole pixels, or 0 without a context.
        imageLayout.setPadding(
                context != null ? (int) Math.ceil(MiscUtils.toPixelsFromContext(context,
                        TypedValue.COMPLEX_UNIT_DIP, 10.0f)) : 0,
                0,
                0,
                0);

        if(searchFromWic){
            CalldoradoLog.info(TAG, "setContactImage: searchFromWic");
            imageLayout.addView(circleImageView);
        }else {
            CalldoradoLog.info(TAG, "setContactImage: Not searchFromWic");
            contactContainer.addView(circleImageView, imageIconParams);
        }

        // Clicks on the container reach the listener even when the image itself was placed in the
        // search panel.
        contactContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContactImageClick();
                }
            }
        });
    }

    public LinearLayout getSearchFromWicView() {return searchFromWicView;}

    /**
     * Any failure, such as a missing window token, is ignored, so hiding the keyboard never
     * interrupts starting the search.
     */
    public static void hideSoftInput(CardCallerInfo cardCallerInfo) {
        try {
            InputMethodManager inputManager = (InputMethodManager) cardCallerInfo.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(cardCallerInfo.numberEditText.getWindowToken
                    (), 0);
        } catch (Exception e) {
        }
    }

    public static void startSearchActivity(CardCallerInfo cardCallerInfo, final String number, CallerIdActivity callerActivity) {
        // The calling activity is flagged before the relaunch. The flags clear the existing task
        // and start CallerIdActivity fresh, carrying the number and both search markers as extras.
        callerActivity.dialogVisible = true;
        final Intent intent = new Intent(cardCallerInfo.context,
                CallerIdActivity.class);

        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("searchFromWic",
                true);

        intent.putExtra("manualSearch",
                true);

        intent.putExtra("searchNumber",
                number);

        cardCallerInfo.context.startActivity(intent);
    }

    public final void setupTexts() {
        // Empty names and the no-number or private texts are not shown as names. Without a number,
        // the no-number text is shown with punctuation removed (for example "No number!" becomes
        // "No number"). Otherwise the unknown-caller text is shown.
        if (TextUtils.isEmpty(callerName) ||
                callerName.equalsIgnoreCase(AppConfig.getInstance(context).noNumberText) ||
                callerName.equalsIgnoreCase(AppConfig.getInstance(context).privateNumberText)) {
            if (TextUtils.isEmpty(formattedNumber)) {
                String noNumber = AppConfig.getInstance(context).noNumberText.replaceAll("\\p{P}", "");
                miniNameText.setText(noNumber);
                nameTextView.setText(noNumber);
            } else {
                String unkn = AppConfig.getInstance(context).unknownCallerText;
                miniNameText.setText(unkn);
                nameTextView.setText(unkn);
            }
        } else {
            miniNameText.setText(callerName);
            nameTextView.setText(callerName);
        }
        // Each call adds a new glyph view to phoneImageLayout. The glyph is the same one
        // setupSpamIcon uses.
        SvgFontView callIcon = new SvgFontView(context);

        callIcon.setIcon("\ue91e");
        // Spam and normal calls pick different text colors. The name color is the same in both
        // branches.
        if (isSpam) {
            callIcon.setTextColor(colors.getTextColor(true));
            miniNameText.setTextColor(colors.getNameTextColor());
            phoneNumberText.setTextColor(colors.getTextColor(true));
            durationText.setTextColor(colors.getTextColor(true));
            extendedDurationText.setTextColor(colors.getTextColor(true));
            statusText.setTextColor(colors.getTextColor(true));
        } else {
            callIcon.setTextColor(colors.getTextColor(false));
            miniNameText.setTextColor(colors.getNameTextColor());
            phoneNumberText.setTextColor(colors.getTextColor(false));
            durationText.setTextColor(colors.getTextColor(false));
            extendedDurationText.setTextColor(colors.getTextColor(false));
            statusText.setTextColor(colors.getTextColor(false));
        }
        CalldoradoHelper.setRippleBackground(context, callIcon, true);
        phoneImageLayout.addView(callIcon);
        // The number is shown as given, so an empty formattedNumber leaves both number views
        // blank.
        phoneNumberText.setText(formattedNumber);
        CalldoradoHelper.setRippleBackground(context, phoneNumberText, true);
        numberTextView.setText(formattedNumber);
    }

    public final void setupSpamIcon() {
        // The icon is created, wired and added only once. Later calls, such as through
        // updateActions, only recolor it.
        if (spamIcon == null) {
            spamIcon = new SvgFontView(context);
            spamIcon.setIcon("\ue91e");
            spamIcon.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCallIconClick();
                    }
                }
            });
            CalldoradoHelper.setRippleBackground(context, spamIcon, true);
            miniIconLayout.addView(spamIcon);
        }

        CalldoradoLog.info(TAG, "isSpam = " + isSpam);

        spamIcon.setTextColor(colors.getNameTextColor());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CardCallerInfo{");
        sb.append("callType='").append(callType).append('\'');
        sb.append(", name='").append(callerName).append('\'');
        sb.append(", formattedPhoneNumber='").append(formattedNumber).append('\'');
        sb.append(", isSpam=").append(isSpam);
        sb.append(", isManualSearch=").append(isManualSearch);
        sb.append(", search=").append(search);
        sb.append(", callDuration=").append(callDuration);
        sb.append(", acListener=").append(listener);
        sb.append('}');
        return sb.toString();
    }


    public interface AcContentViewListener {

        void onCallIconClick();

        void onContactImageClick();

    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds. For example, 3725 gives 1 hour,
     * 125 % 60 = 5 seconds after 2 minutes, so "01:02:05". Hours are not capped, so 360000 gives
     * "100:00:00".
     */
    public static String formatDuration(int seconds){
        int hour = seconds/3600;
        int minutes = (seconds%3600)/60;
        int second = seconds%3600%60;

        String hrStr, mnStr, secStr = "";
        hrStr = (hour < 10 ? "0" : "") + hour;
        mnStr = (minutes < 10 ? "0" : "") + minutes ;
        secStr = (second < 10 ? "0" : "") + second ;

        CalldoradoLog.info(TAG, "hrStr = " + hrStr + ";     mnStr = " + mnStr + ",     secStr = " + secStr);

        return hrStr + ":" + mnStr + ":" + secStr;
    }

    /**
     * Rebuilds a byte string from ENCODED_STRINGS. Reading starts at entry offset * 22 + 4, the
     * length is lengthSeed * 9 + 14, and the first byte is valueSeed * 6 + 97. Each later byte
     * equals the previous one minus the current table entry minus 8, truncated to a byte.
     */
    public static String decode(int offset, byte lengthSeed, short valueSeed) {
        int index = offset * 22 + 4;
        byte[] data = CardCallerInfo.ENCODED_STRINGS;
        int length = lengthSeed * 9 + 14;
        int start = valueSeed * 6 + 97;
        byte[] result = new byte[length];
        int current = length - 1;
        decoding: {
            int step;
            int position;
            int last;
            // ENCODED_STRINGS is a non-null constant, so the else branch is the one that runs. It
            // writes the first byte and loads the first table entry.
            if (data == null) {
                step = start;
                position = 0;
                last = current;
            } else {
                int pos = 0;
                result[pos] = (byte) start;
                position = pos + 1;
                if (pos == current) {
                    break decoding;
                }
                step = data[index];
                last = current;
                current = start;
            }
            while (true) {
                index++;
                int pos = position;
                // Each step subtracts the entry read in the previous round, then advances to the
                // next entry. The loop stops once the last position of the result is filled.
                current = current + -step - 8;
                result[pos] = (byte) current;
                position = pos + 1;
                if (pos == last) {
                    break;
                }
                step = data[index];
            }
        }
        // With a high byte of 0, this String constructor maps each byte b to the char b & 0xff.
        return new String(result, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

	/**
	 * The table read by decode. The constructor also takes its decode arguments from entries of
	 * this table.
	 */
	public static final byte[] ENCODED_STRINGS = {76, -43, -59, -123, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};

    // The search result that arrives after the screen opened (CallerIdActivity's search receiver).

    public boolean hasSearch;
    /**
     * Filled by the owner before calling updateName, updateNumber or updateAddress. An empty value
     * leaves the shown text unchanged.
     */
    public String name;
    public String number;
    public String address;
    public CalldoradoCircleImageViewHelper circleImageViewHelper;
    public TextView addressText;

    /**
     * Also overwrites callerName, so toString and later reads see the new name.
     */
    public final void updateName() {
        if (!TextUtils.isEmpty(name)) {
            callerName = name;
            miniNameText.setText(name);
            nameTextView.setText(name);
        }
    }

    /**
     * Also overwrites formattedNumber, so toString and later reads see the new number.
     */
    public final void updateNumber() {
        if (!TextUtils.isEmpty(number)) {
            formattedNumber = number;
            phoneNumberText.setText(number);
            numberTextView.setText(number);
        }
    }

    /** Shows the address in a line under the number (added on first use). */
    public final void updateAddress() {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // On first use, the view is created with the number's current text color and inserted
        // directly after phoneNumberText in the same parent. Later calls only change its text.
        if (addressText == null) {
            addressText = new TextView(context);
            addressText.setTextColor(phoneNumberText.getCurrentTextColor());
            ViewGroup parent = (ViewGroup) phoneNumberText.getParent();
            parent.addView(addressText, parent.indexOfChild(phoneNumberText) + 1);
        }
        addressText.setText(address);
    }

    public final void updateImage() {
        // Does nothing until setupContactImage has created the helper. It reads the current search
        // field, so the owner must set search first.
        if (circleImageViewHelper != null) {
            // createView sets LinearLayout params; the image keeps those of the container it is in.
            ViewGroup.LayoutParams params = circleImageViewHelper.circleImageView.getLayoutParams();
            circleImageViewHelper.setSearchResult(isSpam, search, 3);
            circleImageViewHelper.circleImageView.setLayoutParams(params);
        }
    }

    /** Refreshes the call icon of the collapsed header. */
    public final void updateActions() {
        // The spam icon already exists after construction, so this only reapplies its color.
        setupSpamIcon();
    }
}

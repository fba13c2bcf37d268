/*
 * Builds the blocked-numbers screen entirely in code and shows every number stored by
 * BlockDbHandler in a filterable list. onCreate stacks five children in a vertical root: a header
 * bar whose back icon closes the activity, a gradient search bar with a clear button and a search
 * glyph, a bold list title, a thin shadow strip, and the ListView. Typing in the search field
 * toggles the clear button and passes the text to the adapter's filter. The list is loaded once
 * here and is not reloaded later in this class.
 */
package com.calldorado.android.blocking;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.AppConfig;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.HeaderView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.util.CalldoradoHelper;

import app.utils.MiscUtils;

import java.util.List;

public class BlockedNumberListActivity extends Activity {


    /**
     * A field rather than a local because the search field's TextWatcher refers to it, and it is
     * only assigned further down in onCreate; the watcher cannot fire before then because it needs
     * user input.
     */
    public SvgFontView clearButton;
    /**
     * Assigned at the end of onCreate, after the TextWatcher that calls its filter is registered;
     * this is fine because filtering only happens on later text input.
     */
    public AllBlockedNumbersAdapter blockedNumbersAdapter;
    public static final int INITIAL_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // ROOT
        LinearLayout rootLayout = new LinearLayout(this);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootParams);


        ImageView headerIcon = new ImageView(this);
        // The back listener only logs and calls finish(); the title comes from the configured
        // strings provider.
        HeaderView headerView = new HeaderView(this, null, true, false, false, false, headerIcon, false, true,
                AppConfig.WeatherStringsProvider(this).blockedNumbersTitle, new HeaderView.IconBackListener() {
            @Override
            public void onBackClicked() {
                CalldoradoLog.debug("BlockedNumberLiseActivity", "closing activity");
                finish();
            }
        });

        Window window = getWindow();
        // Translucent status must be cleared and system bar drawing enabled, otherwise
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);

        // Fixed 56dp header height, converted to pixels for the current screen density.
        RelativeLayout.LayoutParams relativeLayoutParamsHeader = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                CalldoradoHelper.dpToPx(56, this));

        headerView.setLayoutParams(relativeLayoutParamsHeader);
        rootLayout.addView(headerView);

        // SEARCH & LIST HEADER

        LinearLayout searchLayout = new LinearLayout(this);
        // Horizontal row holding the search frame, an invisible focus sink and the magnifying
        // glass, padded 16dp on both sides.
        LinearLayout.LayoutParams searchParams = MiscUtils.setupLayoutParams(searchLayout, 0, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        XMLAttributes.getInstance(this);
        int horizontalPadding = CalldoradoHelper.dpToPx(16, this);
        XMLAttributes.getInstance(this);
        searchLayout.setPadding(horizontalPadding, 0, CalldoradoHelper.dpToPx(16, this), 0);
        searchLayout.setLayoutParams(searchParams);
        searchLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        CalldoradoApplication.getInstance(this).getColorScheme();
        // Left-to-right gradient between the color scheme's start and end colors, both requested
        // with false.
        GradientDrawable searchBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{CalldoradoApplication.getInstance(this).getColorScheme().getGradientStartColor(false), CalldoradoApplication.getInstance(this).getColorScheme().getGradientEndColor(false)});
        searchLayout.setBackgroundDrawable(searchBackground);

        // FRAME

        FrameLayout searchFrame = new FrameLayout(this);
        // Zero width with weight 1 lets the frame take all width left over after the fixed-size
        // search icon.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        int frameTopPadding = CalldoradoHelper.dpToPx(2, this);
        XMLAttributes.getInstance(this);
        int frameRightPadding = CalldoradoHelper.dpToPx(16, this);
        XMLAttributes.getInstance(this);
        searchFrame.setPadding(0, frameTopPadding, frameRightPadding, CalldoradoHelper.dpToPx(16, this));
        searchFrame.setLayoutParams(frameParams);

        // PRE CONFIGURED EDITTEXT

        FrameLayout.LayoutParams editTextParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final EditText searchField = new EditText(this);
        searchField.setHint(AppConfig.WeatherStringsProvider(this).searchHint);
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
        // The search field is kept from starting focused; the zero-size view added below takes
        // focus instead.
        searchField.clearFocus();

        searchField.setTextColor(CalldoradoApplication.getInstance(this).getColorScheme().getTextColor());
        // Runs on every layout pass and replaces the background each time with a white rectangle
        // that has a 1dp grey stroke.
        searchField.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GradientDrawable border = new GradientDrawable();
                border.setShape(GradientDrawable.RECTANGLE);
                border.setStroke(CalldoradoHelper.dpToPx(1, BlockedNumberListActivity.this), Color.parseColor("#BFBFBF"));
                border.setColor(Color.WHITE);
                searchField.setBackground(border);
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the clear button as INVISIBLE; it starts as GONE and the
                // click handler also sets GONE.
                if (TextUtils.isEmpty(searchField.getText())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after each edit, including the empty string set by the clear
                // button, which shows the full list again.
                blockedNumbersAdapter.getFilter().filter(s);
            }
        });
        searchFrame.addView(searchField, editTextParams);

        FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Icon-font glyph drawn by SvgFontView; it is stacked on the right edge of the same
        // FrameLayout as the EditText, vertically centered with a 5dp right margin.
        clearButton = new SvgFontView(this, "\ue927");
        clearButton.setSize(20);
        clearParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        clearParams.setMargins(0, 0, CalldoradoHelper.dpToPx(5, this), 0);

        clearButton.setColor(CalldoradoApplication.getInstance(this).getColorScheme().getTextColor());
        // Hidden at start because the field begins empty.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the TextWatcher, which refilters and sets INVISIBLE; the
                // next line then sets GONE.
                searchField.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
        searchFrame.addView(clearButton, clearParams);
        searchLayout.addView(searchFrame);


        // A 0x0 focusable view that takes focus when the screen opens, so the search field does
        // not hold focus at start.
        LinearLayout clearFocus = new LinearLayout(this);
        clearFocus.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        clearFocus.setFocusable(true);
        clearFocus.setFocusableInTouchMode(true);
        searchLayout.addView(clearFocus);

        clearFocus.requestFocus();

        // MAGNIFYING GLASS

        LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchIconParams.gravity = Gravity.CENTER_VERTICAL;
        searchIconParams.setMargins(0, 0, 0, CalldoradoHelper.dpToPx(7, this));
        // Search glyph drawn with the scheme's icon color, lifted 7dp from the bottom so it lines
        // up with the text field.
        SvgFontView searchIcon = new SvgFontView(this, "\ue92e");

        searchIcon.setColor(CalldoradoApplication.getInstance(this).getColorScheme().getIconColor(false));
        searchLayout.addView(searchIcon, searchIconParams);

        // ATTACH SEARCH TO ROOT
        rootLayout.addView(searchLayout);

        // LIST HEADER

        String headerTitle = AppConfig.WeatherStringsProvider(this).blockedListHeader;

        RelativeLayout headerLayout = new RelativeLayout(this);
        headerLayout.setContentDescription("Header Layout");

        TextView headerText = new TextView(this);
        headerText.setContentDescription("HeaderText");
        XMLAttributes.getInstance(this);
        headerText.setTextSize(18);
        headerText.setTextColor(CalldoradoApplication.getInstance(this).getColorScheme().getTextColor());
        headerText.setTypeface(null, Typeface.BOLD);
        headerText.setText(headerTitle);
        headerText.setGravity(Gravity.CENTER_VERTICAL);
        XMLAttributes.getInstance(this);
        // Left padding is 18dp rounded up to whole pixels; for example, at density 2.625, 18 ×
        // 2.625 = 47.25, which becomes 48px.
        headerText.setPadding(
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics())),
                0,
                0,
                0);

        XMLAttributes.getInstance(this);
        // 12dp, rounded up the same way, is used as both top and bottom padding of the list title
        // row.
        int verticalPadding = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        XMLAttributes.getInstance(this);
        headerLayout.setPadding(
                0,
                verticalPadding,
                0,
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics())));

        RelativeLayout.LayoutParams headerTextParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        headerLayout.setBackgroundColor(CalldoradoApplication.getInstance(this).getColorScheme().getCardColor());
        headerLayout.addView(headerText, headerTextParams);
        rootLayout.addView(headerLayout);

        // GRADIENT VIEW (SHADOW)

        FrameLayout shadowView = new FrameLayout(this);
        LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CalldoradoHelper.dpToPx(4, this));

        // A 4dp strip that fades from translucent black at the top to transparent, so the list
        // appears to sit under the title row.
        int colors[] = {Color.parseColor("#40000000"), Color.TRANSPARENT};
        shadowView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
        shadowView.setLayoutParams(shadowParams);

        rootLayout.addView(shadowView);

        // LIST

        BlockDbHandler dbHandler = new BlockDbHandler(this);
        // Blocked numbers are read synchronously on the main thread, once per activity creation.
        List<BlockObject> blockedNumbers = dbHandler.loadBlockedNumbers();

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The adapter holds this list and provides the Filter that the search field drives.
        blockedNumbersAdapter = new AllBlockedNumbersAdapter(this, blockedNumbers);

        ListView listView = new ListView(this);
        listView.setLayoutParams(listParams);
        listView.setAdapter(blockedNumbersAdapter);
        rootLayout.addView(listView);

        // The root background is set last, after all children are added, from the same color
        // scheme used for the other views.
        rootLayout.setBackgroundColor(CalldoradoApplication.getInstance(this).getColorScheme().getBackgroundColor());
        setContentView(rootLayout);
    }
}

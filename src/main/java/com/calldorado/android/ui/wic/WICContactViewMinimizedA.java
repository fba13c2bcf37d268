/*
 * Builds a compact contact card for the in-call window: a round caller image above a vertical row
 * of icon buttons for calling, SMS and mute, all in a horizontally centred vertical LinearLayout
 * inside this RelativeLayout. The constructor reads the current number from the application's
 * phone state. It adds the call button only when that number is non-empty, and the SMS button only
 * when SEND_SMS has been requested as well. Clicks on mute and SMS are forwarded to the
 * QuickActionListener. Afterwards, setWicContactView switches between the unfolded and folded
 * looks, and the two visibility setters show or hide the mute and SMS buttons, which start out
 * GONE.
 */
package com.calldorado.android.ui.wic;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.QuickActionView;
import com.calldorado.android.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;

public class WICContactViewMinimizedA extends RelativeLayout {

    public static final String logTag = WICContactViewMinimizedA.class.getSimpleName();
    /**
     * Kept so that later methods can create views and convert dp values after construction.
     */
    public Context context;

    public LinearLayout outerLl;
    public LinearLayout innerLl;
    public LinearLayout textContainer;
    public TextView numberView;
    public TextView labelView;
    public CircleImageView circleImageView;
    public CalldoradoCircleImageViewHelper circleImageHelper;
    public LinearLayout.LayoutParams imageLayoutParams;
    public TextView nameView;
    /**
     * The lookup result the round image is drawn from, and it is reused by
     * setCallerImageAndInitial.
     */
    public Search search;
    /**
     * The fold state given at construction; setCallerImageAndInitial reads it again, but
     * setWicContactView and updateContact take their own flag instead.
     */
    public boolean unfolded;
    public boolean compact;
    public LinearLayout actionRow;
    public LinearLayout spacer;
    public QuickActionView.QuickActionListener quickActionListener;
    /**
     * Overwritten in the constructor with the number held in the application's phone state, so the
     * constructor argument of the same name is never stored here.
     */
    public String phoneNumber;
    /**
     * Provides useLogo and logoBytes to setLogoIvDimens.
     */
    public final XMLAttributes xmlAttributes;

    public SvgFontView muteButton;
    public SvgFontView callButton;
    public SvgFontView smsButton;


    /**
     * The caller must pass a non-null listener, because the mute and SMS click handlers call it
     * without checking.
     */
    public WICContactViewMinimizedA(Context context, String phoneNumber, final Search search, final String closeWindowAfter, boolean unfolded, boolean compact, QuickActionView.QuickActionListener listener) {
        super(context);

        this.context = context;
        this.search = search;
        this.unfolded = unfolded;
        this.compact = compact;
        this.quickActionListener = listener;
        this.circleImageHelper = new CalldoradoCircleImageViewHelper(context);
        xmlAttributes = XMLAttributes.getInstance(context);
        // initialize() runs before getPhoneStateData() is read on the next line, so the phone
        // state is available when the number is fetched.
        CalldoradoApplication.getInstance(context).initialize();
        this.phoneNumber = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();


        // The constructor sets layout params here, so setWicContactView can later call
        // getLayoutParams() and change the height without a null check.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        outerLl = new LinearLayout(this.context);
        outerLl.setOrientation(LinearLayout.VERTICAL);

        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The width is MATCH_PARENT, so the column spans the parent, and outerLl's own gravity is
        // what centres its children.
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        outerLl.setGravity(Gravity.CENTER_HORIZONTAL);

        // circleImageDiameter, the diameter of the ImageView
        int circleImageDiameter = CalldoradoHelper.dpToPx(42, this.context);
        // The width and height are the same, so the round image gets a 42dp square.
        imageLayoutParams = new LinearLayout.LayoutParams(circleImageDiameter, circleImageDiameter);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // The helper owns this view, so updateContact and setCallerImageAndInitial can redraw it
        // through the helper without any new reference here.
        circleImageView = circleImageHelper.circleImageView;

        // Column and row for top half, text and action row

        innerLl = new LinearLayout(this.context);
        innerLl.setOrientation(LinearLayout.VERTICAL);
        innerLl.setPadding(0, CalldoradoHelper.dpToPx(10, this.context), 0, 0);

        LinearLayout.LayoutParams innerLp;

        // This runs before any button exists, so updateContact only passes the search to the
        // helper and skips recolouring.
        updateContact(unfolded, this.search);

        outerLl.addView(circleImageView, imageLayoutParams);

        innerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        innerLp.gravity = Gravity.CENTER_HORIZONTAL;

        // inner column
        textContainer = new LinearLayout(this.context);
        nameView = new TextView(this.context);
        numberView = new TextView(this.context);
        labelView = new TextView(this.context);

        // Action row
        int actionMargin = CalldoradoHelper.dpToPx(4, this.context);
        LinearLayout.LayoutParams actionRowParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        actionRowParam.topMargin = actionMargin;

        actionRow = new LinearLayout(this.context);
        actionRow.setGravity(Gravity.CENTER_HORIZONTAL);
        actionRow.setOrientation(LinearLayout.VERTICAL);
        // Each button gets weight 1 from getActionLp, so when call, SMS and mute are all present
        // their weights add up to exactly this sum of 3.
        actionRow.setWeightSum(3.0f);

        actionRow.setLayoutParams(actionRowParam);


        muteButton = new SvgFontView(this.context, "\ue902");
        // Starts hidden; only setWicMuteButtonVisibility(true) shows it.
        muteButton.setVisibility(GONE);
        muteButton.setSize(30);
        muteButton.setPadding(actionMargin, actionMargin, actionMargin, actionMargin);
        CalldoradoHelper.setRippleBackground(this.context, muteButton, true);
        // The icon colour depends on the fold state at construction; when unfolded, updateContact
        // recolours this button and the SMS button later, but not the call button.
        muteButton.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getIconColor(unfolded));
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickActionListener.onMuteClick();
            }
        });

        smsButton = new SvgFontView(this.context, "\ue906");
        // Starts hidden, even when it is added to the row; setWicSMSVisibility controls whether it
        // shows.
        smsButton.setVisibility(GONE);
        smsButton.setSize(30);
        smsButton.setPadding(actionMargin, actionMargin, actionMargin, actionMargin);
        CalldoradoHelper.setRippleBackground(this.context, smsButton, true);
        smsButton.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getIconColor(unfolded));
        smsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickActionListener.onSmsClick();
            }
        });

        // No click listener is set on the call button in this view.
        callButton = new SvgFontView(this.context, "\ue92e");
        callButton.setSize(30);
        callButton.setPadding(actionMargin, actionMargin, actionMargin, actionMargin);
        callButton.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getIconColor(unfolded));
        CalldoradoHelper.setRippleBackground(this.context, callButton, true);

        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spacer = new LinearLayout(this.context);
        spacer.setPadding(actionMargin, actionMargin, actionMargin, actionMargin);
        spacer.setGravity(Gravity.CENTER_HORIZONTAL);
        spacer.setLayoutParams(spacerParams);


        // Permission check for call and sms button
        if (!TextUtils.isEmpty(this.phoneNumber)) {
            actionRow.addView(callButton, getActionLp());
            if (CalldoradoHelper.hasPermissionRequested(this.context, Manifest.permission.SEND_SMS)) {
                actionRow.addView(smsButton, getActionLp());
            }
        }
        // The mute button is always added, whatever the number or permission, so
        // setWicMuteButtonVisibility always has a view in the row to act on.
        actionRow.addView(muteButton, getActionLp());
        actionRow.addView(spacer);

        // add action row to id column
        innerLl.addView(actionRow);


        // Add to outerLl
        outerLl.addView(innerLl, innerLp);

        // Add the outerLl to this view
        addView(outerLl, rlp);

    }

    // Adds the logo image, centered or aligned to the right
    public void addPlaceholderImage(boolean closeWindowAfter) {
        ImageView logoIv = new ImageView(context);
        Bitmap logoBmp = CalldoradoHelper.getScaledLogo(context, 50);
        logoIv.setImageBitmap(logoBmp);
        RelativeLayout.LayoutParams logoIvParams = new RelativeLayout.LayoutParams(
                CalldoradoHelper.dpToPx(25, context),
                CalldoradoHelper.dpToPx(25, context));

        // This is the only place the flag is read; it chooses the margin and the alignment rule.
        if (closeWindowAfter) {
            logoIvParams.setMargins(0, CalldoradoHelper.dpToPx(30, context), 0, 0);
            logoIvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
            logoIvParams.setMargins(0, CalldoradoHelper.dpToPx(25, context), 0, 0);
            logoIvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        this.removeView(logoIv);
        this.addView(logoIv, logoIvParams);
    }

    /**
     * This method redraws the image through the helper, and when unfolded it also refreshes the
     * mute and SMS icon colours from the colour scheme. A folded call leaves the previous colours
     * as they are.
     */
    public void updateContact(boolean isWicUnfolded, Search search) {
        circleImageHelper.setSearchResult(isWicUnfolded, search, 1);
        // The buttons do not exist yet while the constructor runs
        if (isWicUnfolded && muteButton != null && smsButton != null) {
            muteButton.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getIconColor(isWicUnfolded));
            smsButton.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getIconColor(isWicUnfolded));
        }
    }

    public LinearLayout.LayoutParams getActionLp() {
        // A new object is made on every call so that each button owns its own params.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.weight = 1.0f;
        return p;
    }

    public LinearLayout getOuterLl() {
        return outerLl;
    }

    /**
     * This method re-runs the helper with the stored unfolded flag and search field; it does not
     * recolour and does not use its argument.
     */
    public void setCallerImageAndInitial(String phoneNumber) {
        circleImageHelper.setSearchResult(unfolded, search, 1);
    }

    /**
     * This method sets the padding of this view for the fold state, and when useLogo is on it
     * first tries to build a 50x50 logo bitmap from logoBytes.
     */
    public void setLogoIvDimens(boolean isWicUnfolded) {
        Bitmap logoScaledBmp = null;

        CalldoradoLog.debug(logTag, "xmlAttributes.isUseLogo() " + xmlAttributes.useLogo);
        if (xmlAttributes.useLogo) {
            // Decode byte array to bitmap
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inPurgeable is set on the options, but decodeByteArray below is called without them.
            options.inPurgeable = true;
            try {
                byte[] logoBytes = xmlAttributes.logoBytes;
                // Null logoBytes throws right here, and the catch below handles it.
                Bitmap logoDecodeBmp = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
                if (logoDecodeBmp == null) {
                    CalldoradoLog.debug(logTag, "xmlAttributes.getLogo() logoDecodeBmp is null!");
                }
                // If decoding gave null, scaling it throws; the catch leaves logoScaledBmp null,
                // so the else branch below logs that case.
                logoScaledBmp = Bitmap.createScaledBitmap(logoDecodeBmp, 50, 50, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (logoScaledBmp != null) {
                CalldoradoLog.debug(logTag, "logoScaledBmp not null");

                ImageView logoIv = new ImageView(context);
                logoIv.setImageBitmap(logoScaledBmp);
                logoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                CalldoradoLog.debug(logTag, "logoScaledBmp is null");
            }
        }

        CalldoradoLog.debug(logTag, "isWicUnfolded=" + isWicUnfolded);
        // Unfolded keeps 4dp above and below with no side padding, while folded adds 12dp on the
        // left and top and 6dp on the right and bottom.
        if (isWicUnfolded) {
            setPadding(CalldoradoHelper.dpToPx(0, context),         // Left
                    CalldoradoHelper.dpToPx(4, context),         // Top
                    CalldoradoHelper.dpToPx(0, context),         // Right
                    CalldoradoHelper.dpToPx(4, context)); // Bot
        } else {
            setPadding(CalldoradoHelper.dpToPx(12, context),   // Left
                    CalldoradoHelper.dpToPx(12, context),   // Top
                    CalldoradoHelper.dpToPx(6, context),   // Right
                    CalldoradoHelper.dpToPx(6, context));  // Bot
        }

    }

    public void setWicContactView(boolean isWicUnfolded) {

        CalldoradoLog.debug(logTag, "setWicContactView()    open = " + isWicUnfolded);
        // Both branches set the height to WRAP_CONTENT; they differ in text size, visibilities,
        // padding and the width of textContainer.
        if (isWicUnfolded) {

            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.setLayoutParams(params);

            nameView.setMaxLines(1);
            // The name is 16dp, bold condensed, on one line when unfolded, and drops to 12dp when
            // folded; the folded branch does not reset the typeface or the line limit.
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            nameView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
            numberView.setVisibility(VISIBLE);

            // This is so that if .getText().toString() returns "" there is no need to take up space
            if (!labelView.getText().toString().isEmpty()) {
                // Folding sets labelView to GONE, and unfolding only brings it back when it has
                // text, so an empty label stays hidden.
                labelView.setVisibility(VISIBLE);
            }
            circleImageView.setVisibility(VISIBLE);
            // This sets the padding for the unfolded state.
            setLogoIvDimens(true);

            LinearLayout.LayoutParams tcllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textContainer.setLayoutParams(tcllp);
        } else {

            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.setLayoutParams(params);


            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            // Number, label and image are all GONE here, which is what makes the folded card
            // smaller.
            numberView.setVisibility(GONE);
            labelView.setVisibility(GONE);
            circleImageView.setVisibility(GONE);
            setLogoIvDimens(false);
            // When folded, the text container wraps its content instead of filling the width.
            LinearLayout.LayoutParams tcllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textContainer.setLayoutParams(tcllp);
        }
    }

    /**
     * A true argument shows the mute button and false hides it; the button is always present
     * because the constructor always adds it.
     */
    public void setWicMuteButtonVisibility(boolean calculateIfApplicable) {

        if (calculateIfApplicable) {
            muteButton.setVisibility(VISIBLE);
        } else {
            muteButton.setVisibility(GONE);
        }
    }

    public void setWicSMSVisibility(boolean calculateIfApplicable) {

        // Even when asked, the button is shown only on API level 23 (M) or newer; below that it
        // stays GONE. It only appears on screen if the constructor added it to the row.
        if (calculateIfApplicable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            smsButton.setVisibility(VISIBLE);
        } else {
            smsButton.setVisibility(GONE);
        }
    }

}

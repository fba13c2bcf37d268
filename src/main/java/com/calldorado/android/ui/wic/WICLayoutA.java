/*
 * Builds and runs a floating caller-info view that sits in an overlay window during a call. The
 * constructor stacks an expanded, a minimized and a customized contact view, plus a hidden note
 * area, inside one vertical container. The setters fed by call data (name, number, address,
 * Search) push that data into all three views, and updateViews picks which view is visible and
 * resizes the container, with setWicBackground reshaping the rounded background to match. The SMS
 * quick action opens a second full-screen overlay through showSmsLayout; its callbacks store the
 * typed text and route to sendSms or to a permission request, and sendSms hands off to
 * createAfterCall. The constructor, showSmsLayout, the dialog's detach listener and
 * createAfterCall all write the shared ClientConfig wait value.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.AppConfig;
import app.data.StringChecks;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.actionreceiver.ActionReceiver;
import com.calldorado.android.ui.QuickActionView;
import com.calldorado.data.Search;
import com.calldorado.permissions.PermissionCheckActivity;
import com.calldorado.permissions.PermissionUtil;
import com.calldorado.util.CountryCodeData;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.TelephonyUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The static helpers further down take a WICLayoutA parameter instead of using this, and they read
 * and write the same window-manager and dialog fields as the instance methods.
 */
public class WICLayoutA extends WICLayoutType {
    // Encoded data for the reflectively resolved class and method names
    public static final byte[] ENCODED_STRINGS = {7, -126, -4, 86, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52,
            7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    /**
     * Its low three bits (decodeSeed & 7) are the index seed passed to decodeString in both
     * reflective lookups, so changing this writable static changes what those lookups resolve.
     */
    public static int decodeSeed = 153;

    /**
     * Top padding for the container in minimized layouts; setWicBackground gives the minimized
     * view its own background in expanded mode only when this exceeds 14.
     */
    public int paddingTop = 0;
    public String callerName;
    public String phoneNumber;
    /**
     * 50dp in pixels: the minimized height, used for the container and the minimized view when the
     * layout is not compact.
     */
    public final int smallHeight;
    /**
     * Starts at 180dp; addNoteFeatureLayout2 raises it to 270dp when it shows a note and sets it
     * back to 180dp when it hides the note, and the container's height follows it.
     */
    public int noteHeight;
    /**
     * Container width in minimized mode, 50dp in pixels.
     */
    public int collapsedWidth;
    /**
     * Container width in expanded mode, 220dp in pixels; it is also the width the container is
     * first added with.
     */
    public int expandedWidth;

    public Context context;

    public LinearLayout container;
    public WICContactViewExpandedA expandedView;
    public WICContactViewMinimizedA minimizedView;
    public WICContactViewCustomizedA customizedView;

    public WindowManager smsWindowManager;
    public WICCustomSmsDialog smsDialog;
    /**
     * Integer held for the SMS dialog through its setPendingState and getPendingState callbacks.
     */
    public int pendingState;
    /**
     * Window manager that hosts smsLayout; showSmsLayout fills it and removeSmsLayout uses it.
     */
    public WindowManager reminderWindowManager;
    /**
     * SMS dialog overlay, created on the first showSmsLayout call and reused after that.
     */
    public DialogLayout smsLayout;
    public WindowManager.LayoutParams reminderLayoutParams;
    public WICController controller;
    public final boolean isCompact;
    /**
     * Latest text from the SMS dialog's setSmsMessage callback; sendSms refuses to send when it is
     * null or empty.
     */
    public String smsMessage;
    /**
     * Filled once, in the constructor; onSendSMS reads it to choose between sending and requesting
     * the permission.
     */
    public boolean hasSmsPermission;
    /**
     * Most recently constructed layout; each constructor call overwrites it.
     */
    public static WICLayoutA instance;

    public DialogLayout dialogLayout;
    public WindowManager dialogWindowManager;


    public static final String TAG = WICLayoutA.class.getSimpleName();
    public RelativeLayout noteLayout;
    /**
     * 26dp in pixels, used as the bottom padding of this layout.
     */
    public final int bottomPadding;
    public WindowManager.LayoutParams altLayoutParams;


    /**
     * While false, setCallerName attaches a one-shot layout listener each time a real name
     * arrives.
     */
    public boolean initialized = false;
    public Search search;
    /**
     * Spam flag of the first search result; setSearch updates it and setWicBackground passes it to
     * the color scheme to pick the background color.
     */
    public boolean imageSpam = false;
    /**
     * Copied from ClientConfig.getConfigValue in the constructor.
     */
    public int configValue = -1;
    public boolean hidden = false;
    /**
     * Cleared by the constructor once the stored layout counter has reached maxLayoutCounter.
     */
    public boolean showLayout = true;
    public boolean stateFlag = false;
    /** Set by WICController.prepareWic once the layout has been laid out in its window. */
    public boolean shown = false;

    public interface CustomSmsCallback {
        void onSent();
        void onError(String message);
    }

    /**
     * Builds the view tree in a fixed order: first the dimensions, then the container and its
     * background, then the three contact views and the note area. Last, the container is added to
     * this layout at 220dp by 50dp.
     */
    public WICLayoutA(Context context, boolean isCompact, boolean showCustomized, WICController controller) {
        super(context);
        final ClientConfig C = CalldoradoApplication.getInstance(context.getApplicationContext()).getClientConfig();
        CalldoradoLog.debug(TAG, "setWait(0) t0");
        // A new layout resets the shared wait value to 0. showSmsLayout later sets it to -1, and
        // the dialog's detach listener or createAfterCall sets it back to 0.
        C.setWait(0);
        this.controller = controller;
        instance = this;
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held; the
        // result is captured only here.
        this.hasSmsPermission = ContextCompat.checkSelfPermission(context, "android.permission.SEND_SMS") == 0;
        this.context = context;
        this.isCompact = isCompact;
        smallHeight = CalldoradoHelper.dpToPx(50, context);
        noteHeight = CalldoradoHelper.dpToPx(180, context);
        collapsedWidth = CalldoradoHelper.dpToPx(50, context);
        expandedWidth = CalldoradoHelper.dpToPx(220, context);
        bottomPadding = CalldoradoHelper.dpToPx(26, context);
        configValue = C.getConfigValue();

        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(0, CalldoradoHelper.dpToPx(6, this.context), 0, bottomPadding);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(expandedWidth, smallHeight);

        container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.VERTICAL);
        CalldoradoHelper.assignViewId(container);
        // Runs before the contact views exist, so the minimized and customized branches of
        // setWicBackground see null views and only the container background is set. That branch
        // needs the container's layout params, which do not exist until the container is added
        // further down.
        setWicBackground(true);

        // Normalized number of the current call, passed to the expanded and customized views;
        // search is still null at this point because setSearch has not run yet.
        String justNumbers = TelephonyUtils.normalizeNumber(CalldoradoApplication.getInstance(this.context)
                .getPhoneStateData().getPhoneNumber());

        expandedView = new WICContactViewExpandedA(this.context, justNumbers, search, null, false, false,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        // Receives callerName, which is null until setCallerName runs; the SMS quick action opens
        // the SMS dialog overlay for this layout.
        minimizedView = new WICContactViewMinimizedA(this.context, callerName, search, null,
                false, false, new QuickActionView.QuickActionListener() {
            @Override
            public void onMuteClick() {

            }

            @Override
            public void onSmsClick() {
                showSmsLayout(WICLayoutA.this);
            }
        });

        customizedView = new WICContactViewCustomizedA(this.context, justNumbers, search, null, false, false, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        CalldoradoHelper.assignViewId(expandedView);
        CalldoradoHelper.assignViewId(customizedView);
        CalldoradoHelper.assignViewId(minimizedView);

        // Children go in as expanded, minimized, customized, then note, with only the expanded
        // view visible; that is the same state updateViews(false) produces as implemented here.
        container.addView(expandedView);
        minimizedView.setVisibility(View.GONE);
        container.addView(minimizedView);
        customizedView.setVisibility(View.GONE);
        container.addView(customizedView);

        // The note area starts hidden at 90dp; addNoteFeatureLayout2 fills it and shows it.
        RelativeLayout.LayoutParams nLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CalldoradoHelper.dpToPx(90, this.context));
        noteLayout = new RelativeLayout(this.context);
        noteLayout.setLayoutParams(nLp);
        noteLayout.setVisibility(View.GONE);
        container.addView(noteLayout);

        ClientConfig counterConfig = CalldoradoApplication.getInstance(this.context).getClientConfig();
        // Counter of layouts built, kept in the client config. Example with maxLayoutCounter 3: a
        // stored 2 becomes 3 and showLayout stays true; on the next build 3 is not below 3, so the
        // counter stays at 3 and showLayout is cleared.
        int counter = counterConfig.getLayoutCounter();

        int maxCounter = CalldoradoApplication.getInstance(this.context).getClientConfig().maxLayoutCounter;
        if (counter < maxCounter) {
            counter++;
            counterConfig.setLayoutCounter(counter);
        } else {
            showLayout = false;
        }


        addView(container, params);

        // One-shot listener: it removes itself on the first global layout pass and does nothing
        // else. Before Jelly Bean only the older removeGlobalOnLayoutListener name exists, hence
        // the version check.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ViewTreeObserver obs = container.getViewTreeObserver();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeGlobalOnLayoutListener(this);
                } else {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public static WICLayoutA getInstance() {
        return instance;
    }

    /**
     * Returns false, so the customized branches in setWicBackground and updateViews are skipped
     * here, and the container always gets the left-rounded background.
     */
    public boolean shouldShowCustomized() {
        return false;
    }

    public LinearLayout getDismissContainer() {
        return null;
    }

    public LinearLayout getDragContainer() {
        return null;
    }

    /**
     * Clears FLAG_NOT_FOCUSABLE on the controller's layout params so its overlay window can take
     * focus, for example for text input. The params object is changed in place, so later updates
     * through the controller keep the change. The window itself is refreshed only when containerLl
     * exists.
     */
    public static void makeControllerFocusable(WICLayoutA wicLayout) {
        CalldoradoLog.debug(TAG, "handleCustomSearch");
        WICController wic = CalldoradoApplication.getInstance(wicLayout.context).getWicController();
        WindowManager.LayoutParams l = wic.layoutParams;
        l.flags = l.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        RelativeLayout overlay = wic.containerLl;
        if (overlay != null) {
            wic.windowManager.updateViewLayout(overlay, l);
        }
    }

    /**
     * WindowManager.removeView throws IllegalArgumentException for a view that is not attached.
     * That exception is caught and printed, so a second call only logs a stack trace.
     */
    public static void removeSmsLayout(WICLayoutA wicLayout) {
        try {
            if (wicLayout.reminderWindowManager != null && wicLayout.smsLayout != null) {
                wicLayout.reminderWindowManager.removeView(wicLayout.smsLayout);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts PermissionCheckActivity with SEND_SMS as the only requested permission and an empty
     * custom list. Any failure, including one from the reflective lookup, is rethrown unchecked
     * through rethrow.
     */
    public static void requestSmsPermission(WICLayoutA wicLayout) {
        try {
            ArrayList<String> permissionList = new ArrayList<>();
            ArrayList<String> customPermissionList = new ArrayList<>();

            permissionList.add("android.permission.SEND_SMS");
            // clone makes a separate shallow copy, so askAgainPermissionList and
            // calldoradoPermissions are two distinct lists holding the same entry.
            ArrayList<String> zPermissionList = (ArrayList<String>) permissionList.clone();

            Intent permissionCheckActivity = new Intent(wicLayout.context, PermissionCheckActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context such as an
            // overlay. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the activity out of the back stack
            // and the recents list.
            permissionCheckActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            permissionCheckActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            permissionCheckActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
            permissionCheckActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            permissionCheckActivity.putExtra("requestPermissionActivity", false);
            Context context = wicLayout.context;
            String callerPackageName;
            // Resolved reflectively through encoded class and method names
            try {
                // Both the class name and the method name come from decodeString over
                // ENCODED_STRINGS. The method is fetched with no parameter types, invoked on
                // context with no arguments, and its result is cast to String.
                byte first = (byte) (decodeSeed & 7);
                byte[] table = ENCODED_STRINGS;
                byte second = table[38];
                Class<?> resolvedClass = Class.forName(decodeString(first, second, (byte) (second + 1)));
                byte third = table[38];
                callerPackageName = (String) resolvedClass.getMethod(decodeString(third, (byte) (third + 1), table[38]), null).invoke(context, null);
            } catch (Throwable e) {
                // Reflective invoke wraps the target's own exception in InvocationTargetException;
                // throwing the cause brings the original exception out, and the outer catch
                // rethrows it unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            permissionCheckActivity.putExtra("callerPackageName", callerPackageName);
            permissionCheckActivity.putExtra("calldoradoPermissions", permissionList);
            permissionCheckActivity.putExtra("customPermissions", customPermissionList);
            permissionCheckActivity.putExtra("askAgainPermissionList", zPermissionList);
            permissionCheckActivity.putExtra("fromSearch", false);
            permissionCheckActivity.putExtra("handleSms", true);
            permissionCheckActivity.putExtra("from", TAG);

            wicLayout.context.startActivity(permissionCheckActivity);
            CalldoradoLog.debug(TAG, "after creating permission activity");
        } catch (Throwable thrown) {
            // rethrow passes the original Throwable through as unchecked, so this method needs no
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Same removal pattern as removeSmsLayout, applied to the custom SMS dialog and its window
     * manager.
     */
    public static void removeCustomSmsDialog(WICLayoutA wicLayout) {
        try {
            if (wicLayout.smsWindowManager != null && wicLayout.smsDialog != null) {
                wicLayout.smsWindowManager.removeView(wicLayout.smsDialog);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches any Exception, not only the two removeView failures that the other removers catch.
     */
    public static void removeDialogLayout(WICLayoutA wicLayout) {
        try {
            if (wicLayout.dialogWindowManager != null && wicLayout.dialogLayout != null) {
                wicLayout.dialogWindowManager.removeView(wicLayout.dialogLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the SMS dialog as a centered full-screen overlay. The dialog is built once and reused.
     * Each call re-creates the window params, removes the dialog if it is still attached, and adds
     * it again when overlays are enabled.
     */
    public static void showSmsLayout(WICLayoutA wicLayout) {
        wicLayout.reminderWindowManager = (WindowManager) wicLayout.context
                .getSystemService(Context.WINDOW_SERVICE);
        ClientConfig cc = CalldoradoApplication.getInstance(wicLayout.context
                .getApplicationContext()).getClientConfig();
        CalldoradoLog.debug(TAG, "setWait(1) t2");
        // Holds the shared wait value at -1 while the dialog is up; the detach listener below
        // restores 0 about 1.5 seconds after the dialog leaves its window.
        cc.setWait(-1);

        // NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
        // WATCH_OUTSIDE_TOUCH still reports those touches to the dialog. SHOW_WHEN_LOCKED with
        // DISMISS_KEYGUARD lets the overlay appear over the lock screen, and the window type comes
        // from the helper.
        wicLayout.reminderLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                CalldoradoHelper.getOverlayWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT);

        wicLayout.reminderLayoutParams.gravity = Gravity.CENTER;

        // Captured before the dialog is created, so the attach listener further down is registered
        // only on the first show.
        final boolean firstShow = wicLayout.smsLayout == null;
        if (wicLayout.smsLayout == null) {
            wicLayout.smsLayout = new DialogLayout(wicLayout.context, wicLayout.shouldShowCustomized(), new DialogLayout.Callback() {
                @Override
                public void onSendSMS() {
                    // Handler() binds to the calling thread's looper. After 100ms it sends when
                    // hasSmsPermission was true at construction and otherwise starts the
                    // permission request; sendSms(0) takes the normal send path.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (wicLayout.hasSmsPermission) {
                                wicLayout.sendSms(0);
                            } else {
                                requestSmsPermission(wicLayout);
                            }
                        }
                    }, 100);
                }

                @Override
                public void setHeight(final int height) {
                    // After 200ms it sets the height of this WIC layout, not of the dialog, and
                    // requests a new layout pass; the layout must have layout params by then.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wicLayout.getLayoutParams().height = height;
                            wicLayout.requestLayout();
                        }
                    }, 200);

                }

                @Override
                public void onOpenSMS() {
                    // Opens the default SMS app through an sms: URI with the call's number in the
                    // address extra and an empty body. NEW_TASK is needed from a non-activity
                    // context. Any failure, such as no app handling the intent, is printed.
                    try {
                        CalldoradoLog.debug(TAG, "onOpenSms");
                        Intent textSmsIntent = new Intent(Intent.ACTION_VIEW);
                        textSmsIntent.setData(Uri.parse("sms:"));
                        textSmsIntent.putExtra("sms_body", "");
                        textSmsIntent.putExtra("address",
                                CalldoradoApplication.getInstance(wicLayout.context)
                                        .getPhoneStateData().getPhoneNumber());
                        textSmsIntent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        wicLayout.context.startActivity(textSmsIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void setSmsMessage(String message) {
                    CalldoradoLog.debug(TAG, "setSmsMessage: " + message);
                    // Stored on the layout so sendSms reads the latest text; each call replaces
                    // the previous one.
                    wicLayout.smsMessage = message;
                }

                @Override
                public void setPendingState(int state) {
                    // Kept on the layout, so the value survives the dialog being removed and shown
                    // again.
                    wicLayout.pendingState = state;
                }

                @Override
                public int getPendingState() {
                    return wicLayout.pendingState;
                }

                @Override
                public void onClose() {

                }


            });

            // Clicking the dialog view itself removes it from its window.
            wicLayout.smsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeSmsLayout(wicLayout);
                }
            });
        }

        try {
            if (wicLayout.reminderWindowManager != null) {
                // A view can be added to a window only once, so removing the reused dialog first
                // lets a repeat call add it again without an IllegalStateException.
                if (wicLayout.smsLayout != null && wicLayout.smsLayout.getParent() != null) {
                    wicLayout.reminderWindowManager.removeView(wicLayout.smsLayout);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CalldoradoLog
                    .exception(TAG, "Adding reminderLayout to reminderWm", e);
        } catch (IllegalArgumentException e) {
            CalldoradoLog.exception(TAG, "Adding reminderLayout to reminderWm", e);
        }
        try {
            // The attach listener is added even when the dialog is not added. It is added only on
            // the first call, so the reused dialog holds one listener that posts one reset on detach.
            if (CalldoradoHelper.isOverlayEnabled(wicLayout.context)) {
                // When overlays are disabled the dialog is not added and no detach follows from
                // it, so the wait value set above stays -1 until createAfterCall resets it.
                wicLayout.reminderWindowManager.addView(wicLayout.smsLayout,
                        wicLayout.reminderLayoutParams);
            }
            if (firstShow) wicLayout.smsLayout
                    .addOnAttachStateChangeListener(
                            new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewDetachedFromWindow(
                                        View arg0) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ClientConfig cc = CalldoradoApplication
                                                    .getInstance(wicLayout.context
                                                            .getApplicationContext())
                                                    .getClientConfig();
                                            CalldoradoLog
                                                    .debug(TAG,
                                                            "setWait(0) t3");
                                            cc.setWait(0);
                                        }
                                    }, 1500);
                                }

                                @Override
                                public void onViewAttachedToWindow(
                                        View arg0) {

                                }
                            });

        } catch (IllegalStateException e) {
            e.printStackTrace();
            CalldoradoLog.exception(TAG, "reminderLayout already added to " +
                    "reminderWm", e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            CalldoradoLog.exception(TAG, "IllegalArgumentException. e = ", e);
        }
    }

    /**
     * Paints a two-stop gradient of a single color, chosen by imageSpam, and shapes it by mode.
     * setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left. The
     * expanded shape {r,r,0,0,0,0,r,r} rounds only the left side, with r at 40dp. The compact
     * minimized shape rounds both top corners at 25dp, keeps bottom-right square and gives
     * bottom-left 5dp.
     */
    private void setWicBackground(boolean showExpand) {

        int colorValue = CalldoradoApplication.getInstance(context).getColorScheme().getWicBackgroundColor(imageSpam);

        GradientDrawable c = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{colorValue, colorValue});
        c.mutate();

        int cornerRadius = CalldoradoHelper.dpToPx(40, context);
        int cfsRadius = CalldoradoHelper.dpToPx(5, context);
        container.setBackgroundColor(Color.TRANSPARENT);

        if (showExpand) {
            container.setPadding(0, 0, 0, 0);

            if (!shouldShowCustomized()) {
                c.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
                container.setBackgroundDrawable(c);
            }

            boolean showCust = CalldoradoApplication.getInstance(context).getClientConfig().isWicMinimized();

            // Gives the minimized view a fixed 50dp height and its own left-rounded background
            // only when all three hold: paddingTop is over 14, the layout is not compact, and the
            // config marks the WIC as minimized.
            if (minimizedView != null && (paddingTop > 14 && !isCompact && showCust)) {
                container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setPadding(0, paddingTop, 0, 0);
                c.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
                minimizedView.getLayoutParams().height = smallHeight;
                minimizedView.setBackgroundDrawable(c);
            }

            if (customizedView != null) {
                if (!isCompact) {
                    customizedView.setBackgrounds(false);
                    customizedView.setCompactMode(false);
                } else {
                    customizedView.setCompactMode(true);
                }
            }
        } else {

            // Compact minimized branch: it applies paddingTop and puts the background on
            // minimizedView alone. This branch reads minimizedView without a null check, and it is
            // only reached through updateViews after construction.
            int minimizedRadius = CalldoradoHelper.dpToPx(25, context);

            container.setPadding(0, paddingTop, 0, 0);
            c.setCornerRadii(new float[]{minimizedRadius, minimizedRadius, minimizedRadius, minimizedRadius, 0, 0, cfsRadius, cfsRadius});
            minimizedView.setBackgroundDrawable(c);
        }
    }

    /**
     * Pushes the name to all three views; checking expandedView alone is enough because the
     * constructor creates all three together. When the name differs from the normalized call
     * number and initialized is false, it records the call number and attaches a one-shot listener
     * that logs the container width on the next layout.
     */
    @Override
    public void setCallerName(final String name) {
        callerName = name;
        if (expandedView != null) {
            expandedView.setName(name);
            expandedView.setCallerImageAndInitial(name);
            customizedView.setName(name);
            customizedView.setCallerImageAndInitial(name);
            minimizedView.setCallerImageAndInitial(name);
        }
        if (!TelephonyUtils.normalizeNumber(CalldoradoApplication.getInstance(context)
                .getPhoneStateData().getPhoneNumber()).equals(name)) {
            if (!initialized) {
                phoneNumber = CalldoradoApplication.getInstance(context).getPhoneStateData()
                        .getPhoneNumber();

                container.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver
                                .OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                CalldoradoLog.debug(TAG,
                                        "1containerWidth = " + container.getWidth());
                                final ViewTreeObserver obs = container
                                        .getViewTreeObserver();

                                if (Build.VERSION
                                        .SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    obs.removeGlobalOnLayoutListener(this);
                                } else {
                                    container.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
            }
        }
        CalldoradoLog.debug(TAG, "setCallerName " + name);
    }

    /**
     * When phone is empty it falls back first to search.getPhone, then to search.getPhoneNumber.
     * Example: phone "", getPhone "" and getPhoneNumber "555" stores "555". The second log line
     * still prints the original argument, not the resolved number.
     */
    @Override
    public void setCallerPhoneNumber(final String phone, final Search search) {
        this.phoneNumber = phone;
        CalldoradoLog.debug(TAG, "setCallerPhoneNumber " + phone);
        if (TextUtils.isEmpty(phone)) {
            this.phoneNumber = search.getPhone();
            if (TextUtils.isEmpty(phoneNumber)) {
                this.phoneNumber = search.getPhoneNumber();
            }
        }

        CalldoradoLog.debug(TAG, "setCallerPhoneNumber 2" + phone);

        if (expandedView != null) {
            expandedView.setPhone(phoneNumber);
            customizedView.setPhone(phoneNumber);

        }
    }

    @Override
    public void setNoNumber2() {
        CalldoradoLog.debug(WICContactViewExpandedA.TAG, "setNoNumber()");
        // Hides the phone row only when the expanded view has no phone and the config's no-number
        // option is on.
        if (TextUtils.isEmpty(expandedView.phone) && expandedView.config.isNoNumberEnabled()) {
            expandedView.setPhoneVisible(false);
        }
    }

    @Override
    public void setCallerAddress(String address) {
        CalldoradoLog.debug(TAG, "setCallerAddress " + address);

       if (expandedView != null) {
            expandedView.setAddress(address);
            customizedView.setAddress(address);
        }

        // Every address update re-reads the feature config and re-runs updateViews, so this call
        // also refreshes the note area and the view mode.
        handleCustomWicFeatures();
    }

    @Override
    public String getCallerName() {
        return callerName;
    }

    @Override
    public void setDismissed(boolean doDismiss) {

    }

    /**
     * smsError 1 or 2 skips sending and only starts the after-call flow. Otherwise it checks that
     * both number and text are non-empty, then the SIM state; states not listed here, such as
     * READY, leave error empty and the message is sent. The number is re-read from the phone
     * state, replacing any value set by setCallerPhoneNumber.
     */
    public void sendSms(int smsError) {
        String error = "";
        phoneNumber = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();

        if (smsError == 1 || smsError == 2) {
            CalldoradoLog.debug(TAG, "User turned down sms permission. We do noting but create an Aftercall");
            createAfterCall();
        } else {
            if (phoneNumber == null || phoneNumber.length() <= 0 || smsMessage == null || smsMessage.length() <= 0) {
                error = "MISSING PHONE NUMBER OR MESSAGE";
            } else {
                TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int simState = telMgr.getSimState();
                switch (simState) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        error = "SIM_STATE_ABSENT";
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        error = "SIM_STATE_NETWORK_LOCKED";
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        error = "SIM_STATE_PIN_REQUIRED";
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        error = "SIM_STATE_PUK_REQUIRED";
                        break;
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        error = "SIM_STATE_UNKNOWN";
                        break;
                }
            }

            if (!error.equals("")) {
                CalldoradoLog.debug(TAG, "We could not send a sms due to error: " + error);
                // Broadcasts sms_status as soon as a failure is found; createAfterCall broadcasts
                // it again when the delayed task runs.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("sms_status"));

                if (context != null && !error.isEmpty()) {
                    String errorText = "Failed to send SMS. Error: " + error;

                    Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
                    // Uses the main looper, so this works from any calling thread; createAfterCall
                    // runs 3.5 seconds after the toast is shown.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createAfterCall();
                        }
                    }, 3500);
                }
            } else {
                // Sends only if SEND_SMS is granted at this moment; without it, the method still
                // goes on to createAfterCall. divideMessage splits the text into parts that each
                // fit one SMS, and the null intents mean no sent or delivery reports come back.
                if (PermissionUtil.hasPermission(context, "android.permission.SEND_SMS")) {
                    SmsManager smsManager = SmsManager.getDefault();

                    ArrayList<String> parts = smsManager.divideMessage(smsMessage);

                    smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
                }
                CalldoradoLog.debug(TAG, "Creating aftercall");
                createAfterCall();
            }
        }
    }

    public DialogLayout getSmsLayout() {
        return smsLayout;
    }

    @Override
    public void setExtraData(String key, Object value) {

    }

    /**
     * Shows exactly one of the three contact views and sizes the container for it. Minimized is
     * 50dp wide, with 50dp height when not compact or wrap height with the compact background when
     * compact. Expanded wraps its height at 220dp wide. setWicBackground runs after the resize
     * because its minimized branch writes the container height.
     */
    public void updateViews(boolean shouldMinimize) {
        if (shouldMinimize) {
            expandedView.setVisibility(View.GONE);
            customizedView.setVisibility(View.GONE);
            minimizedView.setVisibility(View.VISIBLE);
            if (!isCompact) {
                container.getLayoutParams().height = smallHeight;
                container.getLayoutParams().width = collapsedWidth;
                setWicBackground(true);
                minimizedView.addPlaceholderImage(false);
            } else {
                container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.getLayoutParams().width = collapsedWidth;
                setWicBackground(false);
                minimizedView.addPlaceholderImage(true);
            }
        } else {

            if (shouldShowCustomized()) {

            customizedView.refresh();

            expandedView.setVisibility(View.GONE);
            minimizedView.setVisibility(View.GONE);
            customizedView.setVisibility(View.VISIBLE);
            customizedView.contentContainer.addView(null);
            container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setWicBackground(true);
            } else {

            // Clears whatever was placed in the expanded view's content area before that view is
            // shown again.
            expandedView.contentContainer.removeAllViews();

            expandedView.setVisibility(View.VISIBLE);

            customizedView.setVisibility(View.GONE);
            minimizedView.setVisibility(View.GONE);
            container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.getLayoutParams().width = expandedWidth;
            setWicBackground(true);
            }
        }

        container.requestLayout();
    }

    /**
     * Needs a container background, which the constructor sets through setWicBackground. An alpha
     * of 255 is fully opaque, while setTransparent below uses 100 of 255 (about 39%) for the
     * background and 0.4 for the views.
     */
    public void setOpaque() {
        container.getBackground().setAlpha(255);
        expandedView.setAlpha(1.0F);
        customizedView.setAlpha(1.0F);
        minimizedView.setAlpha(1.0F);
    }

    public void setTransparent() {
        container.getBackground().setAlpha(100);
        expandedView.setAlpha(0.4F);
        customizedView.setAlpha(0.4F);
        minimizedView.setAlpha(0.4F);
    }

    /**
     * Looks up a saved note for the current number in the cdoNoteFeature preferences, first under
     * the stored number and then under getCleanPhoneNo2's form. The entry is split on ";;", so
     * "A;;B" shows B on the left, in up to three lines, and A on the right. A non-empty second
     * part fills the note and grows the container to 270dp. With no entry the note is hidden and
     * the height goes back to 180dp.
     */
    public final void addNoteFeatureLayout2(String headerText, String header_bg_color,
                                       String main_bg_color, String text_color, String divider_color,
                                       String header_text_color) {
        CalldoradoLog.debug(TAG, "addNoteFeatureLayout()   headerText=" + headerText + ",  header_bg_color=" + header_bg_color + "," +
                "    main_bg_color=" + main_bg_color + ",    text_color=" + text_color + ",     " +
                "phone=" + phoneNumber);
        String lastCallData = context
                .getSharedPreferences("cdoNoteFeature",
                        Context.MODE_PRIVATE)
                .getString(phoneNumber, "");
        CalldoradoLog.debug(TAG, "#1 lastCallData = " + lastCallData);
        // Fallback lookup; errors while cleaning the number are ignored and leave lastCallData
        // empty.
        if (lastCallData == null || lastCallData.isEmpty()) {
            try {
                String cleanPhNum = getCleanPhoneNo2(phoneNumber);
                CalldoradoLog.debug(TAG, "clean no = " + cleanPhNum);
                if (cleanPhNum != null && !cleanPhNum.isEmpty() ) {
                    lastCallData = context
                            .getSharedPreferences("cdoNoteFeature",
                                    Context.MODE_PRIVATE)
                            .getString(cleanPhNum, "");
                }
            } catch (Exception e) {
            }
        }
        if (lastCallData != null && !lastCallData.isEmpty()) {
            CalldoradoLog.debug(TAG, "Crating note layout");
            String[] parts = lastCallData.split(";;");
            // An empty second part leaves the note area exactly as it was, without showing or
            // hiding it.
            if (parts[1] != null && !parts[1].isEmpty()) {

                noteLayout.setVisibility(View.VISIBLE);
                noteHeight = CalldoradoHelper.dpToPx(270,context);
                container.getLayoutParams().height = noteHeight;
                container.requestLayout();

                LinearLayout.LayoutParams nLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        CalldoradoHelper.dpToPx(90, context));

                noteLayout.setLayoutParams(nLp);

                RelativeLayout.LayoutParams ctnrLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // This local container shadows the field; the class's container is reached through
                // this.container further down.
                LinearLayout container = new LinearLayout(context);
                container.setLayoutParams(ctnrLp);
                container.setOrientation(LinearLayout.VERTICAL);



                /*Header layout*/
                if (header_bg_color != null && !header_bg_color.isEmpty() &&
                        headerText != null && !headerText.isEmpty() &&
                        text_color != null && !text_color.isEmpty()) {
                    LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            CalldoradoHelper.dpToPx(30, context));
                    contentLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                    LinearLayout headerCont = new LinearLayout(context);
                    headerCont.setLayoutParams(contentLp);
                    headerCont.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    headerCont.setOrientation(LinearLayout.VERTICAL);
                    // Color.parseColor throws IllegalArgumentException on an unknown color string;
                    // when the call comes from handleCustomWicFeatures, that exception is caught
                    // there.
                    headerCont.setBackgroundColor(Color.parseColor(header_bg_color));

                    TextView header = new TextView(context);
                    header.setText(headerText);
                    header.setTextColor(Color.parseColor(header_text_color));
                    XMLAttributes.getInstance(context);
                    header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    header.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
                    header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                    headerCont.addView(header);
                    container.addView(headerCont);

                }

                // The 2dp divider is added whether or not the header was.
                ImageView divider = new ImageView(context);
                LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        CalldoradoHelper.dpToPx(2, context));
                divider.setLayoutParams(dividerLp);
                divider.setBackgroundColor(Color.parseColor(divider_color));
                container.addView(divider);




                /*Content layout*/
                if (parts[0] != null && !parts[0].isEmpty() &&
                        parts[1] != null && !parts[1].isEmpty() && text_color != null &&
                        !text_color.isEmpty() && main_bg_color != null && !main_bg_color.isEmpty()) {
                    ViewGroup.LayoutParams LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            CalldoradoHelper.dpToPx(58,context));

                    LinearLayout contentLayout = new LinearLayout(context);
                    contentLayout.setLayoutParams(LP);
                    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    contentLayout.setBackgroundColor(Color.parseColor(main_bg_color));
                    contentLayout.setPadding(CalldoradoHelper.dpToPx(10,context),CalldoradoHelper.dpToPx(5,context),CalldoradoHelper.dpToPx(10,context),CalldoradoHelper.dpToPx(5,context));

                    LinearLayout leftCont = new LinearLayout(context);
                    // Zero width with weight 1 makes the left text take whatever width the right
                    // text leaves, and the 20dp right margin keeps the two apart.
                    LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    leftLp.setMargins(0,0,CalldoradoHelper.dpToPx(20,context), 0);
                    leftCont.setLayoutParams(leftLp);

                    TextView leftText = new TextView(context);
                    leftText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    leftText.setText(parts[1]);
                    XMLAttributes.getInstance(context);
                    leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    leftText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    leftText.setTextColor(Color.parseColor(text_color));
                    leftText.setEllipsize(TextUtils.TruncateAt.END);
                    leftText.setSingleLine(false);
                    leftText.setMaxLines(3);
                    leftCont.addView(leftText);
                    contentLayout.addView(leftCont);

                    LinearLayout rightCont = new LinearLayout(context);
                    rightCont.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                    rightCont.setGravity(Gravity.RIGHT);

                    TextView rightText = new TextView(context);
                    rightText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    rightText.setText(parts[0]);
                    XMLAttributes.getInstance(context);
                    rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    rightText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    rightText.setTextColor(Color.parseColor(text_color));
                    rightCont.addView(rightText);
                    contentLayout.addView(rightCont);

                    container.addView(contentLayout);
                }

                // Old note views are removed first, so repeated calls replace the note instead of
                // stacking it. noteLayout is already a child from the constructor, so the parent
                // check prevents adding it twice, which would throw.
                noteLayout.removeAllViews();
                noteLayout.addView(container);
                noteLayout.invalidate();
                if (noteLayout.getParent() == null) {
                    this.container.addView(noteLayout);
                }
                this.container.invalidate();
            }
        } else {
            CalldoradoLog.debug(TAG, "lastCallData either null or empty -removing note layout");
            noteLayout.setVisibility(View.GONE);
            noteHeight = CalldoradoHelper.dpToPx(180,context);
            container.getLayoutParams().height = noteHeight;
            noteLayout.invalidate();
            container.invalidate();
            this.invalidate();
        }
    }

    /**
     * Strips spaces and a leading country code. Input shorter than two characters gives null, and
     * numbers not starting with +, 00 or ( come back with spaces removed. For prefixed numbers it
     * returns at the first CountryCodeData entry that matches, in map iteration order. With a code
     * of 45, "+45 1234", "0045 1234" and "(45)1234" each give "1234". If no entry matches, it
     * returns null.
     */
    public final String getCleanPhoneNo2(String phoneNo) {
        CalldoradoLog.debug(TAG, "getCleanPhoneNo()   phone = " + phoneNo);
        if (phoneNo == null || phoneNo.length() <= 1) {
            return null;
        }

        String cleanPhNum = phoneNo.replace(" ", "");
        if ((cleanPhNum.charAt(0) == '+') ||
                (cleanPhNum.substring(0, 2).equals("00")) ||
                (cleanPhNum.charAt(0) == '(')) {
            CountryCodeData cc = new CountryCodeData();
            for (Map.Entry<String, Integer> country : cc.zipCodes.entrySet()) {
                String numCode = String.valueOf(country.getValue());
                if (numCode != null && cleanPhNum.charAt(0) == '+' &&
                        cleanPhNum.length() > numCode.length() &&
                        cleanPhNum.substring(1, numCode.length()+1).equals(numCode)) {
                    cleanPhNum = cleanPhNum.substring(numCode.length() + 1);
                    return cleanPhNum;
                } else if (numCode != null && cleanPhNum.substring(0, 2).equals("00") &&
                        cleanPhNum.length() > numCode.length()+1 &&
                        cleanPhNum.substring(2, numCode.length()+2).equals(numCode)) {
                    cleanPhNum = cleanPhNum.substring(numCode.length() + 2);
                    return cleanPhNum;
                } else if (cleanPhNum.charAt(0) == '('  &&
                        cleanPhNum.contains(")") &&
                        cleanPhNum.length() > cleanPhNum.indexOf(')') &&
                        cleanPhNum.substring(0, cleanPhNum.indexOf(')')).contains(numCode)) {
                    // In the bracket form the code only has to appear somewhere inside the
                    // brackets, not at their start, so the first entry in iteration order that
                    // occurs there wins.
                    cleanPhNum = cleanPhNum.substring(cleanPhNum.indexOf(')') + 1);
                    return cleanPhNum;
                }
            }
            return null;
        } else {
            return cleanPhNum;
        }
    }

    /**
     * When the feature_config preferences hold type 1, it reads the note's text and colors and
     * builds the note area; the header text color falls back to the main text color. A failure
     * while building the note is printed and does not stop the final updateViews, which applies
     * the minimized or expanded mode from the config.
     */
    public final void handleCustomWicFeatures() {

        CalldoradoApplication.getInstance(context).getColorScheme();

        CalldoradoLog.debug(TAG, "handleCustomWICfeatures: customViewButton = null");

        CalldoradoLog.debug(TAG, "handleCustomWICfeatures: phoneNumber = " + phoneNumber + ", callerName = " + callerName);
        CalldoradoApplication.getInstance(context).getClientConfig();
        SharedPreferences sp = context.getSharedPreferences("feature_config", Context.MODE_PRIVATE);
            if (sp.contains("type") && sp.getInt("type",0) == 1) {
                String headerText = sp.getString("headerText", null);
                String main_bg_color = sp.getString("colorBgMain", null);
                String header_bg_color = sp.getString("colorBgHeader", null);
                String divider_color = sp.getString("colorDivider", null);
                String text_color = sp.getString("colorText", null);
                String header_text_color = sp.getString("colorHeaderText", text_color);
                try {
                    addNoteFeatureLayout2(headerText, header_bg_color, main_bg_color, text_color, divider_color, header_text_color);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

        updateViews(CalldoradoApplication.getInstance(context).getClientConfig().isWicMinimized());
        this.invalidate();
    }

    @Override
    public void setHidden(boolean hide){

    }

    /**
     * Broadcasts sms_status, then starts the after-call only once. It requires a controller that
     * is not dismissed and clears controller before broadcasting MAKE_CALL to ActionReceiver, so
     * later calls, such as the delayed one after a failed send, only send sms_status. It also
     * resets the shared wait value to 0.
     */
    public final void createAfterCall() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("sms_status"));
        final ClientConfig C = CalldoradoApplication.getInstance(context).getClientConfig();
        if (controller != null && !controller.dismissed) {
            CalldoradoLog.debug(TAG, "setWait(0) t5");
            controller = null;

            C.setWait(0);
            Intent makeCall = new Intent(context, ActionReceiver.class);
            makeCall.setAction("com.calldorado.android.intent.MAKE_CALL");
            makeCall.putExtra("shouldTriggerAcFromSms", true);
            context.sendBroadcast(makeCall);
        }
    }

    /**
     * Stores the search and, when it has items, uses the first item's spam flag. The assignment
     * inside the if also clears imageSpam for a non-spam result. For spam, both named views show
     * the spam label and the background is repainted, since its color depends on imageSpam. All
     * three views then get the search, and any Throwable is rethrown unchecked.
     */
    @Override
    public void setSearch(Search search) {
        try {
            this.search = search;
            if (expandedView != null && Search.hasItems(search)) {

                boolean hasDataWithFlag = search.items.get(0).isSpam;

                if (imageSpam = search.items.get(0).isSpam) {

                    expandedView.setName(AppConfig.WeatherStringsProvider(context).spamLabel);
                    expandedView.setSpam(true);
                    customizedView.setName(AppConfig.WeatherStringsProvider(context).spamLabel);
                    customizedView.setSpam(true);
                    CalldoradoLog.debug(TAG, "Image spam");
                    String callerPackageName;
                    // Resolved reflectively through encoded class and method names
                    try {
                        // Same reflective lookup as in requestSmsPermission; here its String
                        // result only decides whether one extra debug line is logged.
                        byte first = (byte) (decodeSeed & 7);
                        byte[] table = ENCODED_STRINGS;
                        byte second = table[38];
                        Class<?> resolvedClass = Class.forName(decodeString(first, second, (byte) (second + 1)));
                        byte third = table[38];
                        callerPackageName = (String) resolvedClass.getMethod(decodeString(third, (byte) (third + 1), table[38]), null).invoke(context, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    if (StringChecks.isValid(callerPackageName)) {
                        CalldoradoLog.debug(TAG, "Image spam in!");
                    }
                    setWicBackground(true);
                }
                expandedView.updateContact(imageSpam, hasDataWithFlag, search);
                if (customizedView != null) {
                    customizedView.updateContact(imageSpam, search);
                }
                if (minimizedView != null) {
                    minimizedView.updateContact(imageSpam, search);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes a string from ENCODED_STRINGS
    public static String decodeString(short indexSeed, short lengthSeed, short valueSeed) {
        byte[] table = ENCODED_STRINGS;
        // The output length is 23 - lengthSeed*9, the first byte is 103 - valueSeed*6, and reading
        // starts at index 26 - indexSeed*22. Each following byte is the previous byte plus the
        // next table value minus 8, cut to a byte. The bytes become chars through the
        // String(byte[], int hibyte) constructor with high byte 0.
        int firstValue = 103 - valueSeed * 6;
        int length = 23 - lengthSeed * 9;
        int acc = 26 - indexSeed * 22;
        byte[] out = new byte[length];
        int last = length - 1;
        decoding: {
            int delta;
            int next;
            int index;
            if (table == null) {
                delta = firstValue;
                next = 0;
                index = acc;
            } else {
                int current = 0;
                out[current] = (byte) firstValue;
                next = current + 1;
                if (current == last) {
                    break decoding;
                }
                delta = table[acc];
                index = acc;
                acc = firstValue;
            }
            while (true) {
                index++;
                int current = next;
                acc = acc + delta - 8;
                out[current] = (byte) acc;
                next = current + 1;
                if (current == last) {
                    break;
                }
                delta = table[index];
            }
        }
        return new String(out, 0);
    }

    /**
     * The unchecked cast to the inferred type parameter lets a checked Throwable be thrown without
     * declaring it, and the original object is thrown unchanged. The RuntimeException return type
     * lets callers write throw rethrow(x), so the compiler sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}

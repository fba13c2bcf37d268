/*
 * Builds a scrollable debug page entirely in code, showing premium and subscription state, the
 * target SDK, aftercall creation details, the user's aftercall settings and the stored
 * cardListSize. It ends with a row of four buttons that select the info card display mode, 0 to 3.
 * buildView reads everything once from the ClientConfig of the application singleton. refresh does
 * nothing, so the shown values stay as they were when the view was built. The four button fields
 * are shared by all the click listeners, so a tap can recolour every button.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.os.Bundle;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.debugDialogItems.DebugUtils;
import com.calldorado.data.Setting;
import com.calldorado.data.Sku;
import com.calldorado.util.CalldoradoHelper;

public class SettingsDebugFragment extends DebugFragmentBase {

    /**
     * Stores the title in the arguments bundle under the key "title".
     */
    public static SettingsDebugFragment newInstance(String title) {
        SettingsDebugFragment fragment = new SettingsDebugFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
    public static final int DEFAULT_SELECTION = 0;
    public Context context;
    /**
     * These four fields hold the info card buttons, assigned in the switch in buildView, so any
     * button's click listener can reset the others to black.
     */
    public Button ranButton;
    public Button callsButton;
    public Button callTButton;
    public Button totalTButton;
    /** Set in buildView once the fragment has a context. */
    public CalldoradoApplication calldoradoApplication;
    public ClientConfig clientConfig;

    @Override
    public int getLayoutRes() {
        // Returning -1 makes the base onCreateView call buildView(null) and use the view it
        // returns.
        return -1;
    }

    @Override
    public String getTitle() {
        return "Settings";
    }

    /**
     * Nothing is rebuilt here, so the page keeps the values read in buildView until the fragment's
     * view is created again.
     */
    @Override
    public void refresh() {
    }

    @Override
    public View buildView(View view) {
        // The view argument is null here, because getLayoutRes returns -1, so the whole hierarchy
        // is created below.
        context = getContext();
        calldoradoApplication = CalldoradoApplication.getInstance(context);
        clientConfig = calldoradoApplication.getClientConfig();
        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(mainLayoutParams);

        TextView premiumTitle = new TextView(context);
        premiumTitle.setTextColor(Color.BLACK);
        Sku cdoSku = clientConfig.getSubscription();
        String premiumStr =
                "\nPremium details:" + " \n" + "\nIs premium = " + (!clientConfig.isAdsEnabled()) + "\n" +
                        "Owned items = " + clientConfig.ownedItems + "\n" + "Active subs = " +
                        clientConfig.activeSubs + "\n" + "Sku from app = " + clientConfig.skuFromApp + "\n" +
                        "Sku from cdo = " + (cdoSku != null ? cdoSku.id :
                        null);
        premiumTitle.setText(premiumStr);
        mainLayout.addView(premiumTitle);
        mainLayout.addView(createDivider());

        TextView sdkVersion = new TextView(context);
        sdkVersion.setTextColor(Color.BLACK);
        sdkVersion.setText("Target SDK = " + CalldoradoHelper.getTargetSdkVersion(context));
        mainLayout.addView(sdkVersion);
        mainLayout.addView(createDivider());

        TextView createDate = new TextView(context);
        String createDateStr =
                "Aftercall created at = " + clientConfig.aftercallCreatedAt + "\n" + "Load type = " +
                        clientConfig.getLoadType();
        createDate.setText(createDateStr);
        createDate.setTextColor(Color.BLACK);
        mainLayout.addView(createDate);
        mainLayout.addView(createDivider());

        TextView userSettings = new TextView(context);
        Setting cdoSettings = clientConfig.getSetting();
        // Most flags are read as fields, but the completed-call-in-contacts value comes from
        // isCompletedCallInContacts().
        String userSettingsStr =
                "User aftercall settings:" + " \n" + "\n" + "isWic = " + cdoSettings.wic + "\n" +
                        "isWic_in_contacts = " + cdoSettings.wicInContacts + "\n" + "noAnswer = " +
                        cdoSettings.noAnswer + "\n" + "noAnswer_in_contacts = " + cdoSettings.noAnswerInContacts + "\n" +
                        "isMissed_call = " + cdoSettings.missedCall + "\n" + "isMissed_call_in_contacts = " +
                        cdoSettings.missedCallInContacts + "\n" + "isCompleted_call = " + cdoSettings.completedCall + "\n" +
                        "isCompleted_call_in_contacts = " + cdoSettings.isCompletedCallInContacts() + "\n" +
                        "isShow_unknown_caller = " + cdoSettings.unknownCaller + "\n" +
                        "isLocation_enabled = " + cdoSettings.locationEnabled;
        userSettings.setText(userSettingsStr);
        userSettings.setTextColor(Color.BLACK);
        mainLayout.addView(userSettings);
        mainLayout.addView(createDivider());

        TextView cardListSize = new TextView(context);
        cardListSize.setTextColor(Color.BLACK);
        int cardSize =
                PreferenceManager.getDefaultSharedPreferences(context).getInt("cardListSize", 0);
        cardListSize.setText("cardListSize: " + cardSize + "\n");
        mainLayout.addView(cardListSize);
        mainLayout.addView(createDivider());

        // INFO CARD SETTINGS

        LinearLayout infoCardLayout = new LinearLayout(context);
        // The same params object sizes infoCardLayout and is also passed when the header is added
        // to it.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        infoCardLayout.setLayoutParams(layoutParams);
        infoCardLayout.setOrientation(LinearLayout.VERTICAL);

        TextView infoCardHeader = new TextView(context);
        infoCardHeader.setText("Caller info card settings:");
        infoCardHeader.setTextColor(Color.BLACK);
        infoCardLayout.addView(infoCardHeader, layoutParams);

        LinearLayout subLayout = new LinearLayout(context);
        subLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        subLayout.setOrientation(LinearLayout.HORIZONTAL);

        // One button per display mode; the switch below gives each index its label and its field.
        final int STAGES = 4;
        for (int i = 0; i < STAGES; i++) {
            LinearLayout.LayoutParams layoutParams2 =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The stored mode is re-read on each pass, and the button whose index matches starts
            // green. For example, a stored value of 2 highlights "callT/t".
            int selection = CalldoradoApplication.getInstance(context).getClientConfig().getInfoCardDisplay();
            // The listener captures this per-iteration copy of i, so each button writes its own
            // index rather than the final loop value.
            int index = i;
            final Button button = new Button(context);
            button.setLayoutParams(layoutParams2);
            // This numeric label is replaced by the text set in the switch below.
            button.setText(String.valueOf(i));
            if (selection == i) {
                button.setTextColor(Color.GREEN);
            }
            else {
                button.setTextColor(Color.BLACK);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every button to black before the tapped one is made green, so only
                    // the latest choice stays highlighted.
                    if (ranButton != null) {
                        ranButton.setTextColor(Color.BLACK);
                    }
                    if (callsButton != null) {
                        callsButton.setTextColor(Color.BLACK);
                    }
                    if (callTButton != null) {
                        callTButton.setTextColor(Color.BLACK);
                    }
                    if (totalTButton != null) {
                        totalTButton.setTextColor(Color.BLACK);
                    }
                    button.setTextColor(Color.GREEN);

                    ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
                    // Updates both the in-memory field and the persisted value. For example,
                    // tapping "totalT" stores 3 under "infoCardDisplay".
                    config.infoCardDisplay = index;
                    config.putInt("infoCardDisplay", index);
                }
            });

            // Index 0 is "ran", 1 is "calls/t", 2 is "callT/t" and 3 is "totalT". Storing each
            // button in its field lets the other buttons' listeners reach it.
            switch (i) {
                case 0:
                    button.setText("ran");
                    ranButton = button;
                    break;
                case 1:
                    button.setText("calls/t");
                    callsButton = button;
                    break;
                case 2:
                    button.setText("callT/t");
                    callTButton = button;
                    break;
                case 3:
                    button.setText("totalT");
                    totalTButton = button;
                    break;

            }

            subLayout.addView(button);
        }

        infoCardLayout.addView(subLayout);

        mainLayout.addView(infoCardLayout);

        // The whole page is wrapped in the scroll container from DebugUtils, and that container
        // becomes the fragment's root view through the base onCreateView.
        ViewGroup v = DebugUtils.createScrollView(context);
        v.addView(mainLayout);

        return v;
    }
}

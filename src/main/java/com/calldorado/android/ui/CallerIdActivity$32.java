/*
 * Configures a clickable ad overlay once the ad container has been laid out. On its first layout
 * pass it parses the ad-overlay JSON array from the client config into AdOverlayModel entries. It
 * then picks the entry whose provider matches the loaded ad profile's provider and takes a dismiss
 * time and a coverage fraction from it. Next it adds a FrameLayout pinned to the bottom of
 * adContainer, sized to that fraction of the container height, and stores the model in the
 * activity's adModel field. Removal is scheduled at once, or, when the screen is off or locked,
 * handed to a callback kept in userPresentListener.
 */
package com.calldorado.android.ui;

import com.calldorado.android.CalldoradoLog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.data.AdOverlayList;
import com.calldorado.data.AdOverlayModel;
import com.calldorado.data.AdProfileModel;
import com.calldorado.util.Country;
import com.calldorado.util.CalldoradoHelper;

import app.settings.listeners.OverlayClickListener;
import app.settings.listeners.ToggleGlobalCallback;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Keeps the activity and the ad result set given at construction; both are read only inside
     * onGlobalLayout.
     */
    public final class CallerIdActivity$32 implements ViewTreeObserver.OnGlobalLayoutListener {

        public final CallerIdActivity owner;
        public final AdResultSet adResultSet;

        public CallerIdActivity$32(CallerIdActivity activity, AdResultSet adResultSet) { this.owner = activity;
            this.adResultSet = adResultSet;}

        /**
         * Runs on a layout pass, when adContainer.getHeight returns the laid-out height the
         * overlay size is based on, rather than 0 as it would before layout.
         */
        @Override
        public final void onGlobalLayout() {

            CalldoradoLog.debug(CallerIdActivity.TAG2, "adoverlay onGlobalLayout()");

            // Build the ad overlay list from the client config.
            AdOverlayList adOverlayList = new AdOverlayList();
            CalldoradoApplication application = CalldoradoApplication.getInstance(owner);
            // Parsing is tried only when the application, its client config and the overlay config
            // string all exist; otherwise the list stays empty and both values below stay 0.
            if (application != null && CalldoradoApplication.getInstance(owner).getClientConfig() != null
                    && CalldoradoApplication.getInstance(owner).getClientConfig().getAdOverlayConfig() != null) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(CalldoradoApplication.getInstance(owner).getClientConfig().getAdOverlayConfig());
                    CalldoradoLog.debug(AdOverlayList.TAG, "jsonArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A malformed config string leaves jsonArray null, which skips the loop entirely.
                if (jsonArray != null) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = jsonArray.getJSONObject(index);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An element that is not a JSON object is skipped, and the remaining
                            // elements are still read.
                            continue;
                        }
                        // Each key is read in its own try, so a missing or mistyped key leaves
                        // just that field at its default and the model is still added to the list.
                        AdOverlayModel overlayModel = new AdOverlayModel();
                        try {
                            overlayModel.provider = jsonObject.getString("provider");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            overlayModel.coverage = jsonObject.getDouble("coverage");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            overlayModel.duration = jsonObject.getInt("duration");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            overlayModel.isContinued = jsonObject.getBoolean("continued");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adOverlayList.add(overlayModel);
                    }
                }
            }
            int timeToDismiss = 0;
            double percentageToCover = 0;

            if(adOverlayList.isEmpty()) {
                CalldoradoLog.debug(CallerIdActivity.TAG2,"adoverlay onGlobalLayout: adOverlayList is empty");
            } else {
                CalldoradoLog.debug(CallerIdActivity.TAG2, "adoverlay onGlobalLayout: adOverlayList is ok");

                AdProfileModel adProfileModel = null;
                if (adResultSet != null) adProfileModel = adResultSet.profileModel;
                if (adProfileModel == null || adProfileModel.provider == null) {
                    CalldoradoLog.debug(CallerIdActivity.TAG2, "adoverlay onGlobalLayout: adResultset null or adprofilemodel invalid");
                } else {
                    String provider = adProfileModel.provider.toLowerCase();
                    AdOverlayModel matchingModel = null;
                    // The first entry whose provider equals the profile's provider ignoring case
                    // wins; an entry with a null provider never matches. Example: profile provider
                    // "Foo" matches an entry with "foo".
                    for (AdOverlayModel overlayModel : adOverlayList) {
                        if (provider.equalsIgnoreCase(overlayModel.provider)) {
                            matchingModel = overlayModel;
                            break;
                        }
                    }
                    // adModel is assigned here and is null when nothing matched; the steps below
                    // read the model back from the activity.
                    owner.adModel = matchingModel;

                    if (owner.adModel == null) {
                        CalldoradoLog.debug(CallerIdActivity.TAG2, "adoverlay onGlobalLayout: adOverModel is null");
                    } else {

                        Country country = CalldoradoHelper.getSimCountry(owner);
                        if (country != null) {
                            CalldoradoLog.debug(CallerIdActivity.TAG2, "adoverlay onGlobalLayout: countryCode = " + country.code);
                        }

                        // In debug mode with a SIM country of DK, the dismiss time is forced to
                        // 8000, which the log calls 8s; otherwise the matched entry's duration is
                        // used.
                        if (CalldoradoApplication.getInstance(owner) != null && CalldoradoApplication.getInstance(owner).getClientConfig() != null && CalldoradoApplication.getInstance(owner).getClientConfig().isDebugMode()
                                && country != null && country.code != null && "DK".equals(country.code.toUpperCase())) {

                            CalldoradoLog.debug(CallerIdActivity.TAG2, "Setting ad overlay to 8s for debug mode");
                            timeToDismiss = 8000;
                        } else {
                            timeToDismiss = owner.adModel.duration;
                        }
                        percentageToCover = owner.adModel.coverage;
                    }
                }
            }

            if (owner.adModel != null) owner.adModel.overlayView = new FrameLayout(owner);

            int currentHeight = owner.adContainer.getHeight();
            // Coverage is a fraction of the container height: a 600 px container with coverage
            // 0.25 gives a 150 px overlay; with no match the coverage stays 0 and the height is 0.
            double heightOfOverlay = currentHeight * percentageToCover;

            CalldoradoLog.debug(CallerIdActivity.TAG2, "Adoverlay onGlobalLayout: timeToDismiss = " + timeToDismiss + ",  percentageToCover = " + percentageToCover + " currentHeight = " + currentHeight + ", heightOfOverlay = " + heightOfOverlay);

            // The int cast truncates, so 150.9 becomes 150.
            FrameLayout.LayoutParams lp_ad_overlay = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)heightOfOverlay);

            lp_ad_overlay.gravity = Gravity.BOTTOM;

            if (owner.adModel != null) {
                // In debug mode the overlay gets a translucent background, which makes its bounds
                // visible.
                if(owner.clientConfig.isDebugMode()) owner.adModel.overlayView.setBackgroundColor(Color.parseColor("#88ff0000"));
                owner.adModel.overlayView.setClickable(true);
                // The counter is new on each call and is shared only with the click listener built
                // on the next line.
                AtomicInteger adOverlayClickCounter = new AtomicInteger();

                owner.adModel.overlayView.setOnClickListener(new OverlayClickListener(this, adOverlayClickCounter));

                owner.adContainer.addView(owner.adModel.overlayView, lp_ad_overlay);
                owner.adModel.remainingTime = timeToDismiss;
                owner.adModel.timeToDismiss = timeToDismiss;
            }

            CalldoradoLog.debug(CallerIdActivity.TAG2, "adoverlay onGlobalLayout: isDeviceInteractiveNoKeyguard = " + owner.isScreenOnAndUnlocked());
            // When the device is interactive and unlocked, removal is scheduled now; otherwise a
            // ToggleGlobalCallback holding timeToDismiss is kept in userPresentListener. Either
            // path runs even when no overlay was added, with timeToDismiss then 0.
            if (owner.isScreenOnAndUnlocked()) {
                owner.scheduleOverlayRemoval(timeToDismiss, "Toggle global 1");
            } else {
                owner.userPresentListener = new ToggleGlobalCallback(this, timeToDismiss);
            }

            // Unregistering makes this a one-shot setup; left registered, every later layout pass
            // would add another overlay and schedule another removal.
            owner.adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

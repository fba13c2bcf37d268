package com.calldorado.data;

import android.view.View;

/**
 * The click-catching overlay over the after-call banner of one ad provider (server config
 * "adOverlayConfig": provider, coverage, duration, continued) and its countdown while shown.
 */
public class AdOverlayModel {
    public String provider;
    /** Part of the ad (0..1, from the bottom) the overlay covers. */
    public double coverage;
    /** How long (ms) the overlay stays over the ad. */
    public int duration;
    /** The countdown continues from where it stood when the screen comes back. */
    public boolean isContinued;

    public View overlayView;
    public int timeToDismiss;
    public int remainingTime;
    public long startTime;
    public long continuedAt;
    public boolean shown;
    public boolean isRemoved;
    public boolean isRescheduled;
}

/*
 * Registers the flashlight service with the shake detector as its host, keeping only the service
 * reference it is given.
 */
package app.calldorado.services;

import com.ralnezo.calleridspeaker.services.FlashLightService;

import app.feedback.ShakeDetector;

public final class FlashLightStateListener implements ShakeDetector.ServiceHost {
    public final FlashLightService service;

    public FlashLightStateListener(final FlashLightService flashLightService) {
        this.service = flashLightService;
    }
}

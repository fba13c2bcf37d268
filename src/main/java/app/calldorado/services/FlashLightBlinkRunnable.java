/*
 * Blinks the service's flashlight flashCount times, keeping it on for onTime and off for offTime
 * milliseconds each cycle, then turns it off and stops the service. It sleeps on the thread that
 * runs it, so running it on the main thread would block that thread.
 */
package app.calldorado.services;

import com.ralnezo.calleridspeaker.services.FlashLightService;

public final class FlashLightBlinkRunnable implements Runnable {
    public final FlashLightService service;

    public FlashLightBlinkRunnable(final FlashLightService flashLightService) {
        this.service = flashLightService;
    }

    @Override
    public final void run() {
        int i = 0;
        // If flashCount is 0 or less, the loop is skipped and the light is simply turned off.
        while (i < service.flashCount) {
            try {
                service.turnOnFlash();
                Thread.sleep(service.onTime);
                service.turnOffFlash();
                Thread.sleep(service.offTime);
                ++i;
            } catch (InterruptedException e) {
                service.stopSelf();
                service.turnOffFlash();
                service.stopSelf();
                return;
            }
        }
        service.turnOffFlash();
        service.stopSelf();
    }
}

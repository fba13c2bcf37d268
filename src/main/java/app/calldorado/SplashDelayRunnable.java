/*
 * Runnable that sends the splash screen it was built with on through navigateToHome each time it
 * runs. It holds no other state, so it can be run after any delay.
 */
package app.calldorado;

import com.ralnezo.calleridspeaker.SplashScreen;

public final class SplashDelayRunnable implements Runnable {
    public final /* synthetic */ SplashScreen splash;

    public SplashDelayRunnable(SplashScreen splashScreen) {
        this.splash = splashScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplashScreen splashScreen = this.splash;
        int i = SplashScreen.DEFAULT_VALUE;
        h.c.a.a_2.b(splashScreen, "this$0");
        splashScreen.navigateToHome();
    }
}

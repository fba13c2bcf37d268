/*
 * Positions a window view and attaches touch handling on the first global layout pass after
 * construction. On that pass it anchors the window params to the end edge, vertically centred,
 * applying the stored vertical position from the client config when isFirstTimeWic is false. It
 * then calls the controller's prepareWic and, if the controller's layout is non-null, sets a
 * WicTouchListener on the view. Finally it removes itself from the given ViewTreeObserver so later
 * layout passes do nothing.
 */
package app.core2;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;

public class WicTreeObserver implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    private android.content.Context context;
    private static final java.lang.String TAG = "sLk";
    private final android.view.GestureDetector gestureDetector;
    private android.view.WindowManager.LayoutParams layoutParams;
    private android.view.ViewTreeObserver observer;
    private android.view.WindowManager windowManager;
    private android.widget.RelativeLayout layout;
    private com.calldorado.android.ui.wic.WICController controller;
    /**
     * Cleared on first handling so the setup runs at most once, even if the callback fires again
     * before removal.
     */
    private boolean pendingLayout;

    public WicTreeObserver(android.content.Context context, android.view.GestureDetector gestureDetector, android.view.WindowManager windowManager, android.view.WindowManager.LayoutParams layoutParams, android.widget.RelativeLayout layout, com.calldorado.android.ui.wic.WICLayoutType wicInflaterRelativeLayout, com.calldorado.android.ui.wic.WICController controller, boolean pendingLayout, android.view.ViewTreeObserver observer) {
        CalldoradoLog.debug(TAG, "WICTreeObserver()");
        this.context = context;
        this.gestureDetector = gestureDetector;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.layout = layout;
        this.controller = controller;
        this.pendingLayout = pendingLayout;
        this.observer = observer;
    }

    @Override
    @android.annotation.SuppressLint("ClickableViewAccessibility")
    public void onGlobalLayout() {
        CalldoradoLog.debug(TAG, "onGlobalLayout()");

        // With a null layout or pendingLayout passed in as false nothing is set up, but the
        // listener still removes itself below.
        if (layout != null && pendingLayout) {
            pendingLayout = false;

            ClientConfig cfg = com.calldorado.android.CalldoradoApplication.getInstance(context.getApplicationContext()).getClientConfig();
            CalldoradoLog.debug(TAG, "isCfgWindowLastLocationSetFromWIC() = " + !cfg.isFirstTimeWic());
            CalldoradoLog.debug(TAG, "isPhoneLocked "
                    + ((android.app.KeyguardManager) context.getSystemService(android.content.Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode());

            // x is left unchanged; only gravity, y and the animation are set here.
            layoutParams.gravity = android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
            // With CENTER_VERTICAL gravity, y is an offset from the vertical centre, so 0 keeps a
            // first-time window centred until a stored position replaces it.
            layoutParams.y = 0;

            if (!cfg.isFirstTimeWic()) {
                layoutParams.y = cfg.getWicPosition();
            }

            CalldoradoLog.debug(TAG, "wic start lp.y = " + layoutParams.y + ", lp.x = " + layoutParams.x + ", cfg.isFirstTimeWic()="
                    + cfg.isFirstTimeWic());

            layoutParams.windowAnimations = android.R.style.Animation_Translucent;

            // The touch listener is attached only when controller.layout is non-null after
            // prepareWic returns.
            controller.prepareWic();

            if (controller.layout != null) {
                layout.setOnTouchListener(new com.calldorado.android.ui.wic.WicTouchListener(
                        context,
                        true,
                        gestureDetector,
                        windowManager,
                        null,
                        layoutParams,
                        layout
                ));
            }
        }

        // isAlive is checked because removing a listener from a ViewTreeObserver that is no longer
        // alive throws IllegalStateException.
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
    }
}

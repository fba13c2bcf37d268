package app.core2;

import androidx.appcompat.widget.k1_2;

/**
 * One-shot layout listener. On the first layout while pendingLayout is set, it positions the
 * window parameters and attaches the touch handling. It unregisters itself on every call.
 */
public class WicTreeObserver implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    private android.content.Context context;
    private static final java.lang.String TAG = "sLk";
    private final android.view.GestureDetector gestureDetector;
    private android.view.WindowManager.LayoutParams layoutParams;
    private android.view.ViewTreeObserver observer;
    private android.view.WindowManager windowManager;
    private androidx.constraintlayout.widget.ConstraintLayout layout;
    private com.calldorado.ui.wic.WICController controller;
    private boolean pendingLayout;

    public WicTreeObserver(android.content.Context context, android.view.GestureDetector gestureDetector, android.view.WindowManager windowManager, android.view.WindowManager.LayoutParams layoutParams, androidx.constraintlayout.widget.ConstraintLayout layout, com.calldorado.ui.wic.WicLayoutBase wicInflaterRelativeLayout, com.calldorado.ui.wic.WICController controller, boolean pendingLayout, android.view.ViewTreeObserver observer) {
        AppLog.d(TAG, "WICTreeObserver()");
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
        AppLog.d(TAG, "onGlobalLayout()");

        if (layout != null && pendingLayout) {
            // Cleared first so that any further layout pass before removal does not repeat the
            // setup.
            pendingLayout = false;

            com.calldorado.configs.Configs cfg = com.calldorado.CalldoradoApplication.getInstance(context.getApplicationContext()).configs;
            k1_2.w(new StringBuilder("isCfgWindowLastLocationSetFromWIC() = "), cfg.getWicConfig().windowLocationSetFromWic, TAG);
            k1_2.t("isPhoneLocked ", TAG,
                    ((android.app.KeyguardManager) context.getSystemService(android.content.Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode());

            // Docks the window to the end edge, vertically centred. The y offset is 0 on the first
            // WIC and the saved windowY afterwards.
            layoutParams.gravity = android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
            layoutParams.y = 0;

            if (!cfg.getWicConfig().firstTimeWic) {
                layoutParams.y = cfg.getWicConfig().windowY;
            }

            k1_2.w(new StringBuilder("wic start lp.y = ").append(layoutParams.y).append(", lp.x = ").append(layoutParams.x).append(", cfg.isFirstTimeWic()="),
                    cfg.getWicConfig().firstTimeWic, TAG);

            layoutParams.windowAnimations = android.R.style.Animation_Translucent;

            controller.prepareWic();

            // Touch handling is attached only if the controller has a layout after prepareWic.
            if (controller.wicLayout != null) {
                layout.setOnTouchListener(new com.calldorado.ui.wic.WicTouchListener(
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

        // Removing a listener from a ViewTreeObserver that is no longer alive throws
        // IllegalStateException.
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
    }
}

/*
 * Lets the user drag a window by touch, treats a quick press-and-release as a click, and saves
 * where the window ends up. ACTION_DOWN records the window's layout position, the raw touch point
 * and the press time. ACTION_MOVE offsets the layout params by the finger's travel from those
 * values and applies them. ACTION_UP uses the elapsed time to decide on a click, then writes the
 * final x and y into the shared ClientConfig.
 */
package com.calldorado.android.search_dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.wic.WICLayoutType;
import com.calldorado.util.CalldoradoHelper;

import java.util.Calendar;

public class DragTouchListener implements View.OnTouchListener
{
    public Activity activity;
    public Window window;
    public WindowManager.LayoutParams wlp;
    public RelativeLayout root;
    public WICLayoutType layoutType;
    public ClientConfig config;

    /**
     * Window layout position captured at ACTION_DOWN. Move deltas are added to these, not to the
     * current position.
     */
    public int startX = 0;
    public int startY = 0;
    /**
     * Raw screen coordinates of the press, used as the origin of each move delta.
     */
    public float touchStartX = 0;
    public float touchStartY = 0;
    public long touchDownTime = 0;
    /**
     * Read once in the constructor, so later display size changes are not seen by the clamp.
     */
    public int displayHeight;

    public DragTouchListener(Activity activity, Window w, WindowManager.LayoutParams wlp, RelativeLayout root)
    {
        this.activity = activity;
        this.window = w;
        this.wlp =wlp;
        this.root = root;
        this.layoutType = layoutType;

        Display display = w.getWindowManager().getDefaultDisplay();
        config = CalldoradoApplication.getInstance(activity).getClientConfig();

        displayHeight = display.getHeight();
        int leastX = display.getWidth();
        int middleX = display.getWidth()/2 - root.getWidth()/2;
        int middleY = display.getHeight()/2 - root.getHeight()/ 2;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        // Actions other than down, move and up, such as cancel, fall through and return false.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {

                startX = wlp.x;
                startY = wlp.y;
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();

                touchDownTime = Calendar.getInstance().getTimeInMillis();

                return true;
            }

            case MotionEvent.ACTION_UP:
            {
                long time = Calendar.getInstance().getTimeInMillis() - touchDownTime;

                // A release within 100 ms of the press counts as a tap
                if (time < 100 )
                {
                    StatsReceiver.sendStatIfEnabled(activity, "aftercall_back_badge_click", null);

                    try {
                        Intent intent = new Intent(activity, CallerIdActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // A failure to launch is only printed, so the up event is still consumed
                        // and the position still saved.
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Saved after taps as well as drags, so a tap stores the unchanged position.
                config.badgePositionY = wlp.y;
                config.badgePositionX = wlp.x;

                return true;
            }

            case MotionEvent.ACTION_MOVE:
            {
                // Keep the window between the status bar and the bottom of the screen
                if (this.startY + (int) (event.getRawY() - touchStartY) < CalldoradoHelper.getStatusBarHeight(activity) + (int) (root.getHeight()/ 2) - displayHeight / 2) {
                    // With displayHeight 1920, a root height of 200 and a status bar of 60, the
                    // top limit is 60 + 100 - 960 = -800. A drag from startY 0 by -900 is
                    // therefore held at -800.
                    wlp.y = CalldoradoHelper.getStatusBarHeight(activity) + (int) (root.getHeight()/ 2) - displayHeight / 2;
                } else if (this.startY + (int) (event.getRawY() - touchStartY) > (int) (displayHeight / 2) - (int) (root.getHeight()/ 2)) {
                    // Bottom limit is half the display minus half the root: 960 - 100 = 860 in the
                    // same example.
                    wlp.y = (int) (displayHeight / 2) - (int) (root.getHeight()/ 2);
                } else {
                    wlp.y = this.startY + (int) (event.getRawY() - touchStartY);
                }

                // x is reduced by the finger's horizontal travel, so moving 50 px right lowers
                // wlp.x by 50.
                wlp.x = this.startX - (int) (event.getRawX() - touchStartX);
                window.setAttributes(wlp);
                return true;
            }
        }
        return false;
    }
}

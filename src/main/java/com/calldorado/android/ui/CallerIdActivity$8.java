/*
 * Layout listener on the activity's root view that either prepares translation values or resizes
 * the header and measures positions for the collapse animation. On the first frame it calls
 * setAnimationTranslationValues, stores isListTallerThanScreen in isAdClicked, unregisters and
 * stops. On other passes it can grow the toolbar, header background and ll_save holder by a few dp
 * on screens over 5.4 inches, when resizeHeader is set. It then measures the vertical centers of
 * the button row, app icon and call duration text and derives the swipe offsets from them. Both
 * paths unregister, so each registration handles one pass.
 */
package com.calldorado.android.ui;

import com.calldorado.android.CalldoradoLog;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.util.CalldoradoHelper;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class CallerIdActivity$8 implements ViewTreeObserver.OnGlobalLayoutListener {
        public final CallerIdActivity owner;
        public final boolean resizeHeader;

        public CallerIdActivity$8(CallerIdActivity callerIdActivity, boolean resizeHeader) {

            this.owner = callerIdActivity;
            this.resizeHeader = resizeHeader;
        }

        @Override
        public final void onGlobalLayout() {

            CalldoradoLog.debug(CallerIdActivity.TAG2, "baseMainLayout  onGlobalLayoutListener()");
            CallerIdActivity activity = owner;
            // The first-frame branch returns early, so none of the sizing or measuring below runs
            // on that pass.
            if (activity.isFirstFrame) {
                CallerIdActivity.setAnimationTranslationValues(activity);

                activity.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                CallerIdActivity target = owner;
                target.isAdClicked = CallerIdActivity.isListTallerThanScreen(target);
                return;
            }
            if (resizeHeader) {

                try {
                    CallerIdActivity screenActivity = owner;
                    double screenDiagonalInches = CalldoradoHelper.getScreenDiagonalInches(screenActivity, screenActivity.getWindowManager());
                    int px = 0;
                    // A diagonal over 5.8 inches gives 10 dp, over 5.4 up to 5.8 gives 4 dp, and
                    // 5.4 or less leaves px at 0 with the toolbar and text untouched.
                    if (screenDiagonalInches > 5.4d) {
                        CalldoradoLog.debug(CallerIdActivity.TAG2, "inches " + screenDiagonalInches);
                        if (screenDiagonalInches > 5.8d) {
                            px = CalldoradoHelper.dpToPx(10, owner);
                        } else {
                            px = CalldoradoHelper.dpToPx(4, owner);
                        }
                        // The toolbar grows by px and the background view gets the same px as a
                        // top margin, so the two stay stacked.
                        int height = px + owner.toolbar.getHeight();
                        owner.backgroundView.getHeight();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams2.topMargin = px;
                        owner.toolbar.setLayoutParams(layoutParams);
                        owner.backgroundView.setLayoutParams(layoutParams2);
                        // The text size becomes 22 above 5.4 inches and is raised to 24 above 5.8.
                        owner.callDurationText.setTextSize(22.0f);
                        if (screenDiagonalInches > 5.8d) {
                            owner.callDurationText.setTextSize(24.0f);
                        }
                        View topBar = owner.topBar;
                        // Half of px is added to the top bar's top padding; integer division drops
                        // the remainder, so 5 px adds 2.
                        topBar.setPadding(topBar.getPaddingLeft(), owner.topBar.getPaddingTop() + (px / 2), owner.topBar.getPaddingRight(), owner.topBar.getPaddingBottom());
                    }

                    // The holder height is background plus toolbar_holder plus px, using heights
                    // from this pass. Example: 300, 150 and 28 give 478.
                    int height2 = owner.backgroundView.getHeight() + owner.rootView.findViewById(R.id.toolbar_holder).getHeight() + px;
                    CollapsingToolbarLayout.LayoutParams layoutParams3 = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height2);
                    owner.rootView.findViewById(R.id.ll_save).setLayoutParams(layoutParams3);
                    CalldoradoLog.debug(CallerIdActivity.TAG2, "appBarLayout height " + CalldoradoHelper.scaleByDensity(height2, owner));
                } catch (Exception e) {
                    // A failure while resizing is only printed; the measuring below still runs.
                    e.printStackTrace();
                }
            }
            if (!owner.isFirstFrame) {
                CalldoradoHelper.getRealScreenHeight2(owner);
                CallerIdActivity layoutActivity = owner;
                // The three centers are measured only while visibleRect is null. The same rect is
                // reused for each view, so each center is taken before the next
                // getGlobalVisibleRect overwrites it.
                if (layoutActivity.visibleRect == null) {
                    layoutActivity.visibleRect = new Rect();
                    owner.buttonRow.getGlobalVisibleRect(owner.visibleRect);
                    Rect rect = owner.visibleRect;
                    // The center is the midpoint of top and bottom: top 100 and bottom 140 give
                    // 120.
                    owner.callCount = rect.top + ((rect.bottom - rect.top) / 2);
                    CalldoradoLog.debug(CallerIdActivity.TAG2, "whiteTopY = " + String.valueOf(owner.visibleRect.top) + ",         whiteBottomY = " + String.valueOf(owner.visibleRect.bottom));
                    owner.appIconLayout.getGlobalVisibleRect(owner.visibleRect);
                    Rect rect2 = owner.visibleRect;
                    owner.cardCount = rect2.top + ((rect2.bottom - rect2.top) / 2);
                    CalldoradoLog.debug(CallerIdActivity.TAG2, "appImageTopY = " + String.valueOf(owner.visibleRect.top) + ",         appImageBottomY = " + String.valueOf(owner.visibleRect.bottom));
                    owner.callDurationText.getGlobalVisibleRect(owner.visibleRect);
                    Rect rect3 = owner.visibleRect;
                    owner.collapsedTextCenterY = rect3.top + ((rect3.bottom - rect3.top) / 2);
                    CalldoradoLog.debug(CallerIdActivity.TAG2, "centerCollapsedTextView = " + String.valueOf(owner.visibleRect.top) + ",         centerCollapsedTextView = " + String.valueOf(owner.visibleRect.bottom));
                }
                // Example: row center 120, text center 80 and icon center 60 give swipeStartY 40
                // and swipeDeltaX 60.
                owner.swipeStartY = (owner.callCount - owner.collapsedTextCenterY) + 0;
                owner.swipeDeltaX = (owner.callCount - owner.cardCount) + 0;
                // The text's left edge is stored in screenHeightPx only once and kept across
                // passes, while screenRect itself is refreshed on the next line.
                if (owner.screenRect == null) {
                    owner.screenRect = new Rect();
                    owner.callDurationText.getGlobalVisibleRect(owner.screenRect);
                    owner.screenHeightPx = owner.screenRect.left;
                }
                owner.callDurationText.getGlobalVisibleRect(owner.screenRect);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                owner.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int halfScreenWidth = displayMetrics.widthPixels / 2;
                // Example: a 1080 px wide screen gives 540; with a stored left of 60 and a text
                // width of 200, swipeDeltaY is 540 - 60 - 100 = 380.
                owner.swipeDeltaY = (halfScreenWidth - owner.screenHeightPx) - (owner.screenRect.width() / 2);
                CalldoradoLog.debug(CallerIdActivity.TAG2, "setAnimationTranslationValues: " + halfScreenWidth + ", " + owner.screenHeightPx + ", " + (owner.screenRect.width() / 2));
            }
            owner.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Measured heights are used here; the value is logged scaled by density.
            owner.retryCount2 = owner.toolbar.getMeasuredHeight() + owner.backgroundView.getMeasuredHeight();
            String tag = CallerIdActivity.TAG2;
            StringBuilder sb = new StringBuilder();
            sb.append("cardCallerInfoHeight = ");
            CallerIdActivity infoActivity = owner;
            sb.append(CalldoradoHelper.scaleByDensity(infoActivity.retryCount2, infoActivity));
            CalldoradoLog.warn(tag, sb.toString());
        }
    }

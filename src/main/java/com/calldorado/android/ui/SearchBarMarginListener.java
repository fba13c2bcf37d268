/*
 * Once the search layout is measured, moves the activity's RecyclerView down by that height minus
 * retryCount2, then removes itself so it runs only once.
 */
package com.calldorado.android.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.CalldoradoHelper;

/**
 * Listener for layout changes in the search view
 * Adjusts margins once layout is complete
 */
public final class SearchBarMarginListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final CallerIdActivity owner;
    private final LinearLayout layout;

    public SearchBarMarginListener(CallerIdActivity activity, LinearLayout layout) {
        this.owner = activity;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        owner.pendingCards = layout.getMeasuredHeight();
        // A measured height of 400 px and a retryCount2 of 150 give a top margin of 250 px; a
        // negative result pulls the list upward.
        int margin = owner.pendingCards - owner.retryCount2;
        
        CalldoradoLog.info(CallerIdActivity.TAG2, 
                "searchFromWicViewHeight - cardCallerInfoHeight = " + 
                CalldoradoHelper.scaleByDensity(margin, owner));
                
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) 
                owner.recyclerView.getLayoutParams();
        params.setMargins(0, margin, 0, 0);
        owner.recyclerView.setLayoutParams(params);
        
        // Without this removal, every later layout pass would apply the margin again.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

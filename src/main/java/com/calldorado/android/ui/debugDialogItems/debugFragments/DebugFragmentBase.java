/*
 * Abstract base for the debug screens, with onCreateView choosing between an inflated layout that
 * buildView fills in and a view that buildView creates itself. Subclasses get typed access to the
 * hosting DebugActivity and a createDivider helper that makes a black horizontal rule.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.calldorado.android.ui.debugDialogItems.DebugActivity;

public abstract class DebugFragmentBase extends Fragment {
    public abstract int getLayoutRes();
    public abstract String getTitle();
    public abstract void refresh();
    public abstract View buildView(View view);

    public View createDivider() {
        // Returns null when the fragment has no host activity.
        if (getDebugActivity() == null) return null;

        View view = new View(getDebugActivity());
        // The rule is 2 pixels tall and full width, with 50-pixel top and bottom margins (raw
        // pixels, not dp).
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2);
        dividerParams.setMargins(0, 50, 0, 50);
        view.setLayoutParams(dividerParams);
        view.setBackgroundColor(Color.BLACK);

        return view;
    }

    public DebugActivity getDebugActivity() {
        // Throws ClassCastException if the host activity is not a DebugActivity, and returns null
        // while the fragment is detached.
        return (DebugActivity) getActivity();
    }

    // A layout resource of -1 means the subclass builds its view in code
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view;
        if (getLayoutRes() == -1) {
            view = buildView(null);
        } else {
            view = inflater.inflate(getLayoutRes(), container, false);
            // In this branch the return value of buildView is ignored, and the inflated view
            // becomes the fragment's root.
            buildView(view);
        }

        return view;
    }
}

/*
 * Base fragment that inflates the layout a subclass names and hands the inflated root to the
 * subclass to wire up before returning it.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall.fragment_zones;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseZoneFragment extends Fragment {
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(getLayoutId(), container, false);
		// The View returned by initViews is ignored.
		initViews(rootView);
		return rootView;

	}

	public abstract int getLayoutId();
	public abstract View initViews(View view);
}

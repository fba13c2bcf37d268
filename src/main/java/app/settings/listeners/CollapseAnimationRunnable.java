package app.settings.listeners;

import com.calldorado.android.CalldoradoLog;
import com.ralnezo.calleridspeaker.R;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.CallerIdActivity$38;

import java.util.ArrayList;

import android.transition.TransitionManager;

/**
 * Switches the header between collapsed and open layouts by comparing offset with fraction, using
 * isAutoHideEnabled to tell which state is current.
 */
public final class CollapseAnimationRunnable implements Runnable {
	public final CallerIdActivity$38 activity;
	public final double offset;
	public final float fraction;

	@Override
	public final void run() {

		CallerIdActivity$38 activity = this.activity;
		
		CallerIdActivity callerId;
		// Collapses only while isAutoHideEnabled is true; it is cleared first, so further calls below fraction do
		// nothing until the open branch sets it again.
		if(offset < (double)fraction && activity.activity.isAutoHideEnabled) {
			CalldoradoLog.debug(CallerIdActivity.TAG2, "handleViewsCollapsedAnimation: start collapsing animation.");

			callerId = activity.activity;
			callerId.isAutoHideEnabled = false;
			ArrayList views = new ArrayList();
			views.add(activity.activity.expandedTextLayout);
			views.add(activity.activity.cardContainer);
			views.add(activity.activity.bottomBar);
			// Exactly one of the extended or the plain duration text joins the list, whichever the header shows.
			if (activity.activity.callerInfoCard.durationExtended) {
				views.add(activity.activity.callDurationExtendedText);
			} else {
				views.add(activity.activity.callDurationText2);
			}

			// The values 4 and 0 equal View.INVISIBLE and View.VISIBLE; the open branch passes
			// them the other way round.
			CallerIdActivity.fadeViews(views, 4);
			CallerIdActivity.fadeView(activity.activity.topBar, 200L, 0);
			CallerIdActivity.fadeView(activity.activity.appLogo, 200L, 4);
			callerId = activity.activity;
			// Constraints are copied from rootLayout before editing and written back with applyTo;
			// collapse uses margin centeredStartX and bias 0.5.
			callerId.constraintSet.clone(callerId.rootLayout);
			activity.activity.constraintSet.setHorizontalBias(R.id.contact_name_mini_wrapper, 0.5F);
			callerId = activity.activity;
			callerId.constraintSet.setMargin(R.id.contact_name_mini_wrapper, 6, callerId.centeredStartX);
			callerId = activity.activity;
			callerId.constraintSet.setMargin(R.id.contact_name_mini_wrapper, 1, callerId.centeredStartX);
			activity.activity.constraintSet.setHorizontalBias(R.id.app_icon_layout, 0.5F);
			callerId = activity.activity;
			callerId.constraintSet.applyTo(callerId.rootLayout);
			TransitionManager.beginDelayedTransition(activity.activity.rootLayout, null);
		}

		// Opens only above fraction while isAutoHideEnabled is false; an offset exactly equal to fraction
		// triggers neither branch.
		if(offset > (double)fraction && !activity.activity.isAutoHideEnabled) {
			CalldoradoLog.debug(CallerIdActivity.TAG2, "handleViewsCollapsedAnimation: start open animation.");

			callerId = activity.activity;
			callerId.isAutoHideEnabled = true;
			ArrayList views = new ArrayList();
			views.add(activity.activity.expandedTextLayout);
			views.add(activity.activity.cardContainer);
			views.add(activity.activity.bottomBar);
			if (activity.activity.callerInfoCard.durationExtended) {
				views.add(activity.activity.callDurationExtendedText);
			} else {
				views.add(activity.activity.callDurationText2);
			}

			CallerIdActivity.fadeView(activity.activity.topBar, 200L, 4);
			CallerIdActivity.fadeView(activity.activity.appLogo, 200L, 0);
			CallerIdActivity.fadeViews(views, 0);
			callerId = activity.activity;
			callerId.constraintSet.clone(callerId.rootLayout);
			// Open uses margin startMarginPx, bias 1.0 for the name wrapper and 0.0 for the icon layout.
			activity.activity.constraintSet.setHorizontalBias(R.id.contact_name_mini_wrapper, 1.0F);
			callerId = activity.activity;
			callerId.constraintSet.setMargin(R.id.contact_name_mini_wrapper, 6, callerId.startMarginPx);
			callerId = activity.activity;
			callerId.constraintSet.setMargin(R.id.contact_name_mini_wrapper, 1, callerId.startMarginPx);
			activity.activity.constraintSet.setHorizontalBias(R.id.app_icon_layout, 0.0F);
			callerId = activity.activity;
			callerId.constraintSet.applyTo(callerId.rootLayout);
			TransitionManager.beginDelayedTransition(activity.activity.rootLayout, null);
		}

	}

	public CollapseAnimationRunnable(CallerIdActivity$38 activity, double offset, float fraction) {
		this.activity = activity;
		this.offset = offset;
		this.fraction = fraction;
	}
}

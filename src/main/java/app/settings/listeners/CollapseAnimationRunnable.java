package app.settings.listeners;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.CallerIdActivity$38;
import com.calldorado.android.uue;

import java.util.ArrayList;

import ui.transition.DelayedTransitions;

/**
 * Switches the header between collapsed and open layouts by comparing offset with fraction, using
 * m0 to tell which state is current.
 */
public final class CollapseAnimationRunnable implements Runnable {
	public final CallerIdActivity$38 activity;
	public final double offset;
	public final float fraction;

	@Override
	public final void run() {

		CallerIdActivity$38 activity = this.activity;
		double offset = this.offset;
		float fraction = this.fraction;
		int ignored = CallerIdActivity$38.a;
		CallerIdActivity callerId;
		// Collapses only while m0 is true; m0 is cleared first, so further calls below fraction do
		// nothing until the open branch sets it again.
		if(offset < (double)fraction && activity.val$c.m0) {
			uue.b(CallerIdActivity.m, "handleViewsCollapsedAnimation: start collapsing animation.");

			callerId = activity.val$c;
			callerId.m0 = false;
			ArrayList views = new ArrayList();
			views.add(activity.val$app.data.B0);
			views.add(activity.val$c.n0);
			views.add(activity.val$c.p0);
			// Exactly one of q0 or o0 joins the list, chosen by l0.M.
			if (activity.val$c.l0.M) {
				views.add(activity.val$c.q0);
			} else {
				views.add(activity.val$c.o0);
			}

			// The values 4 and 0 equal View.INVISIBLE and View.VISIBLE; the open branch passes
			// them the other way round.
			CallerIdActivity.q(views, 4);
			CallerIdActivity.G(activity.val$c.z0, 200L, 0);
			CallerIdActivity.G(activity.val$app.data.A0, 200L, 4);
			callerId = activity.val$c;
			// Constraints are copied from E0 before editing and written back with applyTo;
			// collapse uses margin F1 and bias 0.5.
			callerId.I1.copyFrom(callerId.E0);
			activity.val$app.data.I1.setBias(R.id.contact_name_mini_wrapper, 0.5F);
			callerId = activity.val$c;
			callerId.I1.setMargin(R.id.contact_name_mini_wrapper, 6, callerId.F1);
			callerId = activity.val$c;
			callerId.I1.setMargin(R.id.contact_name_mini_wrapper, 1, callerId.F1);
			activity.val$app.data.I1.setBias(R.id.app_icon_layout, 0.5F);
			callerId = activity.val$c;
			callerId.I1.applyTo(callerId.E0);
			DelayedTransitions.begin(activity.val$app.data.E0, null);
		}

		// Opens only above fraction while m0 is false; an offset exactly equal to fraction
		// triggers neither branch.
		if(offset > (double)fraction && !activity.val$c.m0) {
			uue.b(CallerIdActivity.m, "handleViewsCollapsedAnimation: start open animation.");

			callerId = activity.val$c;
			callerId.m0 = true;
			ArrayList views = new ArrayList();
			views.add(activity.val$app.data.B0);
			views.add(activity.val$c.n0);
			views.add(activity.val$c.p0);
			if (activity.val$c.l0.M) {
				views.add(activity.val$c.q0);
			} else {
				views.add(activity.val$c.o0);
			}

			CallerIdActivity.G(activity.val$c.z0, 200L, 4);
			CallerIdActivity.G(activity.val$app.data.A0, 200L, 0);
			CallerIdActivity.q(views, 0);
			callerId = activity.val$c;
			callerId.I1.copyFrom(callerId.E0);
			// Open uses margin E1, bias 1.0 for the name wrapper and 0.0 for the icon layout.
			activity.val$app.data.I1.setBias(R.id.contact_name_mini_wrapper, 1.0F);
			callerId = activity.val$c;
			callerId.I1.setMargin(R.id.contact_name_mini_wrapper, 6, callerId.E1);
			callerId = activity.val$c;
			callerId.I1.setMargin(R.id.contact_name_mini_wrapper, 1, callerId.E1);
			activity.val$app.data.I1.setBias(R.id.app_icon_layout, 0.0F);
			callerId = activity.val$c;
			callerId.I1.applyTo(callerId.E0);
			DelayedTransitions.begin(activity.val$app.data.E0, null);
		}

	}

	public CollapseAnimationRunnable(CallerIdActivity$38 activity, double offset, float fraction) {
		this.activity = activity;
		this.offset = offset;
		this.fraction = fraction;
	}
}

/*
 * Reacts to a tap on the unanswered-call card. It sends the aftercall_no_answer_card_clicked stat,
 * drops the first entry of UnansweredCallsList, then passes the number stored at construction to
 * onCall.
 */
package app.settings.listeners;

import android.view.View;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.util.UnansweredCallsList;

public final class NoAnswerCardClickListener implements View.OnClickListener {
	public final CallerIdActivity activity;
	public final String number;

	@Override
	public final void onClick(View view) {
		String TAG = CallerIdActivity.TAG2;
		StatsReceiver.sendStatIfEnabled(activity, "aftercall_no_answer_card_clicked", null);
		// The first list entry is removed before onCall runs.
		UnansweredCallsList.getInstance(activity).removeFirst();
		activity.onCall(number);
	}

	public NoAnswerCardClickListener(CallerIdActivity activity, String number) {
		this.activity = activity;
		this.number = number;
	}
}

/*
 * Handles spam-request intents as one link in a chain of receivers. While the handler is active, a
 * matching intent is stored as a SPAM event in the event database with the reported number and
 * status. A "spam-add" sync request then goes out through the communication service, and any other
 * intent passes on to the next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.db.dao.EventDatabase;
import com.calldorado.android.db.dao.EventModel;
import com.calldorado.android.service.CalldoradoCommunicationService;
import com.calldorado.util.SyncHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class SpamRequestHandler extends AbstractChainReceiver
{

	public SpamRequestHandler(Context c) {
		super(c);
	}

	@Override
	public final void dispatch(Intent intent)
	{
		// Both the action match and isActive must hold; otherwise the intent is passed along
		// unchanged, and with no next handler it is dropped.
		if (intent.getAction().equals("com.calldorado.android.intent.SPAM_REQUEST") && isActive)
		{
			currentIntent = intent;
			int screenType = intent.getIntExtra("screen_type", 0);
			String phoneNumber = intent.getStringExtra("spam-number");
			String spamStatus = intent.getStringExtra("spam-status");

			// Current time as a UTC timestamp
			DateFormat dateFormat = EventModel.DATE_FORMAT;
			// The zone is set on the format object held by EventModel itself, so it stays UTC for
			// any other code that formats with it.
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String timestamp = dateFormat.format(Calendar.getInstance().getTime());
			EventModel.ScreenType screenTypeString = EventModel.ScreenType.COMPLETED;

			// Codes 3, 4, 6, 1 and 5 each pick a screen type; any other code, including the
			// default 0 when the extra is missing, keeps COMPLETED.
			switch (screenType)
			{
				case 3:
					screenTypeString = EventModel.ScreenType.MISSED;
					break;
				case 4:
					screenTypeString = EventModel.ScreenType.REDIAL;
					break;
				case 6:
					screenTypeString = EventModel.ScreenType.UNKNOWN;
					break;
				case 1:
					screenTypeString = EventModel.ScreenType.SEARCH;
					break;
				case 5:
					screenTypeString = EventModel.ScreenType.AUTOSUGGEST;
					break;
				default:
					break;
			}
			EventDatabase.getInstance(context).insertEvent(new EventModel(screenTypeString, false, false,false, EventModel.EventType.SPAM, timestamp, spamStatus, phoneNumber));

			Bundle bundle = SyncHelper.createBundle(context, "spam-add");
			Intent commIntent = new Intent();
			commIntent.putExtras(bundle);
			try
			{
				CalldoradoCommunicationService.send(context,commIntent, "SpamReceiver");

			}
			catch (Exception e)
			{
				// A failed send is only printed; the event row has already been inserted by then.
				e.printStackTrace();
			}

		}
		else
		{
			if (nextHandler != null)
			{
				nextHandler.dispatch(intent);
			}
		}
	}
}

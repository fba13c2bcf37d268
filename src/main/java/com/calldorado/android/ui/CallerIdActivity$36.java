/*
 * Click handler for a card item's call action: it asks the activity to call the item's phone
 * number, then sends one analytics event, chosen by the activity's manualSearch flag.
 */
package com.calldorado.android.ui;

import com.calldorado.android.CalldoradoLog;
import android.view.View;

import com.calldorado.analytics.StatsReceiver;

    public final class CallerIdActivity$36 implements View.OnClickListener {

        public final CallerIdActivity owner;
        public final int position;
        public final CardList.CardItem item;

        public CallerIdActivity$36(CallerIdActivity callerIdActivity, int i, CardList.CardItem cardItem) {

            this.owner = callerIdActivity;
            this.position = i;
            this.item = cardItem;
        }

        @Override
        public final void onClick(View view) {

            // position is used only in this log line.
            CalldoradoLog.debug(CallerIdActivity.TAG2, "count " + position);

            owner.onCall(item.phoneNumber);
            // Manual search sends the search event; any other entry to the screen sends the
            // aftercall event.
            if (owner.manualSearch) {
                com.calldorado.analytics.StatsReceiver.sendEventNow(owner, "search_click_call_ab");
            } else {
                StatsReceiver.sendEventNow(owner, "aftercall_click_call_ab");
            }
        }
   	}

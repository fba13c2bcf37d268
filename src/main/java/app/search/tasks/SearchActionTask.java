/*
 * Sends a search for the stored number through the search action handler, with a flag that is true
 * whenever the receiver's phone state reports the call as not incoming.
 */
package app.search.tasks;

import com.calldorado.android.actionreceiver.chain.CallStateChainReceiver;
import com.calldorado.android.actionreceiver.chain.SearchActionHandler;

public final class SearchActionTask implements Runnable {
   public final CallStateChainReceiver receiver;
   public final String number;

   @Override
   public final void run() {
      SearchActionHandler.sendSearch(receiver.context, number, !receiver.phoneStateData.isIncomingCall());
   }

   public SearchActionTask(CallStateChainReceiver receiver, String number) {
      this.receiver = receiver;
      this.number = number;
   }
}

/*
 * Puts the search held in the client config onto the WIC when run, then shows its container and
 * schedules it to hide; with no stored search, the task does nothing.
 */
package app.search.tasks;

import app.data.AppConfig;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.actionreceiver.chain.CallStateChainReceiver;
import com.calldorado.data.Search;

public final class SetSearchOnWicTask implements Runnable {
   public final CallStateChainReceiver receiver;

   @Override
   public final void run() {
      Search search = receiver.clientConfig.getSearch();
      if(search != null) {
         CalldoradoLog.error(CallStateChainReceiver.logTag, "setSearchOnWic" + " search = " + search.toString());
         // A search without a first item shows the configured no-result text beside the phone
         // number from the phone state, instead of an empty reply.
         if(Search.getFirstItem(search) == null) {
            receiver.wicController.setStatus2(AppConfig.getInstance(receiver.context2).noResultText, receiver.phoneStateData.getPhoneNumber());
         } else {
            receiver.wicController.setReply(search);
         }

         receiver.wicController.showContainer();
         receiver.wicController.scheduleHide();
      }

   }

   public SetSearchOnWicTask(CallStateChainReceiver receiver) {
      this.receiver = receiver;
   }
}

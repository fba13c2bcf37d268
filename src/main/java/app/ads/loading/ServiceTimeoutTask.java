/*
 * Runs when the ad loading service's timeout fires: a stopped service is left alone, an empty ad
 * queue shuts the service down, and otherwise the same timeout is started again.
 */
package app.ads.loading;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.AdLoadingService;

public final class ServiceTimeoutTask implements Runnable {
   public final AdLoadingService service;
   public final long timeout;

   @Override
   public final void run() {
      if(!service.stopped) {
         if(CalldoradoApplication.getInstance(service).getAdQueue().size() == 0) {
            service.shutdown();
            CalldoradoLog.debug(AdLoadingService.TAG, "Shutting down service from timeout");
         } else {
            // Ads still waiting in the queue keep the service alive for another full timeout
            // period.
            service.restartTimeout(timeout);
         }
      }

   }

   public ServiceTimeoutTask(AdLoadingService service, long timeout) {
      this.service = service;
      this.timeout = timeout;
   }
}

/*
 * Posts a notification built by the ad loading service for each search result it receives, unless
 * the service has already stopped.
 */
package app.ads.loading;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.data.Search;

public final class SearchNotificationListener implements Search.SearchListener {
   public final AdLoadingService service;

   @Override
   public final void onSearchResult(Search search, boolean completed) {
      if(!service.stopped) {
         Notification notification = service.buildNotification(search, completed);
         Context applicationContext = service.getApplicationContext();
         // Reusing one id means each new result replaces the previous notification instead of
         // adding another one.
         NotificationManagerCompat.from(applicationContext).notify(11553353, notification);
      }
   }

   public SearchNotificationListener(AdLoadingService service) {
      this.service = service;
   }
}

/*
 * Logs the value of the overlay_reoptin_variation key once a remote config fetch task completes;
 * the task itself, success or failure, is never inspected.
 */
package app.callbacks;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.RemoteConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import d.e.d.s.f_2;

public final class RemoteConfigListener implements OnCompleteListener {
   public final RemoteConfig remoteConfig;

   @Override
   public final void onComplete(Task task) {
      RemoteConfig config = this.remoteConfig;
      StringBuilder builder = (new StringBuilder()).append("fetch: variant = ");
      f_2 firebaseConfig = config.firebaseConfig;
      long variant;
      if(firebaseConfig != null) {
         variant = firebaseConfig.a("overlay_reoptin_variation");
      } else {
         // Without a config object, the logged variant defaults to 0.
         variant = 0L;
      }

      CalldoradoLog.debug("CdoRemoteConfig", builder.append(variant).toString());
   }

   public RemoteConfigListener(RemoteConfig remoteConfig) {
      this.remoteConfig = remoteConfig;
   }
}

/*
 * Logs a value read from the result of a successful task under the FirebaseTokenId tag; failed
 * tasks log nothing.
 */
package app.callbacks;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.FirebaseTokenReceiver;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import d.e.d.m.a_2;

public final class TokenLogListener implements OnCompleteListener {
   /**
    * One instance serves every caller, since the listener keeps no state.
    */
   public static final TokenLogListener INSTANCE = new TokenLogListener();

   @Override
   public final void onComplete(Task task) {
      int defaultCode = FirebaseTokenReceiver.DEFAULT_CODE;
      if (!task.isSuccessful()) {
         return;
      }
      CalldoradoLog.debug("FirebaseTokenId", ((a_2) task.getResult()).a());
   }
}

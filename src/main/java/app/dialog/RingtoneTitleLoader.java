/*
 * Coroutine block that looks up the display title of a ringtone Uri through RingtoneManager.
 * invoke uses create to make a fresh instance bound to the given continuation and runs it at once.
 * invokeSuspend does the lookup in a single step with no suspension point and returns the title as
 * the coroutine's result.
 */
package app.dialog;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

public final class RingtoneTitleLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    // ~ Properties ////////////////////////////////////////////////////////////////////////////////

    public final Context context;
    public final Uri uri;

    public RingtoneTitleLoader(Context context, Uri uri, kotlin.coroutines.Continuation<Object> continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        // Each create returns a new instance that carries the same context and uri, so run state
        // is never shared between launches.
        return (kotlin.coroutines.Continuation) new RingtoneTitleLoader(this.context, this.uri, (kotlin.coroutines.Continuation<Object>) continuation);
    }

    // ~ invoke/run methods /////////////////////////////////////////////////////////////////////////

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RingtoneTitleLoader) (Object) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation<?>) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows first if the coroutine was resumed with a failure, so no lookup happens in that
        // case.
        kotlin.ResultKt.throwOnFailure(result);
        try {
            // getRingtone returns null when no ringtone can be obtained for the Uri. The resulting
            // NullPointerException, like any other lookup error, is caught below and produces an
            // empty title.
            return RingtoneManager.getRingtone(context, this.uri).getTitle(context);
        } catch (Exception unused) {
            return "";
        }
    }
}

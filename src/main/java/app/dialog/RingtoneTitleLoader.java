package app.dialog;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Suspend block that looks up the display title of a ringtone URI.
 */
public final class RingtoneTitleLoader extends z4.h_2 implements F4.p_2 {

    // ~ Properties ////////////////////////////////////////////////////////////////////////////////

    public final Context context;
    public final Uri uri;

    public RingtoneTitleLoader(Context context, Uri uri, x4.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final x4.d_2 create(Object obj, x4.d_2 continuation) {
        return new RingtoneTitleLoader(this.context, this.uri, continuation);
    }

    // ~ invoke/run methods /////////////////////////////////////////////////////////////////////////

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh copy, so concurrent invocations share no state.
        return ((RingtoneTitleLoader) create((O4.u_2) obj, (x4.d_2) obj2)).invokeSuspend(u4.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Context context = this.context;
        G3.b_2.H(result);
        try {
            // getRingtone returns null when the URI cannot be loaded. That failure, like any
            // other, yields an empty title, so callers cannot tell a failure from a blank name.
            return RingtoneManager.getRingtone(context, this.uri).getTitle(context);
        } catch (Exception unused) {
            return "";
        }
    }
}

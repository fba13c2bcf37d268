/*
 * Android Handler that holds the Listener passed to its constructor and hands it back through
 * getListener.
 */
package app.data;

import android.os.Handler;

public final class CallbackHandler extends Handler
{
    private Listener listener;

    public CallbackHandler(Listener l)
    {
        listener = l;
    }


    public final Listener getListener()
    {
        return listener;
    }
}

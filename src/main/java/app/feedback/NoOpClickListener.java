/*
 * Dialog click listener with an empty onClick; it holds no state, so the one shared INSTANCE
 * serves every use.
 */
package app.feedback;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    public NoOpClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}

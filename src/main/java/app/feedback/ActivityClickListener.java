/*
 * Dialog button listener that ignores which button was pressed and hands its stored activity to
 * b.b0.q.Y on every click.
 */
package app.feedback;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        b.b0.q.Y(this.activity);
    }
}

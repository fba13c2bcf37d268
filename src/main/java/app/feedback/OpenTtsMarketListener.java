/*
 * Dialog button listener that passes its activity and a market: details URI for the
 * com.google.android.tts package to b.b0.q.R on every click.
 */
package app.feedback;

import android.app.Activity;
import android.content.DialogInterface;

public final class OpenTtsMarketListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public OpenTtsMarketListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        b.b0.q.R(this.activity, "market://details?id=com.google.android.tts");
    }
}

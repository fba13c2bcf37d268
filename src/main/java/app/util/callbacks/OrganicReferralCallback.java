package app.util.callbacks;

import android.content.Context;

import com.calldorado.Calldorado;
import com.calldorado.util.YHc;

/**
 * Ignores the referral string and reports YHc.l for the context instead.
 */
public final class OrganicReferralCallback implements YHc.Fcx {

    public final Calldorado.OrganicListener listener;

    public final Context context;

    public OrganicReferralCallback(Calldorado.OrganicListener organicListener, Context context) {
        this.listener = organicListener;
        this.context = context;
    }

    @Override
    public final void a(String str) {
        // The result depends only on the context, not on str.
        this.listener.a(YHc.l(this.context));
    }
}

package app.util.callbacks;

import android.content.Context;

import com.calldorado.Calldorado;
import com.calldorado.util.CalldoradoHelper;

/**
 * Ignores the referral string and reports CalldoradoHelper.isOrganicUser for the context instead.
 */
public final class OrganicReferralCallback implements CalldoradoHelper.ReferrerListener {

    public final Calldorado.OrganicListener listener;

    public final Context context;

    public OrganicReferralCallback(Calldorado.OrganicListener organicListener, Context context) {
        this.listener = organicListener;
        this.context = context;
    }

    @Override
    public final void onReferrerReceived(String referrer) {
        // The result depends only on the context, not on referrer.
        this.listener.a(CalldoradoHelper.isOrganicUser(this.context));
    }
}

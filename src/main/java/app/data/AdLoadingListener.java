/*
 * Callback that receives the AdResultSet once ad loading has finished.
 */
package app.data;

import com.calldorado.android.ad.AdResultSet;

public interface AdLoadingListener {
    void onAdLoadingFinished(AdResultSet adResultSet);
}

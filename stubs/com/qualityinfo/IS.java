// Stand-in for the umlaut/P3 insight SDK's settings object (see InsightCore.java).
package com.qualityinfo;

public final class IS {
    public boolean connectivityTestTracerouteEnabled;

    public void setConnectivityTestTracerouteEnabled(boolean enabled) {
        connectivityTestTracerouteEnabled = enabled;
    }
}

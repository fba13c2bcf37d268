// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): only the members the app calls.
package com.facebook.ads;

public interface Ad {
    void destroy();
}

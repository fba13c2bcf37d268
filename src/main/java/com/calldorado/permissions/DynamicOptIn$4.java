/*
 * Runnable that calls the page's JavaScript function dialogResponse in the activity's WebView,
 * passing the boolean, which concatenates as the literal text true or false.
 */
package com.calldorado.permissions;

public final class DynamicOptIn$4 implements Runnable {
    public final DynamicOptIn activity;
    public final boolean response;

    public DynamicOptIn$4(DynamicOptIn dynamicOptIn, boolean response) {
        this.activity = dynamicOptIn;
        this.response = response;
    }

    @Override
    public final void run() {
        // Producing, for example, "dialogResponse(true)"; the result callback is null because
        // nothing is read back from the page.
        this.activity.webView.evaluateJavascript("dialogResponse(" + this.response + ")", null);
    }
}

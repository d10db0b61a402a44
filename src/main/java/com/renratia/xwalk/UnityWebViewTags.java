/*
 * Serializable holder of a web dialog's Unity callback names and link-forwarding flag. It lives in
 * WebViewDialogFragment's arguments bundle, so it survives recreation of the fragment.
 */
package com.renratia.xwalk;

import java.io.Serializable;

public class UnityWebViewTags implements Serializable {
    private final String callbackDidAppear;
    private final String callbackDidDisappear;
    /**
     * Passed to TocaWebView.createWebViewClient as its forwardNonHttpLinks flag.
     */
    private final boolean forwardInternalHrefs;

    public UnityWebViewTags(String fragmentTag, String callbackDidAppear, String callbackDidDisappear, boolean forwardInternalHrefs) {
        this.callbackDidAppear = callbackDidAppear;
        this.callbackDidDisappear = callbackDidDisappear;
        this.forwardInternalHrefs = forwardInternalHrefs;
    }

    public String getCallbackDidAppear() {
        return callbackDidAppear;
    }

    public String getCallbackDidDisappear() {
        return callbackDidDisappear;
    }

    public boolean getForwardInternalHrefs() {
        return forwardInternalHrefs;
    }
}

/*
 * Holds the options for TocaWebView.show, filled in through a builder. The fields are public and
 * stay mutable after build. Unset booleans are false, so each option is off unless set.
 */
package com.renratia.sdkwebview;

public class TocaWebViewProperties {
    public String url;
    public String callbackDidAppear;
    public String callbackDidDisappear;
    public boolean appendHomeButtonParameter;
    /**
     * When true, a link whose scheme is not http or https is handed to the system instead of
     * loading in the page.
     */
    public boolean forwardNonHttpLinks;
    /**
     * When true, show requests the url first, and it closes instead of opening on an IOException
     * or a code of 400 or more.
     */
    public boolean precheckServer;

    public static class Builder {
        /**
         * build returns this same object, so builder calls made after build change the properties
         * already handed out.
         */
        private final TocaWebViewProperties props = new TocaWebViewProperties();

        public Builder(String url) {
            props.url = url;
        }

        public Builder callbackDidAppear(String callbackDidAppear) {
            props.callbackDidAppear = callbackDidAppear;
            return this;
        }

        public Builder callbackDidDisappear(String callbackDidDisappear) {
            props.callbackDidDisappear = callbackDidDisappear;
            return this;
        }

        public Builder appendHomeButtonParameter(boolean appendHomeButtonParameter) {
            props.appendHomeButtonParameter = appendHomeButtonParameter;
            return this;
        }

        public Builder forwardNonHttpLinks(boolean forwardNonHttpLinks) {
            props.forwardNonHttpLinks = forwardNonHttpLinks;
            return this;
        }

        public Builder precheckServer(boolean precheckServer) {
            props.precheckServer = precheckServer;
            return this;
        }

        public TocaWebViewProperties build() {
            return props;
        }
    }
}

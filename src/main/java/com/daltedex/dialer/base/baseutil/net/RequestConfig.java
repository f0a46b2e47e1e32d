package com.daltedex.dialer.base.baseutil.net;

/**
 * Request settings the app hands to the base layer (gzip support, the webview user agent).
 */
public class RequestConfig {

    /**
     * Each setter returns the builder so calls can be chained. An option never set stays false or
     * null.
     */
    public static class RequestConfigBuilder {
        private boolean supportGzip;
        private String webviewUserAgent;

        public RequestConfigBuilder supportGzip(boolean supportGzip) {
            this.supportGzip = supportGzip;
            return this;
        }

        public RequestConfigBuilder webviewUserAgent(String webviewUserAgent) {
            this.webviewUserAgent = webviewUserAgent;
            return this;
        }
    }
}

/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): not the SDK, a plain stand-in with the
 * members the mediation code calls. SdkConfig is the set-up: app id and debug flag.
 */
package com.kwad.sdk.api;

public class SdkConfig {
    final String appId;
    final boolean debug;

    private SdkConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}

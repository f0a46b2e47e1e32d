/*
 * Enum mapping a numeric region code to the hosts and ports served in that region; CHINA is its
 * only constant and answers every lookup with a value from Constants.
 */
package com.daltedex.tark.serverlocating;

public enum ServerRegion implements IServerRegion {
    CHINA(Constants.SERVER_REGION_CHINA) {
        @Override
        public String getServerAddress() {
            return Constants.DALTEDEX_SERVER_ADDRESS_CHINA;
        }

        @Override
        public int getHttpPort() {
            return Constants.HTTP_PORT;
        }

        @Override
        public int getHttpsPort() {
            return Constants.HTTPS_PORT;
        }

        @Override
        public String getStaticServerAddress() {
            return Constants.STATIC_SERVER_ADDRESS_CHINA;
        }

        @Override
        public String getCloudInputServerAddress() {
            return Constants.CLOUD_INPUT_SERVER_ADDRESS_CHINA;
        }

        // Reuses the server host string as the name shown for the region.
        @Override
        public String getDisplayName() {
            return Constants.DALTEDEX_SERVER_ADDRESS_CHINA;
        }

        @Override
        public String getCDNServerAddress() {
            return Constants.CDN_SERVER_ADDRESS_CHINA;
        }
    },

    /**
     * Ends the constant list so the field and constructor can follow.
     */
    ;

    /**
     * Code compared by ServerLocator.convertServerRegion to pick a constant.
     */
    private final int mRegion;

    ServerRegion(int region) {
        mRegion = region;
    }

    public int getRegion() {
        return mRegion;
    }
}

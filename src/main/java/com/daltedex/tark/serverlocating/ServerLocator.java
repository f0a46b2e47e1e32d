/*
 * Static lookup of server endpoints for the current region, configured through an
 * AbsServerLocatorAssist that initialize must receive before any getter runs. Each getter resolves
 * a region code, maps it to a ServerRegion constant and reads that constant's value. When the
 * assist reports debug mode, the getter swaps in the assist's debug value if that value is
 * non-null. The no-argument overloads resolve the region through getServerRegion, which checks
 * initialization, while the region overloads read sAssist directly.
 */
package com.daltedex.tark.serverlocating;

public class ServerLocator {
    /**
     * Shared by every method; stays null until initialize succeeds.
     */
    private static AbsServerLocatorAssist sAssist;

    public static void initialize(AbsServerLocatorAssist assist) {
        if (assist == null) {
            throw new IllegalArgumentException("ServerLocator can't initialize with a null assist");
        }

        sAssist = assist;
    }

    private static void checkInit() {
        if (sAssist == null)
            throw new IllegalArgumentException("ServerLocator is not initialized");
    }

    public static String getServerAddress() {
        return getServerAddress(getServerRegion(true));
    }

    public static String getServerAddress(int region) {
        String serverAddress = convertServerRegion(region).getServerAddress();
        if (sAssist.isDebugMode()) {
            serverAddress = (String) getDebugValue(sAssist.getDebugServerAddress(region), serverAddress);
        }
        return serverAddress;
    }

    public static int getServerPort(boolean isHttps) {
        return getServerPort(getServerRegion(true), isHttps);
    }

    public static int getServerPort(int region, boolean isHttps) {
        ServerRegion serverRegion = convertServerRegion(region);
        // Chooses the region's HTTPS or HTTP port, 443 or 80 for CHINA, before any debug override.
        int serverPort = isHttps ? serverRegion.getHttpsPort() : serverRegion.getHttpPort();
        if (sAssist.isDebugMode()) {
            // The debug port comes back as an Object, so it must be an Integer for this unboxing
            // cast to succeed.
            serverPort = (int) getDebugValue(sAssist.getDebugServerPort(region, isHttps), serverPort);
        }
        return serverPort;
    }

    public static String getFullServerAddress(boolean isHttps) {
        return getFullServerAddress(getServerRegion(true), isHttps);
    }

    public static String getFullServerAddress(int region, boolean isHttps) {
        return String.format("%s://%s:%s", isHttps ? Constants.PROTOCOL_HTTPS : Constants.PROTOCOL_HTTP,
                getServerAddress(region), getServerPort(region, isHttps));
    }

    public static String getStaticServerAddress() {
        return getStaticServerAddress(getServerRegion(true));
    }

    public static String getStaticServerAddress(int region) {
        String staticServerAddress = convertServerRegion(region).getStaticServerAddress();
        if (sAssist.isDebugMode()) {
            staticServerAddress = (String) getDebugValue(sAssist.getDebugStaticServerAddress(region), staticServerAddress);
        }
        return staticServerAddress;
    }

    public static String getCloudInputServerAddress() {
        return getCloudInputServerAddress(getServerRegion(true));
    }

    public static String getCloudInputServerAddress(int region) {
        String cloudInputServerAddress = convertServerRegion(region).getCloudInputServerAddress();
        if (sAssist.isDebugMode()) {
            cloudInputServerAddress = (String) getDebugValue(sAssist.getDebugCloudInputServerAddress(region), cloudInputServerAddress);
        }
        return cloudInputServerAddress;
    }

    public static String getCDNServerAddress() {
        return getCDNServerAddress(getServerRegion(true));
    }

    public static String getCDNServerAddress(int region) {
        String cdnServerAddress = convertServerRegion(region).getCDNServerAddress();
        if (sAssist.isDebugMode()) {
            cdnServerAddress = (String) getDebugValue(sAssist.getDebugCDNServerAddress(region), cdnServerAddress);
        }
        return cdnServerAddress;
    }

    /**
     * Ignores force and always starts from SERVER_REGION_CHINA; only a non-null debug region from
     * the assist changes the result.
     */
    public static int getServerRegion(boolean force) {
        checkInit();
        int serverRegion = Constants.SERVER_REGION_CHINA;
        if (sAssist.isDebugMode()) {
            return (int) getDebugValue(sAssist.getDebugServerRegion(), serverRegion);
        }
        return serverRegion;
    }

    /**
     * Reads the stored region with 0 as the second argument and stores the current region when the
     * read value is 0 or force is false; for example a stored 2 with force true is left untouched,
     * while force false rewrites it.
     */
    public static void recordServerRegion(boolean force) {
        checkInit();
        int ol = Settings.getServerRegion(sAssist.getContext(), 0);
        if (ol == 0 || !force) {
            int region = getServerRegion(force);
            Settings.setServerRegion(sAssist.getContext(), region);
        }
    }

    private static int getServerRegionByMnc() {
        return Constants.SERVER_REGION_CHINA;
    }

    private static int getServerRegionByLocale() {
        return Constants.SERVER_REGION_CHINA;
    }

    /**
     * Returns the network MNC from NetworkUtils, replaced by the assist's debug MNC in debug mode
     * when that is non-null.
     */
    private static String getMncNetwork() {
        checkInit();
        String mnc = NetworkUtils.getMncNetwork(sAssist.getContext());
        if (sAssist.isDebugMode()) {
            mnc = (String) getDebugValue(sAssist.getDebugMnc(), mnc);
        }
        return mnc;
    }

    private static String getLocale() {
        checkInit();
        String locale = NetworkUtils.getLocale(sAssist.getContext());
        if (sAssist.isDebugMode()) {
            locale = (String) getDebugValue(sAssist.getDebugLocale(), locale);
        }
        return locale;
    }

    /**
     * Linear scan over the enum; a code with no match, such as 0 (SERVER_REGION_UNKNOWN), falls
     * back to CHINA instead of failing.
     */
    private static ServerRegion convertServerRegion(int region) {
        for (ServerRegion serverRegion : ServerRegion.values()) {
            if (serverRegion.getRegion() == region) {
                return serverRegion;
            }
        }
        return ServerRegion.CHINA;
    }

    /**
     * A null debug value means no override, so the real value is kept.
     */
    private static Object getDebugValue(Object debugValue, Object defValue) {
        return debugValue == null ? defValue : debugValue;
    }
}

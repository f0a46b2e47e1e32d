package com.daltedex.smartdialer.gamecenter.activity;

/**
 * Keeps the last known coin total and avatar URL of the user, as the home tab fetched them.
 */
public class ResultHelper {
    /**
     * Plain static fields: 0 and null until the home tab sets them, and again after the process
     * restarts.
     */
    private static int sTotalCoin;
    private static String sHeadUrl;

    public static void setTotalCoin(int totalCoin) {
        sTotalCoin = totalCoin;
    }

    public static int getTotalCoin() {
        return sTotalCoin;
    }

    public static void setHeadUrl(String headUrl) {
        sHeadUrl = headUrl;
    }

    public static String getHeadUrl() {
        return sHeadUrl;
    }
}

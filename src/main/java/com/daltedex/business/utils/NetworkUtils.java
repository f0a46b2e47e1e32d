/*
 * Reads the device's network state. Both connectivity checks go through activeNetwork(), which
 * yields null for a null context or a missing ConnectivityManager, so callers get false or "NONE"
 * instead of an exception. The IP lookup walks the network interfaces on its own.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The network must be both connected and of Wi-Fi type; a Wi-Fi network that is still
        // connecting gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The first non-loopback IPv4 address of this device, "" when there is none. */
    public static String getIpAddressString() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The first match in interface enumeration order wins, so with several active
                    // interfaces the result depends on that order; IPv6 and loopback addresses are
                    // skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            // RuntimeException is caught as well, so any failure during the walk ends in the empty
            // string below.
            e.printStackTrace();
        }
        return "";
    }

    /** "WIFI", "MOBILE", another type name of the active network, or "NONE" without one. */
    public static String getNetworkStateDisplayName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                // Any other connected type falls back to the platform's own type name.
                return info.getTypeName();
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}

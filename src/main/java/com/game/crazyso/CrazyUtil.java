/*
 * Builds an MD5 request signature from a path, name/value pairs, a ticket and a timestamp, and
 * returns it as lowercase hex or as "ERROR".
 */
package com.game.crazyso;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: an MD5 over the path, the name/value pairs sorted by name, the ticket and the
 * time. Returns "ERROR" when it cannot sign.
 */
public class CrazyUtil {

    public static String signWithList(String path, ArrayList<String> kv, String ticket, int ts) {
        // kv holds names at even indexes and values at odd ones, so an odd size cannot pair up.
        if (path == null || kv == null || kv.size() % 2 != 0) {
            return "ERROR";
        }
        try {
            // Sorting by name makes the result independent of the order of the pairs. A repeated
            // name keeps its last value, and a null name throws, which yields "ERROR".
            TreeMap<String, String> sorted = new TreeMap<>();
            for (int i = 0; i < kv.size(); i += 2) {
                sorted.put(kv.get(i), kv.get(i + 1));
            }
            StringBuilder sb = new StringBuilder(path);
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                sb.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
            // Example: path "/a", kv ["b","2","a","1"], ticket "t" and ts 5 give "/a&a=1&b=2&t&5";
            // a null ticket leaves that slot empty.
            sb.append('&').append(ticket == null ? "" : ticket).append('&').append(ts);
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes exactly two hex digits, so the result is 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "ERROR";
        }
    }
}

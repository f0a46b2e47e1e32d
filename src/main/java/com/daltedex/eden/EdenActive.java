package com.daltedex.eden;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity records of the app's pages (a page left at a time), kept until UploadInBack sends them.
 */
public class EdenActive {
    private static final int MAX_PENDING = 500;
    private static final List<String[]> sPending = new ArrayList<>();

    public static void activeOut(String pageName) {
        synchronized (sPending) {
            sPending.add(new String[]{pageName, String.valueOf(System.currentTimeMillis())});
            // Keeps at most 500 records: the 501st drops the oldest. Only this method trims, one
            // record per call.
            if (sPending.size() > MAX_PENDING) {
                sPending.remove(0);
            }
        }
    }

    /** Takes the records waiting for upload. */
    static List<String[]> takePending() {
        synchronized (sPending) {
            List<String[]> taken = new ArrayList<>(sPending);
            sPending.clear();
            return taken;
        }
    }

    /** Puts records back that could not be sent. */
    static void restore(List<String[]> records) {
        synchronized (sPending) {
            // Put back in front, so older records stay ahead of ones added meanwhile.
            sPending.addAll(0, records);
        }
    }
}

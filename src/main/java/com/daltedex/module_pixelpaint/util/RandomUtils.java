package com.daltedex.module_pixelpaint.util;

import java.util.Random;

public class RandomUtils {
    private static final Random sRandom = new Random();

    /** A whole number from min to max, both included. */
    public static int getInt(int min, int max) {
        // An empty or reversed range gives min instead of throwing.
        if (max <= min) {
            return min;
        }
        // The +1 makes max inclusive: getInt(1, 3) gives 1, 2 or 3. A range wider than int can
        // hold overflows.
        return min + sRandom.nextInt(max - min + 1);
    }
}

package com.daltedex.lamech.common.platform;

/**
 * Key-value store the Lamech push SDK keeps its state in; the app supplies it.
 */
public interface IPreference {
    /**
     * The overload is chosen by the value's static type, so 1 picks the int put and 1L the long
     * one.
     */
    void put(String key, boolean value);

    void put(String key, String value);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, double value);

    boolean get(String key, boolean defaultValue);

    String get(String key, String defaultValue);

    int get(String key, int defaultValue);

    long get(String key, long defaultValue);

    double get(String key, double defaultValue);
}

/*
 * Holds the app name string matrix_crazygame as a shared constant.
 */
package com.daltedex.smartdialer.pref;

public class Constants {
    public static final String MATRIX_APP_NAME = "matrix_crazygame";
}

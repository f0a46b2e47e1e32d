/*
 * Static wrappers over the EzalterClient singleton: triggerDiv passes diversion names on, and
 * getValue reads a parameter or its default.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.ezalter.EzalterClient;

import java.util.ArrayList;

public class EzalterUtil {

    public static void triggerDiv(ArrayList<String> divs) {
        EzalterClient.getInstance().triggerDiversion(divs);
    }

    public static String getValue(String key, String def) {
        return EzalterClient.getInstance().getParamValue(key, def);
    }
}

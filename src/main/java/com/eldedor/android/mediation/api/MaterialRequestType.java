/*
 * Whether an ad request is real-time or an automatic refill; getTypeName gives each one's string
 * name.
 */
package com.eldedor.android.mediation.api;

public enum MaterialRequestType {
    REAL_TIME("real_time"),
    AUTO_REFILL("auto_refill");

    private final String typeName;

    MaterialRequestType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}

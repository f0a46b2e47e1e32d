/*
 * Event kinds PolicyController records; recording a Request also adds a TuLevelRequest.
 */
package com.eldedor.android.mediation.sdk.policy;

public enum PolicyType {
    NoFill,
    Fill,
    Request,
    Impression,
    Click,
    TuLevelRequest
}

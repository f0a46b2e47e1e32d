/*
 * Carries a single status string, show_status, under that exact name.
 */
package com.daltedex.smartdialer.retrofit.model;

public class FateModuleStatusModel {
    public String show_status;
}

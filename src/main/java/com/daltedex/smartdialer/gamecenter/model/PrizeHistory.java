package com.daltedex.smartdialer.gamecenter.model;

/**
 * The benefit prize history (idiom_master/benefit/history); nothing reads its fields.
 */
public class PrizeHistory {
}

package com.daltedex.smartdialer.gamecenter.model;

/**
 * Bus event: a prop was granted, so the profile (coins) should be fetched again.
 */
public class PropGot {
}

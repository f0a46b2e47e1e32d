package com.daltedex.smartdialer.gamecenter.model;

/**
 * Bus event: a prop was granted in the benefit center, so its prize list reloads.
 */
public class BenefitPropGot {
}

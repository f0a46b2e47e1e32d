package com.daltedex.smartdialer.model.net;

/** The answer to a prize redemption; its callers read only the envelope's result code. */
public class RedeemPrizeInfo {
}

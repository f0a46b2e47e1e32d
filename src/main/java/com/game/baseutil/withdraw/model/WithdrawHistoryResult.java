/*
 * Gson model of the history answer: a list of records, each with an amount, a time and a status
 * string as sent by the server.
 */
package com.game.baseutil.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** withdraw_history answer. */
public class WithdrawHistoryResult {
    @SerializedName("list")
    public List<Record> list;

    public static class Record {
        /** Cents. */
        @SerializedName("amount")
        public int amount;
        /** Seconds. */
        @SerializedName("time")
        public long time;
        @SerializedName("status")
        public String status;
    }
}

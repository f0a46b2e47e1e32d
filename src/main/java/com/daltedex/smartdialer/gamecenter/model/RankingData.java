package com.daltedex.smartdialer.gamecenter.model;

/**
 * A user's ranking (user_rank); nothing reads its fields.
 */
public class RankingData {
}

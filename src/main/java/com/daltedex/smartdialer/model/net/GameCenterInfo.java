package com.daltedex.smartdialer.model.net;

/** One game of the game center list: its code and name, the cups it gives, its picture and its state. */
public class GameCenterInfo {
    public String code;
    public String name;
    public int cups;
    public String imageUrl;
    public boolean isAllPassed;
    public boolean isComingSoon;
}

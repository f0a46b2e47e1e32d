package com.daltedex.smartdialer.gamecenter.model;

import java.util.ArrayList;

/**
 * The game list config (game_list_config): the game cards, the new-user guide game, the ezalter
 * diversion keys and the ad sources the list registers.
 */
public class GameBodyInfo {
    public ArrayList<GameBodyCell> gameList;
    public GameGuide gameGuide;
    /**
     * These start empty rather than null; gameList and gameGuide have no default.
     */
    public ArrayList<String> ezdivs = new ArrayList<>();
    public int[] rewardTus = new int[0];
    public int[] fullscreenTus = new int[0];
}

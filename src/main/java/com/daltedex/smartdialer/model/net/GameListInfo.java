/*
 * Holds one list, gameList, of GameCenterInfo entries.
 */
package com.daltedex.smartdialer.model.net;

import java.util.List;

public class GameListInfo {
    public List<GameCenterInfo> gameList;
}

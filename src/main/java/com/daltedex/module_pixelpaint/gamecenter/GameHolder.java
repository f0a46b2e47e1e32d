/*
 * Keeps the puzzle level table, parsed once from a JSON asset, and looks levels up by number. The
 * first getInstance() call creates the singleton and starts parsing on an io thread.
 * getGameLevel() returns a built-in default until the map exists and for any level missing from
 * it, so callers get a non-null level even right after startup.
 */
package com.daltedex.module_pixelpaint.gamecenter;

import android.support.annotation.NonNull;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.framework.thread.RxUtils;
import com.daltedex.module_pixelpaint.puzzle.bean.GameLevel;
import com.daltedex.module_pixelpaint.util.FileUtil;
import com.daltedex.module_pixelpaint.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameHolder {
    private volatile static GameHolder instance;
    /**
     * Stays null until parseGameLevel() builds it; written on the io thread and read from callers'
     * threads.
     */
    private Map<Integer, GameLevel> gameLevelMap = null;

    private GameHolder() {
    }

    public static GameHolder getInstance() {

        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the locked second check keeps two racing threads from both creating
        // one and starting two parses.
        if (instance == null) {
            synchronized (GameHolder.class) {
                if (instance == null) {
                    instance = new GameHolder();

                    // 在后台线程解析关卡数据
                    RxUtils.io(args -> instance.parseGameLevel(), null);
                }
            }
        }
        return instance;
    }

    /**
     * 获取地图的关卡数据等
     */
    @NonNull
    public GameLevel getGameLevel(int level) {
        if (gameLevelMap == null) {
            return getDefaultGameLevel();
        }

        GameLevel gameLevel = gameLevelMap.get(level);

        // 如果谁都不满足，那么我们就默认为level = 0 的
        return gameLevel != null ? gameLevel : getDefaultGameLevel();
    }

    private boolean parseGameLevel() {
        String json = FileUtil.readFromAssets(BaseUtil.getAppContext(), Constants.GAME_LEVEL_JSON_PATH);
        ArrayList<GameLevel> gameLevels = null;
        if (json != null &&
                !StringUtils.isEmptyOrNullStr(json)) {
            //json转为对象列表
            gameLevels = new Gson().fromJson(json, new TypeToken<List<GameLevel>>() {
            }.getType());
        }
        if (gameLevels != null) {

            gameLevelMap = new HashMap<>();
            for (GameLevel gameLevel : gameLevels) {

                // Null entries and negative levels are skipped; when two entries share a level the
                // later one wins.
                if (gameLevel != null &&
                        gameLevel.level >= 0) {
                    gameLevelMap.put(gameLevel.level, gameLevel);
                }
            }
        }
        return gameLevelMap != null;
    }

    @NonNull
    private GameLevel getDefaultGameLevel() {
        GameLevel gameLevel = new GameLevel();
        gameLevel.level = 0;
        gameLevel.pieces = 3;

        gameLevel.singleHeight = 340;
        gameLevel.singleWidth = 340;
        gameLevel.allHeight = 660;
        gameLevel.allWidth = 660;
        gameLevel.overlap = 60;

        return gameLevel;
    }
}

/*
 * Keeps one shared instance that records a page-resume stat event and counts game starts and hint
 * taps in preferences. Each count is read, raised by one and written back.
 */
package com.game.idiomhero.manager;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.idiomhero.StatEvents;

/**
 * Session bookkeeping of the idiom game: games started, page shows and hint taps.
 */
public class GameManager {

    private static final GameManager INSTANCE = new GameManager();

    public static GameManager getInstance() {
        return INSTANCE;
    }

    public void onPageResume() {
        StatRecorder.record(StatEvents.STAT_PATH, "key_game_page_resume", 1);
    }

    public void onGameStart() {
        // A missing key reads as 0, so the first start stores 1.
        PrefUtil.setKey("key_idiom_game_start_count", PrefUtil.getKeyInt("key_idiom_game_start_count", 0) + 1);
    }

    public void onHintClick() {
        PrefUtil.setKey("key_idiom_hint_click_count", PrefUtil.getKeyInt("key_idiom_hint_click_count", 0) + 1);
    }
}

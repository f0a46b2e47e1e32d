/*
 * Static game-flow helpers for the puzzle module: flags kept in preferences, a random completion
 * score based on play time and piece count, and lookup of the next unfinished image. The lookups
 * read the image database on an io thread through RxUtils and act on the main thread, where each
 * callback re-checks that the activity is still alive before opening PuzzleActivity or
 * FancyCardActivity or preloading an image. The next image is found by walking cities from the
 * first current city along each afterCityName link, either once or in up to three wrapping passes.
 */
package com.daltedex.module_pixelpaint.gamecenter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.activity.FancyCardActivity;
import com.daltedex.module_pixelpaint.data.DbImageModel;
import com.daltedex.module_pixelpaint.datacenter.ModelManager;
import com.daltedex.module_pixelpaint.datacenter.model.CityModel;
import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;
import com.daltedex.module_pixelpaint.framework.imageloader.ImageLoader;
import com.daltedex.module_pixelpaint.framework.thread.Callback;
import com.daltedex.module_pixelpaint.framework.thread.RxUtils;
import com.daltedex.module_pixelpaint.puzzle.PuzzleActivity;
import com.daltedex.module_pixelpaint.puzzle.bean.CupBean;
import com.daltedex.module_pixelpaint.puzzle.bean.GameLevel;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.module_pixelpaint.util.RandomUtils;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.daltedex.module_pixelpaint.util.Util;
import com.daltedex.module_pixelpaint.util.ValueOf;

import java.util.List;

public class GameLogic {

    /**
     * True while the stored reward count is zero or below, including when the key has never been
     * written (default 0).
     */
    public static boolean isNewGiftAllPhone() {
        int giftCount = PrefUtil.getKeyInt("got_reward_count", 0);
        return giftCount <= 0;
    }

    /**
     * 获取完成概率
     *
     * @param useTime      使用时间
     * @param pieceNumber  拼图块数
     */
    public static int getRandomPercent(long useTime, int pieceNumber) {

        // pieceNumber picks a row of time limits, and each step up pushes them later: the first
        // limit is 30 s for 0, then 1, 2, 4 and 6 minutes, and 8 minutes for 5 or more or any
        // negative value. Faster times fall into higher bands, from 950-999 down to 50-300.
        // Example: pieceNumber 2 and useTime 300000 ms (5 min) fails the 2 and 4 minute limits and
        // passes 6, so it returns RandomUtils.getInt(800, 900).
        switch (pieceNumber) {
            case 0:
                // useTime is in milliseconds; 0.5 * 60 * 1000 makes this a double comparison
                // against 30000.
                if (useTime < 0.5 * 60 * 1000) {
                    return RandomUtils.getInt(950, 999);
                } else if (useTime < 1 * 60 * 1000) {
                    return RandomUtils.getInt(900, 950);
                } else if (useTime < 2 * 60 * 1000) {
                    return RandomUtils.getInt(800, 900);
                } else if (useTime < 4 * 60 * 1000) {
                    return RandomUtils.getInt(700, 800);
                } else if (useTime < 6 * 60 * 1000){
                    return RandomUtils.getInt(500, 700);
                } else if (useTime < 8 * 60 * 1000){
                    return RandomUtils.getInt(300, 500);
                } else {
                    // Any time at or beyond the last limit, however long, lands in the lowest
                    // band.
                    return RandomUtils.getInt(50, 300);
                }
            case 1:
                if (useTime < 1 * 60 * 1000) {
                    return RandomUtils.getInt(950, 999);
                } else if (useTime < 2 * 60 * 1000) {
                    return RandomUtils.getInt(900, 950);
                } else if (useTime < 4 * 60 * 1000) {
                    return RandomUtils.getInt(800, 900);
                } else if (useTime < 6 * 60 * 1000) {
                    return RandomUtils.getInt(700, 800);
                } else if (useTime < 8 * 60 * 1000){
                    return RandomUtils.getInt(500, 700);
                } else if (useTime < 10 * 60 * 1000){
                    return RandomUtils.getInt(300, 500);
                } else {
                    return RandomUtils.getInt(50, 300);
                }
            case 2:
                if (useTime < 2 * 60 * 1000) {
                    return RandomUtils.getInt(950, 999);
                } else if (useTime < 4 * 60 * 1000) {
                    return RandomUtils.getInt(900, 950);
                } else if (useTime < 6 * 60 * 1000) {
                    return RandomUtils.getInt(800, 900);
                } else if (useTime < 8 * 60 * 1000) {
                    return RandomUtils.getInt(700, 800);
                } else if (useTime < 10 * 60 * 1000){
                    return RandomUtils.getInt(500, 700);
                } else if (useTime < 12 * 60 * 1000){
                    return RandomUtils.getInt(300, 500);
                } else {
                    return RandomUtils.getInt(50, 300);
                }
            case 3:
                if (useTime < 4 * 60 * 1000) {
                    return RandomUtils.getInt(950, 999);
                } else if (useTime < 6 * 60 * 1000) {
                    return RandomUtils.getInt(900, 950);
                } else if (useTime < 8 * 60 * 1000) {
                    return RandomUtils.getInt(800, 900);
                } else if (useTime < 10 * 60 * 1000) {
                    return RandomUtils.getInt(700, 800);
                } else if (useTime < 12 * 60 * 1000){
                    return RandomUtils.getInt(500, 700);
                } else if (useTime < 14 * 60 * 1000){
                    return RandomUtils.getInt(300, 500);
                } else {
                    return RandomUtils.getInt(50, 300);
                }
            case 4:
                if (useTime < 6 * 60 * 1000) {
                    return RandomUtils.getInt(950, 999);
                } else if (useTime < 8 * 60 * 1000) {
                    return RandomUtils.getInt(900, 950);
                } else if (useTime < 10 * 60 * 1000) {
                    return RandomUtils.getInt(800, 900);
                } else if (useTime < 12 * 60 * 1000) {
                    return RandomUtils.getInt(700, 800);
                } else if (useTime < 14 * 60 * 1000){
                    return RandomUtils.getInt(500, 700);
                } else if (useTime < 16 * 60 * 1000){
                    return RandomUtils.getInt(300, 500);
                } else {
                    return RandomUtils.getInt(50, 300);
                }
            default:
                if (useTime < 8 * 60 * 1000) {
                    return RandomUtils.getInt(950, 999);
                } else if (useTime < 10 * 60 * 1000) {
                    return RandomUtils.getInt(900, 950);
                } else if (useTime < 12 * 60 * 1000) {
                    return RandomUtils.getInt(800, 900);
                } else if (useTime < 14 * 60 * 1000) {
                    return RandomUtils.getInt(700, 800);
                } else if (useTime < 16 * 60 * 1000){
                    return RandomUtils.getInt(500, 700);
                } else if (useTime < 18 * 60 * 1000){
                    return RandomUtils.getInt(300, 500);
                } else {
                    return RandomUtils.getInt(50, 300);
                }
        }
    }

    /**
     * 是否玩过某个级别的拼图块
     */
    public static boolean isPlayedWithLevel(int level) {

        // One flag per level, keyed by appending the number, so level 3 reads key_has_play_level3;
        // unplayed levels read false.
        return PrefUtil.getKeyBoolean("key_has_play_level" + level, false);
    }

    /**
     * Marks the level played; nothing here clears it, so isPlayedWithLevel stays true afterwards.
     */
    public static void playedWithLevel(int level) {
        PrefUtil.setKey("key_has_play_level" + level, true);
    }

    /**
     * 是否已经上传过图片了
     */
    public static boolean isUploadPic() {
        // A single flag, not one per image; uploadPic() sets it.
        return PrefUtil.getKeyBoolean("key_has_load_pic", false);
    }

    public static void uploadPic() {
        PrefUtil.setKey("key_has_load_pic", true);
    }

    /**
     * Finds, on an io thread, the first stored image that lists this level in gameLevels and not
     * in completeGameLevels, then delivers it on the main thread; callback gets null when no image
     * qualifies or the lookup fails.
     */
    public static void findPlay(int level, final Callback<ImageModel> callback) {
        RxUtils.io(args -> {
            List<ImageModel> imageModels = DbImageModel.findAllByIdsSync();
            for (ImageModel imageModel : imageModels) {
                // Images with no level list cannot offer any level, so they are passed over rather
                // than ending the search.
                if (imageModel == null || imageModel.gameLevels == null) {
                    continue;
                }
                String levelStr = ValueOf.toString(level);
                // 包含该关卡且尚未完成
                if (imageModel.gameLevels.contains(levelStr)
                        && (imageModel.completeGameLevels == null ||
                                imageModel.completeGameLevels.isEmpty() ||
                                !imageModel.completeGameLevels.contains(levelStr))) {
                    return imageModel;
                }
            }
            return null;
        }, new Callback<ImageModel>() {
            @Override
            public void call(@Nullable ImageModel imageModel) {
                if (callback != null) {
                    callback.call(imageModel);
                }
            }
        });
    }

    /**
     * Opens the puzzle on the first unfinished image, searching from the first current city onward
     * without wrapping; does nothing for a dead activity, no cities, or no unfinished image.
     */
    public static void startGame(final Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        List<CityModel> cityModels = ModelManager.getInstance().getCurrentAllCities();
        if (cityModels == null || cityModels.isEmpty()) {
            return;
        }
        final CityModel cityModel = cityModels.get(0);

        // pendingImage queries the database, so it runs on the io thread; the activity is checked
        // again in the callback because it may have closed while the query ran.
        RxUtils.io(args -> pendingImage(cityModel), new Callback<ImageModel>() {
            @Override
            public void call(@Nullable ImageModel imageModel) {
                if (Util.activityIsAlive(activity) && imageModel != null) {
                    PuzzleActivity.startActivity(activity, imageModel);
                }
            }
        });
    }

    /**
     * Finds the next image and, if finishLevel is positive, records it as the server finish level
     * first. Then it preloads the full-size image, opens the level's start card (FancyCardActivity,
     * whose button opens the puzzle) with the cup, and closes the current screen if it is itself a
     * puzzle screen.
     */
    public static void showGameEntryDialog(final Activity activity, final int finishLevel, final CupBean cup) {
        if (!Util.activityIsAlive(activity)) {
            return;
        }
        // A tap that FastClickUtils reports as a fast double click is ignored, keeping repeated
        // taps from starting several lookups and cards.
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }

        List<CityModel> cityModels = ModelManager.getInstance().getCurrentAllCities();
        if (cityModels == null || cityModels.isEmpty()) {
            return;
        }
        final CityModel cityModel = cityModels.get(0);

        // Starts the wrapping search at pass 0, so once every city is finished at one pass it goes
        // round again before giving up.
        RxUtils.io(args -> pendingImage(cityModel, 0), new Callback<ImageModel>() {
            @Override
            public void call(@Nullable ImageModel imageModel) {
                if (Util.activityIsAlive(activity) && imageModel != null) {
                    // The finish level is recorded only once an image is found and the activity is
                    // alive; 0 or negative values skip it.
                    if (finishLevel > 0) {
                        RewardManager.getInst().setServerFinishLevel(finishLevel);
                    }
                    ImageLoader.get().url(imageModel.imageOrigin)
                            .override(imageModel.allWidth(), imageModel.allHeight())
                            .preload(activity);
                    FancyCardActivity.start(activity, imageModel, cup);
                    // Only a PuzzleActivity caller is finished, so the finished puzzle screen
                    // gives way to the new card while other callers stay underneath.
                    if (activity instanceof PuzzleActivity) {
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * Runs the same lookup and guards as showGameEntryDialog but only requests a preload of the
     * image at its full size, opening nothing.
     */
    public static void preLoadPuzzleImg(final Activity activity) {
        if (!Util.activityIsAlive(activity)) {
            return;
        }
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }

        List<CityModel> cityModels = ModelManager.getInstance().getCurrentAllCities();
        if (cityModels == null || cityModels.isEmpty()) {
            return;
        }
        final CityModel cityModel = cityModels.get(0);

        RxUtils.io(args -> pendingImage(cityModel, 0), new Callback<ImageModel>() {
            @Override
            public void call(@Nullable ImageModel imageModel) {
                if (Util.activityIsAlive(activity) && imageModel != null) {
                    ImageLoader.get().url(imageModel.imageOrigin)
                            .override(imageModel.allWidth(), imageModel.allHeight())
                            .preload(activity);
                }
            }
        });
    }

    @Nullable
    private static ImageModel pendingImage(CityModel cityModel) {
        List<ImageModel> models = DbImageModel.findAllByCityNameSync(cityModel.cityName);
        if (models == null) {
            return null;
        }
        for (int i = 0; i < models.size(); i++) {
            ImageModel model = models.get(i);
            // A null entry stops the whole search with null instead of being skipped, unlike
            // findPlay.
            if (model == null) {
                return null;
            }
            if (!model.isAnyComplete()) {
                GameLevel level = model.nextLevel();
                if (level != null) {
                    // The model is changed in place, so callers receive it with level set to
                    // nextLevel()'s number; if nextLevel() is null the stored level is kept.
                    model.level = level.level;
                }
                return model;
            }
        }
        String nextCity = cityModel.afterCityName;
        if (TextUtils.isEmpty(nextCity)) {
            return null;
        }
        // Recursion depth grows with the number of cities left in the chain.
        CityModel nextCityModel = ModelManager.getInstance().getCityByName(nextCity);
        return pendingImage(nextCityModel);
    }

    @Nullable
    private static ImageModel pendingImage(CityModel cityModel, int retryCount) {
        // The bound stops the wrap-around from recursing forever when every image is complete at
        // every pass.
        if (retryCount > 2) {
            return null;
        }
        List<ImageModel> models = DbImageModel.findAllByCityNameSync(cityModel.cityName);
        if (models == null) {
            return null;
        }
        for (int i = 0; i < models.size(); i++) {
            ImageModel model = models.get(i);
            if (model == null) {
                return null;
            }
            if (!model.isComplete(retryCount)) {
                GameLevel level = model.nextLevel();
                if (level != null) {
                    model.level = level.level;
                }
                return model;
            }
        }
        String nextCity = cityModel.afterCityName;
        if (TextUtils.isEmpty(nextCity)) {
            // 最后一个城市，从第一个城市重新开始下一轮
            List<CityModel> cityModels = ModelManager.getInstance().getCurrentAllCities();
            if (cityModels == null || cityModels.isEmpty()) {
                return null;
            }

            // ++retryCount hands the next pass number to the recursive call, restarting at the
            // first current city; e.g. pass 0 ending at the last city starts pass 1 there.
            return pendingImage(cityModels.get(0), ++retryCount);
        }
        CityModel nextCityModel = ModelManager.getInstance().getCityByName(nextCity);
        // Moving to the next city keeps the same pass number.
        return pendingImage(nextCityModel, retryCount);
    }
}

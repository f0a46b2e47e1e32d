/*
 * Static data access for ImageModel rows, looked up by realId or filtered by city name or
 * userDefined. Methods ending in Sync run on the calling thread. The callback variants run the
 * same work through RxUtils.io and hand the result to an optional Callback. Puzzle slices are
 * stored twice on each write: on the model through setPuzzleSlices and as Gson JSON in
 * puzzleSlicesJson. A lookup by realId keeps only the first matching row.
 */
package com.daltedex.module_pixelpaint.data;

import android.support.annotation.Nullable;

import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;
import com.daltedex.module_pixelpaint.framework.thread.Callback;
import com.daltedex.module_pixelpaint.framework.thread.RxUtils;
import com.daltedex.module_pixelpaint.puzzle.bean.PuzzleSlice;
import com.google.gson.Gson;
import com.litesuits.orm.db.assit.d;

import java.util.ArrayList;
import java.util.List;

public class DbImageModel {

    /**
     * The background step always returns true once updateOrSaveSync finishes without throwing. The
     * boolean from saveSync on the insert path is not passed on to the callback. A null callback
     * is allowed.
     */
    public static void updateOrSave(String realId, float progress, long usedTime, ArrayList<PuzzleSlice> puzzleSlices, Callback<Boolean> callback) {
        RxUtils.io(object -> {
            updateOrSaveSync(realId, progress, usedTime, puzzleSlices);
            return true;
        }, result -> {
            if (callback != null) {
                callback.call(result);
            }
        });
    }

    /**
     * If a row exists for realId, progress, usedTime and the slices are overwritten in place and
     * updated. Otherwise a new model is built with the same fields and inserted through saveSync.
     * Either way, the JSON column is rebuilt from the same list given to setPuzzleSlices, so the
     * two stay in step.
     */
    public static void updateOrSaveSync(String realId, float progress, long usedTime, ArrayList<PuzzleSlice> puzzleSlices) {
        ImageModel imageModel = findByIdSync(realId);
        if (imageModel != null) {
            imageModel.progress = progress;
            imageModel.usedTime = usedTime;
            imageModel.setPuzzleSlices(puzzleSlices);
            imageModel.puzzleSlicesJson = new Gson().toJson(puzzleSlices);
            DbManager.getInstance().update(imageModel);
        } else {
            imageModel = new ImageModel();
            imageModel.realId = realId;
            imageModel.progress = progress;
            imageModel.usedTime = usedTime;
            imageModel.setPuzzleSlices(puzzleSlices);
            imageModel.puzzleSlicesJson = new Gson().toJson(puzzleSlices);
            saveSync(imageModel);
        }
    }

    /**
     * Passes the model straight to saveSync without looking up its realId first. The callback
     * receives saveSync's boolean.
     */
    public static void updateOrSave(ImageModel imageModel, Callback<Boolean> callback) {
        RxUtils.io(object -> saveSync(imageModel), result -> {
            if (callback != null) {
                callback.call(result);
            }
        });
    }

    public static void update(String realId, float progress, ArrayList<PuzzleSlice> puzzleSlices, Callback<Boolean> callback) {
        RxUtils.io(object -> {
            updateSync(realId, progress, puzzleSlices);
            return true;
        }, result -> {
            if (callback != null) {
                callback.call(result);
            }
        });
    }

    /**
     * Changes progress and slices but leaves usedTime alone. If no row exists for realId it
     * throws, which a caller must expect when the model may not be saved yet.
     */
    public static void updateSync(String realId, float progress, ArrayList<PuzzleSlice> puzzleSlices) {
        ImageModel imageModel = findByIdSync(realId);
        if (imageModel != null) {
            imageModel.progress = progress;
            imageModel.setPuzzleSlices(puzzleSlices);
            imageModel.puzzleSlicesJson = new Gson().toJson(puzzleSlices);
            DbManager.getInstance().update(imageModel);
        } else throw new RuntimeException();
    }

    /**
     * Changes only progress. It throws when realId has no stored row.
     */
    public static void updateSync(String realId, float progress) {
        ImageModel imageModel = findByIdSync(realId);
        if (imageModel != null) {
            imageModel.progress = progress;
            DbManager.getInstance().update(imageModel);
        } else throw new RuntimeException();
    }

    /**
     * Marks the model with benefitStatus 1 and writes it back. It returns false only for a null
     * model, not for a failed write.
     */
    public static boolean benefitAvailable(ImageModel imageModel) {
        if (imageModel == null) return false;
        imageModel.benefitStatus = 1;
        DbManager.getInstance().update(imageModel);
        return true;
    }

    /**
     * Sets benefitStatus to 2 and writes it back. A null model is ignored.
     */
    public static void benefitReceived(ImageModel imageModel) {
        if (imageModel == null) return;
        imageModel.benefitStatus = 2;
        DbManager.getInstance().update(imageModel);
    }

    /**
     * Resets unlockType to 0 together with storing the new unlock string. A realId with no row is
     * skipped silently, unlike updateSync.
     */
    public static void updateUnlockStatusSync(String realId, String levelsUnLockStatus) {
        ImageModel imageModel = findByIdSync(realId);
        if (imageModel != null) {
            imageModel.unlockType = 0;
            imageModel.levelsUnLockStatus = levelsUnLockStatus;
            DbManager.getInstance().update(imageModel);
        }
    }

    public static List<ImageModel> findByCityNameSync(String cityName) {
        return DbManager.getInstance().getDb().a(new d<>(ImageModel.class).a("parentCityName", cityName).a
                ("id"));
    }

    @Nullable
    public static List<ImageModel> findAllByCityNameSync(String cityName) {
        // Builds exactly the same query as findByCityNameSync, so both return the same rows.
        return DbManager.getInstance().getDb().a(new d<>(ImageModel.class).a("parentCityName", cityName).a
                ("id"));
    }

    @Nullable
    public static ImageModel findByIdSync(String realId) {
        // Any number of rows may share a realId. Only index 0 is used; a null or empty result
        // yields null.
        List<ImageModel> imageModels = DbManager.getInstance().getDb().a(new d<>(
                ImageModel.class).a("realId", realId));
        if (imageModels != null && !imageModels.isEmpty()) {
            ImageModel imageModel = imageModels.get(0);
            // getPuzzleSlices is called here and its return value is dropped, so whatever it does
            // to the model has happened before the caller receives it.
            if (imageModel != null) imageModel.getPuzzleSlices();
            return imageModel;
        }
        return null;
    }

    @Nullable
    public static List<ImageModel> findListByIdSync(String realId) {
        return DbManager.getInstance().getDb().a(new d<>(ImageModel.class).a("realId", realId));
    }

    @Nullable
    public static boolean saveSync(ImageModel imageModel) {
        // The value returned by the database call counts as failure only when it is -1 or 0. Every
        // other value counts as success.
        long ret = DbManager.getInstance().getDb().a(imageModel);
        return ret != -1 && ret != 0;
    }

    @Nullable
    public static boolean saveSync(List<ImageModel> imageModels) {
        int ret = DbManager.getInstance().getDb().a(imageModels);
        return ret != -1 && ret != 0;
    }

    public static List<ImageModel> findAllSync() {
        return DbManager.getInstance().query(ImageModel.class);
    }

    public static List<ImageModel> findAllByIdsSync() {
        return DbManager.getInstance().getDb().a(new d<>(ImageModel.class).a("id"));
    }

    /**
     * Matches rows whose userDefined column is false. findAllUserDefinedSync below runs the same
     * query with true.
     */
    public static List<ImageModel> findAllNotUserDefinedSync() {
        return DbManager.getInstance().getDb().a(new d<>(ImageModel.class).a("userDefined", false));
    }

    public static List<ImageModel> findAllUserDefinedSync() {
        return DbManager.getInstance().getDb().a(new d<>(ImageModel.class).a("userDefined", true));
    }

    public static void deleteAll() {
        DbManager.getInstance().getDb().b(ImageModel.class);
    }

    public static void dropTable() {
        DbManager.getInstance().getDb().a(ImageModel.class);
    }
}

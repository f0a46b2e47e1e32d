/*
 * Loads the puzzle catalogue of cities and pictures from a JSON asset and seeds the database with
 * its pictures. getCurrentAllCities parses the asset once and caches the result in mCities.
 * initData runs the seeding through RxUtils.io, saving each picture not yet stored with its city
 * name, position and neighbour ids, then tells the registered DataInitListeners the result.
 * Listener registration and the listener snapshot share the instance lock.
 */
package com.daltedex.module_pixelpaint.datacenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.data.DbImageModel;
import com.daltedex.module_pixelpaint.datacenter.listener.DataInitListener;
import com.daltedex.module_pixelpaint.datacenter.model.CityModel;
import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;
import com.daltedex.module_pixelpaint.framework.thread.RxUtils;
import com.daltedex.module_pixelpaint.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The puzzle catalogue: cities and their pictures, read from assets/materials/puzzle_catalog.json.
 * initData() stores every picture not yet in the database (with its city and position), keeping
 * the play state of those already there, then tells the listeners (progress 100, then success).
 */
public class ModelManager {
    private static final String CATALOG_PATH = "materials/puzzle_catalog.json";
    private static volatile ModelManager sInstance;
    /**
     * Guarded by this instance's lock; notifyListeners copies it so that callbacks run outside the
     * lock.
     */
    private final List<DataInitListener> mListeners = new ArrayList<>();
    /**
     * Volatile, so the unlocked first check in getCurrentAllCities sees a fully parsed list.
     */
    private volatile List<CityModel> mCities;

    private ModelManager() {
    }

    public static ModelManager getInstance() {
        if (sInstance == null) {
            synchronized (ModelManager.class) {
                if (sInstance == null) {
                    sInstance = new ModelManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void registerDataInitListener(DataInitListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregisterDataInitListener(DataInitListener listener) {
        mListeners.remove(listener);
    }

    public void initData() {
        RxUtils.io(args -> {
            List<CityModel> cities = getCurrentAllCities();
            // An unreadable catalogue returns false, which the result callback turns into
            // onInitFailed.
            if (cities == null) {
                return false;
            }
            for (CityModel city : cities) {
                if (city.images == null) {
                    continue;
                }
                for (int i = 0; i < city.images.size(); i++) {
                    ImageModel image = city.images.get(i);
                    // Pictures already stored are skipped and not overwritten, so running initData
                    // again only adds new catalogue entries.
                    if (DbImageModel.findByIdSync(image.realId) != null) {
                        continue;
                    }
                    image.parentCityName = city.cityName;
                    image.positionInCity = i;
                    // Neighbour links are ids within the same city and are null at each end. For
                    // example, in a city of three pictures the middle one links to the first and
                    // the third.
                    image.preImageId = i > 0 ? city.images.get(i - 1).realId : null;
                    image.afterImageId = i + 1 < city.images.size() ? city.images.get(i + 1).realId : null;
                    DbImageModel.saveSync(image);
                }
            }
            return true;
        }, success -> notifyListeners(success != null && success));
    }

    private void notifyListeners(boolean success) {
        List<DataInitListener> listeners;
        synchronized (this) {
            // Copied under the lock so a listener can unregister itself during its callback
            // without a ConcurrentModificationException.
            listeners = new ArrayList<>(mListeners);
        }
        for (DataInitListener listener : listeners) {
            if (success) {
                listener.onProgressUpdate(100);
                listener.onInitSuccess();
            } else {
                listener.onInitFailed();
            }
        }
    }

    /** The catalogue's cities in play order; null when the catalogue cannot be read. */
    @Nullable
    public List<CityModel> getCurrentAllCities() {
        if (mCities == null) {
            synchronized (this) {
                if (mCities == null) {
                    String json = FileUtil.readFromAssets(BaseUtil.getAppContext(), CATALOG_PATH);
                    // When the asset cannot be read, mCities stays null and the next call tries
                    // again.
                    if (json != null) {
                        mCities = new Gson().fromJson(json, new TypeToken<List<CityModel>>() {
                        }.getType());
                    }
                }
            }
        }
        return mCities;
    }

    @Nullable
    public CityModel getCityByName(String cityName) {
        List<CityModel> cities = getCurrentAllCities();
        if (cities == null) {
            return null;
        }
        for (CityModel city : cities) {
            // TextUtils.equals also matches two nulls, so a null name finds a city whose cityName
            // is null.
            if (TextUtils.equals(city.cityName, cityName)) {
                return city;
            }
        }
        return null;
    }
}

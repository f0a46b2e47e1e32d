package com.daltedex.business.func.noah.usage;

import android.support.annotation.Nullable;

import com.android.utils.carrack.sdk.Carrack;
import com.daltedex.business.bbase;
import com.daltedex.tark.rainbow_usage.RainbowUsageHelper;
import com.game.matrix_crazygame.b;
import com.eldedor.android.mediation.api.MaterialErrorCode;

import java.util.HashMap;
import java.util.Map;

public final class UsageManagerImpl implements UsageManager {
    private volatile static UsageManagerImpl instance;
    private final static Object lock = new Object();

    private static boolean isInitCompleted = false;

    private UsageManagerImpl() {
    }

    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UsageManagerImpl();
                }
            }
        }
        bbase.Ext.setUsageManager(instance);
    }

    @Override
    public void init() {
        if (isInitCompleted) {
            return;
        }
        try {
            UsageDataCollector.getInstance();
            isInitCompleted = true;
            send();
        } catch (IllegalArgumentException ide) {
        }
    }

    @Override
    public void record(String key) {
        UsageDataCollector.getInstance().record( key, b.a( "" ) );
    }

    @Override
    public void record(String key, boolean value) {
        UsageDataCollector.getInstance().record(key, value);
    }

    @Override
    public void record(String key, Map value) {
        UsageDataCollector.getInstance().record(key, value);
    }

    @Override
    public void record(String key, int value) {
        UsageDataCollector.getInstance().record(key, value);
    }

    @Override
    public void record(String key, long value) {
        UsageDataCollector.getInstance().record(key, value);
    }

    @Override
    public void record(String key, float value) {
        UsageDataCollector.getInstance().record(key, value);
    }

    @Override
    public void record(String key, double value) {
        UsageDataCollector.getInstance().record(key, value);
    }

    @Override
    public void record(String key, String value) {
        UsageDataCollector.getInstance().record(key, value);
    }

    @Override
    public void recordByType(String action, String type, boolean value) {
        UsageDataCollector.getInstance().recordByType(action, type, value);
    }

    @Override
    public void recordByType(String action, String type, Map value) {
        UsageDataCollector.getInstance().recordByType(action, type, value);
    }

    @Override
    public void recordByType(String action, String type, int value) {
        UsageDataCollector.getInstance().recordByType(action, type, value);
    }

    @Override
    public void recordByType(String action, String type, long value) {
        UsageDataCollector.getInstance().recordByType(action, type, value);
    }

    @Override
    public void recordByType(String action, String type, float value) {
        UsageDataCollector.getInstance().recordByType(action, type, value);
    }

    @Override
    public void recordByType(String action, String type, double value) {
        UsageDataCollector.getInstance().recordByType(action, type, value);
    }

    @Override
    public void recordByType(String action, String type, String value) {
        UsageDataCollector.getInstance().recordByType(action, type, value);
    }

    @Override
    public void recordNoFireBase(String key, boolean value) {
        UsageDataCollector.getInstance().recordNoFireBase(key, value);
    }

    @Override
    public void recordNoFireBase(String key, Map value) {
        UsageDataCollector.getInstance().recordNoFireBase(key, value);
    }

    @Override
    public void recordNoFireBase(String key, int value) {
        UsageDataCollector.getInstance().recordNoFireBase(key, value);
    }

    @Override
    public void recordNoFireBase(String key, long value) {
        UsageDataCollector.getInstance().recordNoFireBase(key, value);
    }

    @Override
    public void recordNoFireBase(String key, float value) {
        UsageDataCollector.getInstance().recordNoFireBase(key, value);
    }

    @Override
    public void recordNoFireBase(String key, double value) {
        UsageDataCollector.getInstance().recordNoFireBase(key, value);
    }

    @Override
    public void recordNoFireBase(String key, String value) {
        UsageDataCollector.getInstance().recordNoFireBase(key, value);
    }

    @Override
    public void recordForRainbow(String key, Map value) {
        UsageDataCollector.getInstance().recordForRainbow(key, value);
    }

    @Override
    public void recordADFeaturePv(int adId) {
        recordADFeaturePv(adId, new HashMap<String, Object>());
    }

    @Override
    public void recordADFeaturePv(int adId, Map eventContent) {
        if (RainbowUsageHelper.sRainbowUsageAssist != null) {
            eventContent.put(b.a( "" ), 730);
            eventContent.put(b.a( "" ), b.a( "" ));
            RainbowUsageHelper.getInstance().recordAdFeaturePV(adId, eventContent);
        }
    }

    @Override
    public void recordADShouldShow(int adId, @Nullable String extra) {
        recordADShouldShow(adId, new HashMap<String, Object>(), extra);
    }

    @Override
    public void recordADShouldShow(int adId, Map eventContent, @Nullable String extra) {
        if (RainbowUsageHelper.sRainbowUsageAssist != null) {
            eventContent.put(b.a( "" ), 730);
            eventContent.put(b.a( "" ), b.a( "" ));
            RainbowUsageHelper.getInstance().recordAdShouldShow(adId, eventContent);
        }
        bbase.carrack().getMediationManager().recordShouldShow(adId);
    }

    @Override
    public void recordADShouldShowUnique(int adId, @Nullable String extra) {
        recordADShouldShowUnique(adId, new HashMap<String, Object>(), extra);
    }

    @Override
    public void recordADShouldShowUnique(int adId, Map eventContent, @Nullable String extra) {
        if (RainbowUsageHelper.sRainbowUsageAssist != null) {
            eventContent.put(b.a( "" ), 730);
            eventContent.put(b.a( "" ), b.a( "" ));
            RainbowUsageHelper.getInstance().recordAdShouldShowUnique(adId, eventContent);
        }
    }

    @Override
    public void recordADShown(int adId, @Nullable String extra, @Nullable String ipcId) {
        recordADShown(adId, new HashMap<String, Object>(), extra, ipcId);
    }

    @Override
    public void recordADShown(int adId, Map eventContent, @Nullable String extra, @Nullable String ipcId) {
        if (RainbowUsageHelper.sRainbowUsageAssist != null) {
            eventContent.put(b.a( "" ), 730);
            eventContent.put(b.a( "" ), b.a( "" ));
            RainbowUsageHelper.getInstance().recordAdShown(adId, eventContent);
        }
    }

    @Override
    public void recordADShownUnique(int adId, @Nullable String extra, @Nullable String ipcId) {
        recordADShownUnique(adId, new HashMap<String, Object>(), extra, ipcId);
    }

    @Override
    public void recordADShownUnique(int adId, Map eventContent, @Nullable String extra, @Nullable String ipcId) {
        if (RainbowUsageHelper.sRainbowUsageAssist != null) {
            eventContent.put(b.a( "" ), 730);
            eventContent.put(b.a( "" ), b.a( "" ));
            RainbowUsageHelper.getInstance().recordAdShownUnique(adId, eventContent);
        }
    }

    @Override
    public void recordADLoadFail(int adId, @Nullable String extra) {
        recordADLoadFail(adId, new HashMap<String, Object>(), extra);
    }

    @Override
    public void recordADLoadFail(int adId, Map eventContent, @Nullable String extra) {
        if (RainbowUsageHelper.sRainbowUsageAssist != null) {
            eventContent.put(b.a( "" ), 730);
            eventContent.put(b.a( "" ), b.a( "" ));
            MaterialErrorCode materialErrorCode = Carrack.j.getMaterialErrorCode(adId);
            String adxMaterialErrorCode = "";
            switch (materialErrorCode) {
                case ERROR_CODE_NETWORK:
                    adxMaterialErrorCode = b.a( "" );
                    break;
                case ERROR_CODE_NO_FILL:
                    adxMaterialErrorCode = b.a( "" );
                    break;
                case ERROR_CODE_MEMORY:
                    adxMaterialErrorCode = b.a( "" );
                    break;
                case ERROR_CODE_NO_TU:
                    adxMaterialErrorCode = b.a( "" );
                    break;
                case ERROR_CODE_CONFIG:
                    adxMaterialErrorCode = b.a( "" );
                    break;
                default:
                    break;
            }
            eventContent.put(b.a( "" ), adxMaterialErrorCode);
            int errorCode = Carrack.j.getMaterialConfigErrorCode(adId);
            eventContent.put(b.a( "" ), errorCode);

            RainbowUsageHelper.getInstance().recordAdLoadFail(adId, eventContent);
        }
    }

    @Override
    public void recordADClick(int adId, @Nullable String extra, @Nullable String ipcId) {
        recordADClick(adId, new HashMap<String, Object>(), extra, ipcId);
    }

    @Override
    public void recordADClick(int adId, Map eventContent, @Nullable String extra, @Nullable String ipcId) {
        if (RainbowUsageHelper.sRainbowUsageAssist != null) {
            eventContent.put(b.a( "" ), 730);
            eventContent.put(b.a( "" ), b.a( "" ));
            RainbowUsageHelper.getInstance().recordAdClick(adId, eventContent);
        }
    }

    @Override
    public void recordADClose(int adId, @Nullable String extra, @Nullable String ipcId) {
        recordADClose(adId, new HashMap<String, Object>(), extra, ipcId);
    }

    @Override
    public void recordADClose(int adId, Map eventContent, @Nullable String extra, @Nullable String ipcId) {
        if (RainbowUsageHelper.sRainbowUsageAssist != null) {
            eventContent.put(b.a( "" ), 730);
            eventContent.put(b.a( "" ), b.a( "" ));
            RainbowUsageHelper.getInstance().recordAdClose(adId, eventContent);
        }
    }


    @Override
    public void send() {
        UsageDataCollector.getInstance().send();
    }

    @Override
    public void openActiveRecord() {
        openActiveRecord("");
    }

    @Override
    public void openActiveRecord(String type) {
        ActiveStatisticHelper.INSTANCE.reportDau(type);
    }

    @Override
    public void openRdauActiveRecord(String type) {
        ActiveStatisticHelper.INSTANCE.reportRdau(type);
    }

    @Override
    public void addUsageRecordListener(BBaseUsageRecordListener listener) {
        if (UsageDataCollector.getInstance().mBBaseUsageRecordListeners != null) {
            UsageDataCollector.getInstance().mBBaseUsageRecordListeners.add(listener);
        }
    }

    @Override
    public void removeUsageRecordListener(BBaseUsageRecordListener listener) {
        if (UsageDataCollector.getInstance().mBBaseUsageRecordListeners != null) {
            UsageDataCollector.getInstance().mBBaseUsageRecordListeners.remove(listener);
        }
    }

    @Override
    public void doTest() {
    }

}

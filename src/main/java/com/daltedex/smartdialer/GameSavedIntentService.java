package com.daltedex.smartdialer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.download.DownloadManager;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

/**
 * Installs the game plugin APKs saved in DownloadManager's plugin folder that RePlugin does not know
 * yet, and preloads them, so the game cells open them at once.
 */
public class GameSavedIntentService extends IntentService {
    private static final String TAG = "GameSavedIntentService";

    public GameSavedIntentService() {
        super(TAG);
    }

    public static void startService(Context context) {
        AndroidOAdapter.startService(context, new Intent(context, GameSavedIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File[] apks = new File(DownloadManager.getInstance().getDefaultDirectory()).listFiles((d, name) -> name.endsWith(".apk"));
        if (apks == null) {
            return;
        }
        for (File apk : apks) {
            PluginInfo info = RePlugin.install(apk.getAbsolutePath());
            if (info != null) {
                boolean preloaded = RePlugin.preload(info);
                TLog.i(TAG, "installed " + apk.getName() + " preload=" + preloaded);
            }
        }
    }
}

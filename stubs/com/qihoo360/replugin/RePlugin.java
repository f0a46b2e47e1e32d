/*
 * Stand-in for the RePlugin host library (com.qihoo360.replugin): the plugin engine is not rebuilt.
 * A plugin file here is a small text manifest ("package=<plugin name>", "version=<n>"); install()
 * reads it and records the plugin, preload() marks an installed plugin loaded, and startActivity()
 * starts the intent's component through the context when that plugin is installed (false when it
 * is not, or when nothing answers the intent).
 */
package com.qihoo360.replugin;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RePlugin {
    private static final Map<String, PluginInfo> sInstalled = new ConcurrentHashMap<>();
    private static final Set<String> sLoaded = new HashSet<>();
    private static final Map<String, IBinder> sGlobalBinders = new ConcurrentHashMap<>();
    private static RePluginConfig sConfig = new RePluginConfig();

    /** Installs the plugin file at path; null when the file is missing or names no plugin. */
    public static PluginInfo install(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Properties manifest = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            manifest.load(in);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        String name = manifest.getProperty("package");
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        int version;
        try {
            version = Integer.parseInt(manifest.getProperty("version", "1").trim());
        } catch (NumberFormatException e) {
            version = 1;
        }
        PluginInfo info = new PluginInfo(name.trim(), version, file.getAbsolutePath());
        sInstalled.put(info.getName(), info);
        return info;
    }

    /** Loads an installed plugin; false for null or a plugin that is not installed. */
    public static boolean preload(PluginInfo info) {
        if (info == null || !sInstalled.containsKey(info.getName())) {
            return false;
        }
        synchronized (sLoaded) {
            sLoaded.add(info.getName());
        }
        return true;
    }

    public static boolean isPluginInstalled(String pluginName) {
        return pluginName != null && sInstalled.containsKey(pluginName);
    }

    /** Starts a plugin activity: the intent's component package is the plugin name. */
    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null || intent.getComponent() == null
                || !isPluginInstalled(intent.getComponent().getPackageName())) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The plugin's class loader; a stand-in plugin has no code of its own, so an installed plugin
     * loads through the host's loader. Null when the plugin is not installed.
     */
    public static ClassLoader fetchClassLoader(String pluginName) {
        return isPluginInstalled(pluginName) ? RePlugin.class.getClassLoader() : null;
    }

    public static boolean registerGlobalBinder(String name, IBinder binder) {
        if (name == null || binder == null) {
            return false;
        }
        sGlobalBinders.put(name, binder);
        return true;
    }

    /** Host application hooks. */
    public static class App {
        public static void attachBaseContext(Application app, RePluginConfig config) {
            sConfig = config == null ? new RePluginConfig() : config;
        }

        public static void onCreate() {
        }

        public static void onLowMemory() {
        }

        public static void onTrimMemory(int level) {
        }

        public static void onConfigurationChanged(Configuration newConfig) {
        }
    }
}

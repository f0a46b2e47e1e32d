/*
 * Every public call funnels into log, which reads the current Config once, builds the tag, and
 * prints through Log.println when the level passes the console threshold. Formatted variants go
 * through format, which falls back to the raw pattern when there are no arguments or formatting
 * fails. initialize replaces the whole Config.
 */
package com.daltedex.base.tplog;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

/**
 * Log wrapper: writes to logcat at or above the configured console level, under the unified tag
 * when one is set. The file settings are kept; this build writes no log file.
 */
public class TLog {
    /**
     * Defaults to VERBOSE with no unified tag, so logging before initialize prints every level
     * under the caller's own tag.
     */
    private static Config sConfig = new Config();

    public static Config createConfig() {
        return new Config();
    }

    public static void initialize(Context context, Config config) {
        sConfig = config;
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, format(format, args));
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /** A Throwable as the last argument is logged with its stack trace. */
    public static void e(String tag, String format, Object... args) {
        String msg = format(format, args);
        // Only the last argument is checked, and it still takes part in formatting. String.format
        // ignores surplus arguments, so a pattern with one fewer specifier than arguments formats
        // normally and then gets the trace appended.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            msg = msg + "\n" + Log.getStackTraceString((Throwable) args[args.length - 1]);
        }
        log(Log.ERROR, tag, msg);
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) {
            log(Log.ERROR, "TLog", Log.getStackTraceString(t));
        }
    }

    private static String format(String format, Object... args) {
        // Without arguments the pattern is returned untouched, so a literal % in a plain message
        // is not read as a format specifier.
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            // Locale.US keeps number formatting the same on every device. A malformed pattern or
            // mismatched argument throws an IllegalFormatException, which is a RuntimeException,
            // and the raw pattern is logged instead.
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static void log(int level, String tag, String msg) {
        Config config = sConfig;
        String text = String.valueOf(msg);
        // Example: with unified tag "App" and tag "Net", the logcat tag is "App.Net"; without a
        // unified tag, a null tag becomes "null".
        String fullTag = config.consoleUnifiedTag == null ? String.valueOf(tag) : config.consoleUnifiedTag + "." + tag;
        // Log levels rise from VERBOSE (2) to ASSERT (7), so a console level of WARN drops INFO
        // and DEBUG calls.
        if (level >= config.consoleLogLevel) {
            Log.println(level, fullTag, text);
        }
    }

    public static class Config {
        private int consoleLogLevel = Log.VERBOSE;
        private int fileLogLevel = Log.VERBOSE;
        private int consoleLogLevelMin;
        private int fileLogLevelMin;
        private long fileMaxSize = 1L;
        private int enableTinyFormat;
        private String filePath;
        private String consoleUnifiedTag;

        public Config setConsoleLogLevel(int level) {
            consoleLogLevel = level;
            return this;
        }

        public Config setFileLogLevel(int level) {
            fileLogLevel = level;
            return this;
        }

        public Config setConsoleLogLevelMin(int level) {
            consoleLogLevelMin = level;
            return this;
        }

        public Config setFileLogLevelMin(int level) {
            fileLogLevelMin = level;
            return this;
        }

        public Config setFileMaxSize(long size) {
            fileMaxSize = size;
            return this;
        }

        public Config setEnableTinyFormat(int flags) {
            enableTinyFormat = flags;
            return this;
        }

        public Config setFilePath(String path) {
            filePath = path;
            return this;
        }

        public Config setConsoleUnifiedTag(String tag) {
            consoleUnifiedTag = tag;
            return this;
        }
    }
}

/*
 * Fluent builder for the app's package facts: each setter stores one value and returns the same
 * builder, so the calls chain in any order. A field that is never set keeps its Java default: null
 * for strings, 0 for versionCode and false for the flags. The app hands this builder to the base
 * layer through BaseUtil.IAdapter.getBasePackageInfoBuilder.
 */
package com.daltedex.dialer.base.baseutil;

/**
 * Package facts the app hands to the base layer (name, version, channel, build type, log switches...).
 */
public class BasePackageInfo {

    public static class BasePackageInfoBuilder {
        private String packageName;
        /**
         * Stays 0 when versionCode() is never called.
         */
        private int versionCode;
        private String channelCode;
        private String buildType;
        /**
         * Both log switches default to false, so logging stays off unless the builder turns it on.
         */
        private boolean logToFile;
        private boolean logEnable;
        private String appName;
        private String weixinAppId;
        private String appGroup;
        private boolean useHawaii;
        private String sdDirName;

        public BasePackageInfoBuilder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public BasePackageInfoBuilder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public BasePackageInfoBuilder channelCode(String channelCode) {
            this.channelCode = channelCode;
            return this;
        }

        public BasePackageInfoBuilder buildType(String buildType) {
            this.buildType = buildType;
            return this;
        }

        public BasePackageInfoBuilder logToFile(boolean logToFile) {
            this.logToFile = logToFile;
            return this;
        }

        /**
         * The setter for logEnable is named isLogEnable, but it chains like the other setters.
         */
        public BasePackageInfoBuilder isLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public BasePackageInfoBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public BasePackageInfoBuilder weixinAppId(String weixinAppId) {
            this.weixinAppId = weixinAppId;
            return this;
        }

        public BasePackageInfoBuilder appGroup(String appGroup) {
            this.appGroup = appGroup;
            return this;
        }

        public BasePackageInfoBuilder useHawaii(boolean useHawaii) {
            this.useHawaii = useHawaii;
            return this;
        }

        /**
         * Calling a setter twice keeps only the last value.
         */
        public BasePackageInfoBuilder sdDirName(String sdDirName) {
            this.sdDirName = sdDirName;
            return this;
        }
    }
}

/*
 * Holds one game entry as Gson maps it from JSON: package and download details, loading visuals,
 * rewards for the next win, status, level and screen orientation. isLandscape reads the
 * orientation field. createFakeBody and createFakeLandlordBody fill the object with fixed values,
 * and toString prints the fields for logging. The class implements Serializable, so every field
 * type it holds is a primitive or a String.
 */
package com.daltedex.smartdialer.gamecenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameBodyCell implements Serializable {

    @SerializedName("package_name")
    public String packageName;  // 包名
    @SerializedName("apk_url")
    public String apkUrl;  // 游戏下载路径
    @SerializedName("apk_name")
    public String apkName;  // 游戏进线程下载线程时保存的文件名
    @SerializedName("apk_title")
    public String apkTitle;
    /**
     * The JSON key install_reward_coin fills firstReward. Gson matches on the annotation value, so
     * the Java field can be renamed freely, but changing the key stops it from being parsed.
     */
    @SerializedName("install_reward_coin")
    public int firstReward;  // 安装游戏后第一次奖励
    @SerializedName("is_withdraw_coupon")
    public boolean isWithdrawCoupon;
    @SerializedName("loading_url")
    public String loadingUrl;   // 游戏开始加载时显示的背景图
    @SerializedName("hint")
    public String hint;
    /**
     * The key next_coins fills nexCoins, and next_chips fills nexChips just below. Code that reads
     * these fields must use the shortened Java names.
     */
    @SerializedName("next_coins")
    public int nexCoins;  // 赢下一局可获得的金币数量
    @SerializedName("next_chips")
    public int nexChips;  // 赢下一局可获得的徽章
    @SerializedName("next_chips_img_url")
    public String nextChipsImgUrl;
    @SerializedName("level")
    public int level;
    @SerializedName("level_img")
    public String levelImg;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("status")
    public int status;
    @SerializedName("loading_icon")
    public String loadingIcon;  // 加载对话框中关于游戏的图标
    /**
     * Read from JSON as an int, and createFakeBody and createFakeLandlordBody both set it to 1.
     */
    @SerializedName("loading_progress_color")
    public int loadingProgressColor; //  加载对话框中进度条和下载成功图片的颜色
    @SerializedName("preinstalled")
    public boolean isPreinstalled;  // 是否需要预安装游戏
    @SerializedName("launch_mode")
    public String launchMode;
    @SerializedName("screen_orientation")
    public String orientation;  // 游戏展示方向，"landscape" 表示横屏
    @SerializedName("game_icon")
    public String gameIcon;
    @SerializedName("show_cash")
    public int showCash;
    @SerializedName("current_version")
    public int currentVersion;
    /**
     * The JSON key status_hint fills reason, so searching the code for "status_hint" will not find
     * the field by name.
     */
    @SerializedName("status_hint")
    public String reason;
    @SerializedName("code")
    public String code;
    /**
     * The JSON key user_fights fills fightNum.
     */
    @SerializedName("user_fights")
    public int fightNum;
    @SerializedName("next_coupon_num")
    public int nextCouponNum;


    /**
     * The match is exact and case-sensitive, and it is called on the literal, so a null
     * orientation gives false instead of throwing. "vertical", as set by createFakeBody, and
     * "Landscape" both give false.
     */
    public boolean isLandscape() {
        return "landscape".equals(orientation);
    }

    /**
     * Sets only the fields listed here and leaves every other field at its previous value, so a
     * reused object keeps stale data in fields such as reason, level or code. status is 1 and
     * orientation is "vertical", so isLandscape() returns false.
     */
    public void createFakeBody() {
        packageName = "com.game.matrix_kaola";
        apkUrl = "https://cdn.example/matrix/app_ddz_4.apk";
        apkName = "app_kaola.apk";
        apkTitle = "考拉";
        firstReward = 1000;
        loadingUrl = "http://download.example/matrix_crazy_vegas%2Fgame_list%2Fgame_loading_bg.png";
        hint = "再赢一局得";
        nexCoins = 300;
        nexChips = 1;
        currentVersion = 1;
        loadingIcon = "http://download.example/matrix_crazy_vegas%2Fgame_list%2Fgame_loading_icon.png";
        loadingProgressColor = 1;
        status = 1;
        orientation = "vertical";
        isPreinstalled = false;
        launchMode = "com.game.matrix_kaola.MainActivity";
    }

    /**
     * The same fields as createFakeBody with a different package, title and activity. It sets
     * status 0 and orientation "landscape", so isLandscape() returns true. apkUrl is the same as
     * in createFakeBody.
     */
    public void createFakeLandlordBody() {
        packageName = "com.game.matrix_ddz";
        apkUrl = "https://cdn.example/matrix/app_ddz_4.apk";
        apkName = "app_ddz_4.apk";
        apkTitle = "斗地主";
        firstReward = 1000;
        loadingUrl = "http://download.example/matrix_crazy_vegas%2Fgame_list%2Fgame_loading_bg.png";
        hint = "再赢一局得";
        nexCoins = 300;
        nexChips = 1;
        currentVersion = 1;
        loadingIcon = "http://download.example/matrix_crazy_vegas%2Fgame_list%2Fgame_loading_icon.png";
        loadingProgressColor = 1;
        status = 0;
        orientation = "landscape";
        isPreinstalled = false;
        launchMode = "com.game.matrix_ddz.MainActivity";
    }

    /**
     * Prints every field except gameIcon. String fields are wrapped in single quotes, and a null
     * prints as null.
     */
    @Override
    public String toString() {
        return "GameBodyCell{" +
                "packageName='" + packageName + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", apkName='" + apkName + '\'' +
                ", apkTitle='" + apkTitle + '\'' +
                ", hint='" + hint + '\'' +
                ", nexCoins=" + nexCoins +
                ", showCash=" + showCash +
                ", nexChips=" + nexChips +
                ", nextChipsImgUrl='" + nextChipsImgUrl + '\'' +
                ", firstReward=" + firstReward +
                ", level=" + level +
                ", levelImg='" + levelImg + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", currentVersion=" + currentVersion +
                ", status=" + status +
                ", reason='" + reason + '\'' +
                ", fightNum=" + fightNum +
                ", orientation='" + orientation + '\'' +
                ", loadingUrl='" + loadingUrl + '\'' +
                ", loadingIcon='" + loadingIcon + '\'' +
                ", loadingProgressColor=" + loadingProgressColor +
                ", isPreinstalled=" + isPreinstalled +
                ", launchMode='" + launchMode + '\'' +
                ", code='" + code + '\'' +
                ", nextCouponNum=" + nextCouponNum +
                ", isWithdrawCoupon=" + isWithdrawCoupon +
                '}';
    }

}

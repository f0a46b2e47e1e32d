/*
 * A serializable description of one embedded ad used for coupon rewards, built from an
 * IEmbeddedMaterial by one of two factories. generateFromMaterial decides install or open from the
 * media type and sets the naga flag from the SSP id. generateNagaNativeFromMaterial reads put and
 * transform types, package name and label from the material's open data to pick a NAGA_TYPE.
 * Coupon counts come from ZhuitouUtil, and onDestroy releases the held material.
 */
package com.daltedex.module_pixelpaint.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

import java.io.Serializable;
import java.util.Map;

public class ZhuitouAdModel implements Serializable {

    /**
     * NAGA_TYPE_NOT_NAGA (0) marks models that are not for naga. NAGA_TYPE_UNKNOWN (1) marks naga
     * models whose put type did not match a known case.
     */
    public static final int NAGA_TYPE_UNKNOWN = 1;
    public static final int NAGA_TYPE_INSTALL_REGISTER = 2;
    public static final int NAGA_TYPE_INSTALL_OPEN = 3;
    public static final int NAGA_TYPE_OPEN = 4;
    public static final int NAGA_TYPE_NOT_NAGA = 0;

    public String iconUrl; // 图标
    public boolean isInstall; // 是否是安装类广告
    public String pkgName; // 包名
    public String appName; // app名称
    public boolean isZhitouAd = true; // 是否是直投广告
    public IEmbeddedMaterial material; // 直投广告物料
    public int sspid;

    public boolean isForNaga; // 是否是联运广告位
    public int nagaType; // 联运广告位具体分类

    /**
     * Stays -1 unless generateNagaNativeFromMaterial sets it, so models from the other factories
     * keep -1.
     */
    public int nagaPutType = -1;

    public int couponNumber; // 奖励数量
    public int couponSource; // 来源标记位

    /**
     * Sample model with fixed values and no material, so onDestroy does nothing on it. isForNaga
     * stays false, which makes nagaType NAGA_TYPE_NOT_NAGA (0).
     */
    public static ZhuitouAdModel mock() {
        ZhuitouAdModel model = new ZhuitouAdModel();
        model.iconUrl = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3171056764,3120940658&fm=26&gp=0.jpg";
        model.isInstall = false;
        model.appName = "疯狂斗地主";
        model.pkgName = "com.daltedex.smartdialer";
        return model;
    }

    /**
     * Recomputes couponNumber on each call from isInstall and isForNaga using the general
     * ZhuitouUtil getters, and stores the result. On a model from generateNagaNativeFromMaterial,
     * this replaces the count taken from the naga-native getters.
     */
    public int getCouponNum() {
        couponNumber = isInstall ? ZhuitouUtil.getInstallRewardCouponNum(isForNaga) : ZhuitouUtil.getOpenRewardCouponNum
                (isForNaga);
        return couponNumber;
    }

    /**
     * material must be non-null. A media type of 0 means an install ad. The package name is read
     * from the material's description field, not from a package field.
     */
    public static ZhuitouAdModel generateFromMaterial(IEmbeddedMaterial material) {
        ZhuitouAdModel model = new ZhuitouAdModel();
        model.iconUrl = material.getIconUrl();
        model.isInstall = material.getMediaType() == 0;
        model.pkgName = material.getDescription();
        model.appName = material.getTitle();
        model.material = material;
        model.sspid = material.getZGSSPId();
        model.isForNaga = isForNaGa(material);
        model.nagaType = model.isForNaga ? NAGA_TYPE_UNKNOWN : NAGA_TYPE_NOT_NAGA;
        model.couponNumber = model.isInstall ? ZhuitouUtil.getInstallRewardCouponNum(model.isForNaga) : ZhuitouUtil.getOpenRewardCouponNum
                (model.isForNaga);
        return model;
    }

    /**
     * isZhitouAd is set to false here, while the plain factory keeps the default of true. A
     * missing or odd open-data entry never throws: each read sits in its own try and falls back to
     * its default. For example, if getOpenData returns null, each extra.get throws and is caught.
     * That leaves putType 0, so nagaType becomes UNKNOWN, isInstall becomes false, and
     * couponNumber takes the naga-native open count.
     */
    public static ZhuitouAdModel generateNagaNativeFromMaterial(IEmbeddedMaterial material) {
        ZhuitouAdModel model = new ZhuitouAdModel();
        model.iconUrl = material.getIconUrl();
        model.appName = material.getTitle();
        model.material = material;
        model.sspid = material.getZGSSPId();
        model.isForNaga = true;

        model.isZhitouAd = false;

        int nagaType = NAGA_TYPE_UNKNOWN;

        int putType = 0; // 1: 需要下载安装  2/3：不需要下载安装
        int transformType = 0; // 1: 注册回传
        String pkgName = null;
        String appName = null;

        Map<String, Object> extra = material.getOpenData();

        try {
            // Accepts a String or an Integer. Any other type, such as a Long, gives 0, and an
            // unparsable string leaves 0 because the NumberFormatException is caught.
            Object obj = extra.get("put_type");
            if (obj instanceof String) {
                putType = Integer.parseInt((String) obj);
            } else if (obj instanceof Integer) {
                putType = (Integer) obj;
            } else {
                putType = 0;
            }

        } catch (Exception e) {
            // do nothing
        }

        try {
            Object obj = extra.get("transform_type");
            if (obj instanceof String) {
                transformType = Integer.parseInt((String) obj);
            } else if (obj instanceof Integer) {
                transformType = (Integer) obj;
            } else {
                transformType = 0;
            }

        } catch (Exception e) {
            // do nothing
        }

        try {
            // A non-String value throws ClassCastException, which is caught and leaves pkgName
            // null. model.pkgName may therefore be null.
            pkgName = (String) extra.get("app_pkg_name");
        } catch (Exception e) {
            // do nothing
        }

        try {
            appName = (String) extra.get("app_pkg_label");
        } catch (Exception e) {
            // do nothing
        }

        Log.i("zhuitou", String.format("putType: %s, transformType: %s, pkgName: %s, appName: %s", putType, transformType, pkgName, appName));


        model.nagaPutType = putType;
        model.pkgName = pkgName;

        // The label from open data replaces the material title only when it is non-empty.
        if (!TextUtils.isEmpty(appName)) model.appName = appName;

        // Worked cases: put_type "1" with transform_type 1 gives INSTALL_REGISTER, which is an
        // install ad. put_type 1 with any other transform gives INSTALL_OPEN. put_type 2 or 3
        // gives OPEN. Anything else gives UNKNOWN, which counts as an open ad.
        if (putType == 1) { // 需要下载并安装，即安装类型广告位
            if (transformType == 1) { // 其中包含“需要注册”的安装类广告位
                nagaType = NAGA_TYPE_INSTALL_REGISTER;
            } else { // 只有下载并安装的安装类广告位
                nagaType = NAGA_TYPE_INSTALL_OPEN;
            }
        } else if (putType == 2 || putType == 3) { // 不需要下载安装，不是安装类广告位
            nagaType = NAGA_TYPE_OPEN;
        } else {
            nagaType = NAGA_TYPE_UNKNOWN;
        }

        model.nagaType = nagaType;
        model.isInstall = nagaType == NAGA_TYPE_INSTALL_REGISTER || nagaType == NAGA_TYPE_INSTALL_OPEN;
        model.couponNumber = model.isInstall ? ZhuitouUtil.getNagaNativeInstallRewardCouponNum() : ZhuitouUtil.getNagaNativeOpenRewardCouponNum();
        return model;
    }

    /**
     * True only when the material's SSP id equals 118. A null material gives false.
     */
    private static boolean isForNaGa(IEmbeddedMaterial material) {
        if (material != null) {
            return 118 == material.getZGSSPId();
        }
        return false;
    }

    /**
     * Destroys the material at most once. Clearing the field makes later calls do nothing, and
     * material reads null afterwards.
     */
    public void onDestroy() {
        if (material != null) {
            material.destroy();
            material = null;
        }
    }

    /**
     * Leaves out material, sspid and nagaPutType.
     */
    @NonNull
    @Override
    public String toString() {
        return "ZhuitouAdModel{" +
                "iconUrl=" + iconUrl +
                ", isInstall=" + isInstall +
                ", pkgName=" + pkgName +
                ", appName=" + appName +
                ", isZhitouAd=" + isZhitouAd +
                ", isForNaga=" + isForNaga +
                ", nagaType=" + nagaType +
                ", couponSource=" + couponSource +
                ", couponNumber=" + couponNumber +
                '}';
    }
}

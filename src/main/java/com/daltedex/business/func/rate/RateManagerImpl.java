/*
 * Implements RateManager by writing every setting into static fields of RateUtils, so the values
 * are shared by the whole process and outlive this object. showRateDialog(context, email) hands
 * off to RateUtils.showRateDialog. registerInstance() creates the single instance at most once and
 * hands it to bbase.Ext, and repeated calls register that same instance again. The resource-id
 * overloads resolve their text through bbase.app(), so bbase.init() must have run before they are
 * called.
 */
package com.daltedex.business.func.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

import java.util.Locale;

/**
 * Rate us
 */
public class RateManagerImpl implements RateManager {

    private static RateManagerImpl sInstance;
    /**
     * Public lock object used only to guard the first creation of the instance.
     */
    public final static Object lock = new Object();

    public static void registerInstance() {
        if (null == sInstance) {
            synchronized (lock) {
                // Checked again inside the lock so that two threads racing here create only one
                // instance. The outer check skips the lock once the instance exists.
                if (null == sInstance) {
                    sInstance = new RateManagerImpl();
                }
            }
        }
        // Runs on every call, even when the instance already existed, so bbase always points at
        // this one instance.
        bbase.Ext.setRateManager(sInstance);
    }

    @Override
    public void init() {

    }

    @Override
    public void showRateDialog(Context context, String email) {
        RateUtils.showRateDialog(context, email);
    }

    @Override
    public void showRateDialog(Context context, String email, DialogInterface.OnCancelListener cancelListener) {
    }

    @Override
    public void setBackgroundResource(@DrawableRes int background) {
        RateUtils.mBackground = background;
    }

    @Override
    public void setTitleText(String text) {
        RateUtils.sTitleText = text;
    }

    @Override
    public void setShortTitle(String shortName) {
        // shortName fills the placeholder of the rate_feature_dlg_title format, using the default
        // locale. For example, a format "Rate %s" with shortName "Paint" would yield "Rate Paint".
        String format = bbase.app().getResources().getString(R.string.rate_feature_dlg_title);
        // Writes the same field as setTitleText, so whichever of the two runs last decides the
        // title.
        RateUtils.sTitleText = String.format(Locale.getDefault(), format, shortName);
    }

    @Override
    public void setTitleText(@StringRes int descriptionTextId) {
        // Resolves the id against the application context and stores the text through the String
        // overload.
        setTitleText(bbase.app().getString(descriptionTextId));
    }

    @Override
    public void setTitleColor(@ColorRes int color) {
        RateUtils.sTitleTextColor = color;
    }

    @Override
    public void setTitleTextSize(float size) {
        RateUtils.sTitleTextSize = size;
    }

    @Override
    public void setDescriptionText(@StringRes int descriptionTextId) {
        // Like the title, the description id is resolved at once; a later locale change does not
        // update the stored text.
        setDescriptionText(bbase.app().getString(descriptionTextId));
    }

    @Override
    public void setDescriptionText(String descriptionTextId) {
        RateUtils.sDescriptionText = descriptionTextId;
    }

    @Override
    public void setDescriptionTextColor(@ColorRes int color) {
        RateUtils.sDescriptionTextColor = color;
    }

    @Override
    public void setDescriptionTextSize(float size) {
        RateUtils.sDescriptionTextSize = size;
    }

    @Override
    public void setStarResource(@DrawableRes int mNormalRes, @DrawableRes int mSelectRes) {
        // Both images are stored together, so a call must always give the normal and the picked
        // drawable.
        RateUtils.sStarResNormal = mNormalRes;
        RateUtils.sStarResHighlight = mSelectRes;
    }

    @Override
    public void setFingerRes(@DrawableRes int mRes) {
        RateUtils.sFingerRes = mRes;
    }

    @Override
    public void setStarMaskColor(@ColorInt int color) {
        RateUtils.sStarMaskColor = color;
    }

    @Override
    public void setCanShowStarDialog(boolean canShow) {
        RateUtils.sShowStartDialog = canShow;
    }

    @Override
    public void setVersionName(String versionName) {
        RateUtils.sVersionName = versionName;
    }

    @Override
    public void setFeedBackSubject(String subject) {
        RateUtils.sFeedbackSubject = subject;
    }

    @Override
    public void setFeedBackAdditionalInfo(String additionalInfo) {
        RateUtils.sAdditionalInfo = additionalInfo;
    }

    @Override
    public void setFeedbackColorResource(@DrawableRes int feedbackColor) {
        RateUtils.sFeedbackBg = feedbackColor;
    }

    @Override
    public void setOnRateClickListener(onRateClickListener listener) {
        // Only one listener of each kind is kept: a new one replaces the old, and passing null
        // clears it.
        RateUtils.onRateClickListener = listener;
    }

    @Override
    public void setOnStarClickListener(OnStarClickListener listener) {
        RateUtils.onStarClickListener = listener;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        RateUtils.onCancelListener = cancelListener;
    }

    @Override
    public void doTest() {

    }

    @Override
    public void destroy() {

    }
}

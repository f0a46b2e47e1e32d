/*
 * Declares the rate-us dialog contract. It has setters for the dialog's look, texts, star images
 * and feedback mail details, and two showRateDialog entry points. It also has listener setters for
 * star and button choices, plus init, doTest and destroy hooks. Title and description each come as
 * a String overload and a resource-id overload.
 */
package com.daltedex.business.func.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * The rate-us dialog of the business SDK (RateManagerImpl): its look, texts, feedback mail and the
 * listeners told of the user's choice.
 */
public interface RateManager {

    void init();

    void showRateDialog(Context context, String email);

    void showRateDialog(Context context, String email, DialogInterface.OnCancelListener cancelListener);

    void setBackgroundResource(@DrawableRes int background);

    void setTitleText(String text);

    void setShortTitle(String shortName);

    /**
     * Takes a string resource id; the String overload above takes the text itself, and both set
     * the same title.
     */
    void setTitleText(@StringRes int descriptionTextId);

    void setTitleColor(@ColorRes int color);

    void setTitleTextSize(float size);

    void setDescriptionText(@StringRes int descriptionTextId);

    void setDescriptionText(String descriptionTextId);

    void setDescriptionTextColor(@ColorRes int color);

    void setDescriptionTextSize(float size);

    /**
     * The first drawable is used for an unpicked star and the second for a picked one.
     */
    void setStarResource(@DrawableRes int mNormalRes, @DrawableRes int mSelectRes);

    void setFingerRes(@DrawableRes int mRes);

    void setStarMaskColor(@ColorInt int color);

    /**
     * Switches the star part of the dialog on or off.
     */
    void setCanShowStarDialog(boolean canShow);

    void setVersionName(String versionName);

    void setFeedBackSubject(String subject);

    void setFeedBackAdditionalInfo(String additionalInfo);

    void setFeedbackColorResource(@DrawableRes int feedbackColor);

    void setOnRateClickListener(onRateClickListener listener);

    void setOnStarClickListener(OnStarClickListener listener);

    void setOnCancelListener(DialogInterface.OnCancelListener cancelListener);

    void doTest();

    void destroy();

    interface OnStarClickListener {
        /**
         * Receives the number of stars the user picked.
         */
        void onStarClick(int stars);
    }

    /** which: 0 = rate, 1 = later (feedback). */
    interface onRateClickListener {
        void onRateClick(int which);
    }
}

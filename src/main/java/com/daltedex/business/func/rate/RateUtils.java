package com.daltedex.business.func.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.EmailChooser;
import com.daltedex.business.utils.OtherUtils;
import com.game.matrix_crazygame.StringDecoder;

public class RateUtils {
    private static final int STAR_COUNT = 5;
    private static final int STAR_ANIM_DURATION = 300;
    private static final int FINGER_ANIM_DURATION = 500;
    private static final int SIZE_NONE = -1234;
    static String sTitleText;
    static String sDescriptionText;
    @ColorRes
    static int sTitleTextColor;
    @ColorRes
    static int sDescriptionTextColor;
    static float sTitleTextSize;
    static float sDescriptionTextSize;
    @DrawableRes
    static int sStarResNormal = -1;
    @DrawableRes
    static int sStarResHighlight = -1;
    @DrawableRes
    static int sFingerRes = -1;
    @ColorInt
    static int sStarMaskColor = -1;
    @DrawableRes
    static int sFeedbackBg = -1;
    @DrawableRes
    public static int mBackground;
    static boolean sShowStartDialog = true;
    static int mStartWidth = SIZE_NONE;
    static int mStartHeight = SIZE_NONE;
    static int mStartRes;
    static String sEmail;
    static String sVersionName;
    static String sFeedbackSubject;
    static String sAdditionalInfo;

    static RateManager.OnStarClickListener onStarClickListener;
    static RateManager.onRateClickListener onRateClickListener;
    static DialogInterface.OnCancelListener onCancelListener;

    public static void showRateDialog(final Context context, String mailInfo) {
        sEmail = mailInfo;
        final Dialog Dialog = new Dialog(context, R.style.RateDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        int layout = R.layout.rate_us_feature_dlg;
        LinearLayout starPanel = null;
        View rootView = inflater.inflate(layout, null);
        if (canShowStarView()) {
            rootView = inflater.inflate(R.layout.rate_us_star_dlg, null);
            View title = rootView.findViewById(R.id.title);
            ImageView imageView = rootView.findViewById(R.id.guiding_rate_star_finger);
            setImageResource(imageView, sFingerRes);
            Button laterBtn = rootView.findViewById(R.id.guiding_rate_later_btn);
            if (sFeedbackBg != -1) {
                laterBtn.setBackgroundResource(sFeedbackBg);
            }
            LinearLayout fingerRoot = rootView.findViewById(R.id.guiding_rate_stars_panel);
            starPanel = fingerRoot;
            for (int i = 0; i < STAR_COUNT; i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.guiding_star_layout, null);
                setStartRes(view);
                fingerRoot.addView(view, i);
                final LinearLayout finger = rootView.findViewById(R.id.rate_star_finger);
                final int finalI = i;
                final LinearLayout finalStarPanel = starPanel;
                view.setOnClickListener(new StarClickListener(finalI, finger, finalStarPanel, laterBtn));
            }

        }
        TextView title = rootView.findViewById(R.id.guiding_rate_dlg_title);
        setText(title, sTitleText);
        setTextSize(title, sTitleTextSize);
        setTextColor(title, sTitleTextColor);
        TextView description = rootView.findViewById(R.id.guiding_rate_dlg_description);
        if (null != description) {
            setText(description, sDescriptionText);
            setTextSize(description, sDescriptionTextSize);
            setTextColor(description, sDescriptionTextColor);
        }
        View rateUs = null;
        if (null != starPanel) {
            rateUs = starPanel.getChildAt(STAR_COUNT - 1).findViewById(R.id.guiding_rate_btn);
        } else {
            rateUs = rootView.findViewById(R.id.guiding_rate_btn);
        }
        View later = rootView.findViewById(R.id.guiding_rate_later_btn);
        if (null != later) {
            later.setOnClickListener(getLaterListener(Dialog, context));
        }

        if (null != rateUs) {
            rateUs.setOnClickListener(getRateListener(Dialog, context));
        }

        Dialog.setContentView(rootView);
        if (null != onCancelListener) {
            Dialog.setOnCancelListener(onCancelListener);
        }
        Dialog.setCanceledOnTouchOutside(false);

        //Attach starPanel to animation
        final View finalRootView = rootView;
        final LinearLayout finalStarPanel = starPanel;
        //Show anim
        Dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                doShowStarGuide(context, finalRootView, finalStarPanel);
            }
        });

        Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bbase.usage().record(StringDecoder.decode(""));
            }
        });

        Window window = Dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (canShowStarView()) {
            params.gravity = Gravity.TOP;
            params.y += context.getResources().getDimensionPixelSize(R.dimen.guiding_rate_dlg_height_offset);
        } else {
            params.y -= context.getResources().getDimensionPixelSize(R.dimen.guiding_rate_dlg_height_offset);
        }
        window.setAttributes(params);

        try {
            Dialog.show();
            bbase.usage().record(StringDecoder.decode(""));
        } catch (Exception ignored) {
        }
    }


    private static void doShowStarGuide(final Context context, final View finalRootView, final LinearLayout finalStarPanel) {
        if (canShowStarView()) {
            final AnimationController animCtlr = new AnimationController();
            for (int i = 0; i < STAR_COUNT; i++) {
                View starParent = finalStarPanel.getChildAt(i);
                View starH = starParent.findViewById(R.id.rate_star_h);
                Animation fadeInAnim = animCtlr.fadeIn(starH, STAR_ANIM_DURATION, i * STAR_ANIM_DURATION);
                if (STAR_COUNT - 1 == i) {
                    fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            View rateUs = finalStarPanel.getChildAt(STAR_COUNT - 1).findViewById(R.id.guiding_rate_btn);
                            if (sStarMaskColor != -1) {
                                GradientDrawable gradientDrawable = (GradientDrawable) rateUs.getResources().getDrawable(R.drawable.rate_star_circle);
                                gradientDrawable.setColor(sStarMaskColor);
                                rateUs.setBackgroundDrawable(gradientDrawable);
                            }
                            animCtlr.fadeIn(rateUs, FINGER_ANIM_DURATION, 0).setRepeatCount(Animation.INFINITE);
                            animCtlr.fadeOut(rateUs, FINGER_ANIM_DURATION, FINGER_ANIM_DURATION).setRepeatCount(Animation.INFINITE);

                            //Update finger layout
                            final View finger = finalRootView.findViewById(R.id.rate_star_finger);
                            View starPanel = finalRootView.findViewById(R.id.guiding_rate_stars_panel);
                            finger.layout(starPanel.getLeft(), finger.getTop(), starPanel.getRight(), finger.getBottom());
                            int fingerDeltaY = context.getResources().getDimensionPixelOffset(R.dimen.rate_us_dlg_finger_delta_y);
                            TranslateAnimation fadeOutPositionAnim = new TranslateAnimation(0, 0, 0, -fingerDeltaY);
                            TranslateAnimation fadeInPositionAnim = new TranslateAnimation(0, 0, -fingerDeltaY, 0);
                            fadeOutPositionAnim.setRepeatCount(Animation.INFINITE);
                            fadeInPositionAnim.setRepeatCount(Animation.INFINITE);
                            animCtlr.baseOut(finger, fadeOutPositionAnim, FINGER_ANIM_DURATION, 0);
                            animCtlr.baseIn(finger, fadeInPositionAnim, FINGER_ANIM_DURATION, FINGER_ANIM_DURATION);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        }
    }

    static boolean canShowStarView() {
        return sShowStartDialog;
    }

    private static View.OnClickListener getRateListener(final Dialog Dialog, Context context) {
        return new RateClickListener(context, Dialog);
    }

    private static View.OnClickListener getLaterListener(final Dialog Dialog, Context context) {
        return new LaterClickListener(context, Dialog);
    }

    static void closeDlg(final Dialog Dialog) {
        if (Dialog.isShowing()) {
            Dialog.dismiss();
        }
    }

    static void feedBackUserVoice(Context context) {
        EmailChooser chooser = new EmailChooser(context, sEmail);
        chooser.setVersionName(sVersionName);
        chooser.setSubject(sFeedbackSubject);
        chooser.setAdditionalInfo(sAdditionalInfo);
        chooser.show();
    }

    public static void doRateUsOnPlay(Context context) {
        OtherUtils.startToStoreByPkg(context, context.getPackageName());
    }

    private static void setTextSize(TextView textView, float size) {
        if (size != 0) {
            textView.setTextSize(size);
        }
    }

    private static void setText(TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    private static void setTextColor(TextView textView, @ColorRes int color) {
        if (color != 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), color));
        }
    }

    public static void setImageResource(ImageView imageView, int res) {
        if (res != -1) {
            imageView.setImageResource(res);
        }
    }

    private static void setStartRes(View startBody) {
        setImageResource(startBody.findViewById(R.id.rate_star_normal), sStarResNormal);
        setImageResource(startBody.findViewById(R.id.rate_star_h), sStarResHighlight);
    }

}

/*
 * Shows a full-screen dialog that cannot be cancelled and announces the upgraded privacy text.
 * Part of the text is clickable and opens the privacy page. The view is built in onCreateView and
 * wired up in onViewCreated. onActivityCreated then removes the title, makes the window background
 * transparent and stretches it over the whole screen. The only way out is the upgrade button. Its
 * UpgradeBtnClickListener reads mIBtnClick from this fragment, so the callback has to be set with
 * setIBtnClick before the click to be invoked.
 */
package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.usage.StatConst;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.game.idiomhero.StatEvents;
import com.game.matrix_crazygame.R;

/**
 * Non-cancelable dialog announcing the upgraded privacy policy.
 */
public class UpgradeDialog extends DialogFragment {

    /**
     * Returns a new fragment on every call, so callers must keep their own reference if they need
     * to reach the same dialog again.
     */
    public static UpgradeDialog getInstance() {
        return new UpgradeDialog();
    }

    private TextView mUpgradeContent;

    private Context mContext;

    /**
     * Package-private so UpgradeBtnClickListener can read it; it may stay null, in which case the
     * button only dismisses.
     */
    IBtnClick mIBtnClick;

    public void setIBtnClick(IBtnClick IBtnClick) {
        mIBtnClick = IBtnClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the dialog, so the button listener is the
        // only dismissal path.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.upgrade_show_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        mUpgradeContent = view.findViewById(R.id.upgrade_content);
        // Must run after mUpgradeContent is assigned, because setUpgradeDialog writes the spanned
        // text into it.
        setUpgradeDialog();
        final View btnCancel = view.findViewById(R.id.upgrade_btn);

        btnCancel.setOnClickListener(new UpgradeBtnClickListener(UpgradeDialog.this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature has to be called before the dialog's content view is set, which is why it
        // comes before super.onActivityCreated.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        StatRecorder.recordEvent(StatEvents.CATEGORY, "show_upgrade_privacy_dialog");
        // Only the statistic is recorded when there is no window; the styling below needs one.
        if (window == null) {
            return;
        }
        // A ColorDrawable of color 0 is fully transparent, so only the inflated layout is visible
        // and no default dialog frame shows.
        Drawable colorDrawable = new ColorDrawable(0);
        window.setBackgroundDrawable(colorDrawable);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void setUpgradeDialog() {
        SpannableString upgradeText = new SpannableString(StatConst.PRIVACY_UPGRADE_TEXT);
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                IntentUtil.startPrivacyPage(view.getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF8A37"));
                ds.setUnderlineText(false);
            }
        };

        // Covers characters 34 through 39 (end index 40 is exclusive). The text must be at least
        // 40 characters long, or setSpan throws.
        upgradeText.setSpan(clickableSpan, 34, 40, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
        // the link would not respond.
        mUpgradeContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background that would otherwise flash over the span
        // when it is pressed.
        mUpgradeContent.setHighlightColor(Color.TRANSPARENT);
        mUpgradeContent.setText(upgradeText);
    }

    private void startBrowserActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is added only when the context is neither an Activity nor a
        // Service.
        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("target_forward_title", title);
        intent.putExtra("target_forward_url", url);
        // The activity is resolved first, so when no matching activity exists the user sees a
        // centered toast and no exception is thrown.
        if (intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY)
                != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.showMessageInCenter(context, "找不到页面，不能跳转");
        }
    }

    public interface IBtnClick {
        void onBtnClick();
    }
}

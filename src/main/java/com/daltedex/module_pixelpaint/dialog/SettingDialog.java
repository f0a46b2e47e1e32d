/*
 * Shows a settings dialog with three underlined text links that open web pages, two sound buttons
 * that handle taps through their own updateStatus, and a close button that notifies an optional
 * listener before dismissing. initView looks up the views and makes each of the six their click
 * target, init then underlines the three links, and onClick switches on the view id. A private
 * helper builds a feedback email intent, picking a mail composer by device brand and filling the
 * body with app and device details that getAppInfo gathers.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.PixelPaintExpEntry;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.daltedex.module_pixelpaint.view.SettingSoundBtnView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingDialog extends CommonDialog {
    private TextView mPrivacy;
    private TextView mUser;
    private TextView mLogoff;
    private View mClose;
    private SettingSoundBtnView mSoundBtn;
    private SettingSoundBtnView mSoundEffectBtn;
    /**
     * Optional, and only the close button notifies it, so other ways the dialog goes away do not
     * reach onDismiss.
     */
    private OnSettingDialogListener listener;


    @Override
    protected int getLayout() {
        return R.layout.puzzle_dialog_setting;
    }

    /**
     * Each of the six views routes its taps to onClick through this dialog; these fields must be
     * set before init runs, since init dereferences three of them.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mPrivacy = rootView.findViewById(R.id.privacy_policy);
        mUser = rootView.findViewById(R.id.user_agreement);
        mClose = rootView.findViewById(R.id.close);
        mLogoff = rootView.findViewById(R.id.logoff);
        mSoundBtn = rootView.findViewById(R.id.sound_btn);
        mSoundEffectBtn = rootView.findViewById(R.id.sound_effects_btn);

        mPrivacy.setOnClickListener(this);
        mUser.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mSoundEffectBtn.setOnClickListener(this);
        mSoundBtn.setOnClickListener(this);
        mLogoff.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Relies on initView having already assigned the link views.
        setUnderline(mPrivacy);
        setUnderline(mUser);
        setUnderline(mLogoff);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.privacy_policy) {
            // Falls back to a bundled local page when offline; the user agreement and logoff pages
            // below are always loaded from their online URLs, whatever the connectivity.
            if (NetworkUtil.isConnected(getContext()))
                PixelPaintExpEntry.launchWebActivity(Constants.PRIVACY_POLICY_URL);
            else
                PixelPaintExpEntry.launchWebActivity(Constants.PRIVACY_POLICY_LOCAL_URL);
        } else if (id == R.id.user_agreement) {
            PixelPaintExpEntry.launchWebActivity(Constants.USER_AGREEMENT_URL);
        } else if (id == R.id.close) {
            // The listener hears about the close before the dismissal; dismissAllowingStateLoss
            // lets the dismissal go ahead even after the host has saved its state.
            if (listener != null)
                listener.onDismiss();
            dismissAllowingStateLoss();
        } else if (id == R.id.sound_effects_btn) {
            mSoundEffectBtn.updateStatus();
        } else if (id == R.id.sound_btn) {
            mSoundBtn.updateStatus();
        } else if (id == R.id.logoff) {
            PixelPaintExpEntry.launchWebActivity(Constants.LOGOFF_CLEAR_URL);
        }
    }

    private void setUnderline(TextView view) {
        // setFlags replaces the whole flag set with just the underline bit, which drops
        // anti-aliasing, so the next line turns anti-aliasing back on.
        view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        view.getPaint().setAntiAlias(true);
    }

    /**
     * Starts from a plain-text ACTION_SEND intent with recipient, subject and report body, then
     * pins a brand-specific composer component when the uppercased brand matches.
     */
    private void sendEmail() {
        String appInfo = getAppInfo();
        String[] hw = {"com.android.email", "com.android.email.activity.MessageCompose"};
        String[] vivo = {"com.android.email", "com.kingsoft.mail.compose.ComposeActivity"};
        String[] samsung = {"com.samsung.android.email.provider", "com.samsung.android.email.composer.activity.MessageCompose"};//三星Android系统
        String[] email = {"feedback@support.example"};
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_TEXT, appInfo);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "【拼图我最牛】反馈邮件");
            if (Build.BRAND.toUpperCase().contains("HONOR") || Build.BRAND.toUpperCase().contains("HUAWEI") || Build.BRAND.toUpperCase().contains("NUBIA")) {
                emailIntent.setClassName(hw[0], hw[1]);
            } else if (Build.BRAND.toUpperCase().contains("XIAOMI") || Build.BRAND.toUpperCase().contains("REDMI")) {
                emailIntent.setClassName(vivo[0], vivo[1]);
                String htmlInfo = appInfo.replace("\n", "<\\br>");
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_TEXT, htmlInfo);
            } else if (Build.BRAND.toUpperCase().contains("SAMSUNG")) {
                emailIntent.setClassName(samsung[0], samsung[1]);
            }
            // resolveActivity returns null when no installed activity handles the intent,
            // including when the pinned component is absent; the same toast shows either way and
            // the activity starts only when one resolves.
            if (emailIntent.resolveActivity(mContext.getPackageManager()) != null) {
                ToastUtil.showToast(mContext, "请通过邮箱进行反馈：feedback@support.example");
                mContext.startActivity(emailIntent);
            } else {
                ToastUtil.showToast(mContext, "请通过邮箱进行反馈：feedback@support.example");
            }
        } catch (Exception e) {
            // On any exception the intent is rebuilt with no pinned component and no HTML body, so
            // any plain-text handler can take it.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_TEXT, appInfo);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "【拼图我最牛】反馈邮件");
            if (emailIntent.resolveActivity(mContext.getPackageManager()) != null) {
                ToastUtil.showToast(mContext, "请通过邮箱进行反馈：feedback@support.example");
                mContext.startActivity(emailIntent);
            } else {
                ToastUtil.showToast(mContext, "请通过邮箱进行反馈：feedback@support.example");
            }
        }
    }

    /**
     * Builds a multi-line plain-text report of labelled values, one per line, which sendEmail
     * sends as is or converts to HTML line breaks.
     */
    private String getAppInfo() {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pinfo = null;
        String versionName = null;
        String appName = null;
        String appCode = null;
        try {
            // If the package lookup fails, the version, name and code stay null and appear as the
            // text null in the report.
            pinfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pinfo.versionName;
            appName = (String) pinfo.applicationInfo.loadLabel(pm);
            ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);   //获取应用信息
            // Reads a value from the application's manifest meta-data.
            appCode = ai.metaData.getString("EdenActiveCode");
        } catch (PackageManager.NameNotFoundException e) {
            TLog.e("FeedbackDialog", "sendEmail: " + e);
            e.printStackTrace();
        }
        // A missing preference yields 0, which formats as the start of the epoch in the device's
        // default time zone.
        long activeTime = PrefUtil.getKeyLong("tp_app_first_startup_time", 0L);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String dateStr = simpleDateFormat.format(new Date(activeTime));
        // The ID line carries the auth token with its characters in reverse order, so abc becomes
        // cba.
        String info = "为了方便客服人员帮您尽快定位问题，请保留以下内容\n" +
                "-ID：" + new StringBuffer(AccountUtil.getAuthToken()).reverse().toString() +
                "\n-appname：" + appCode +
                "\n-应用名：" + appName +
                "\n-手机型号：" + Build.BRAND + " " + Build.MODEL +
                "\n-手机系统：" + Build.VERSION.RELEASE +
                "\n-客户端版本号：" + versionName +
                "\n-channel_code：" + PixelPaintExpEntry.getChannelCode() +
                "\n-激活时间：" + dateStr + "\n";
        return info;
    }

    /**
     * Callback fired only from the close button.
     */
    public interface OnSettingDialogListener {
        void onDismiss();
    }

    public void setListener(OnSettingDialogListener listener) {
        this.listener = listener;
    }

}

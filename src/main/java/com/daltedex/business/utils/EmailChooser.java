/*
 * Builds a mailto send intent from fields set through the setters and opens it in the system
 * chooser. show() reads the fields when called, so the setters must run first. A null address
 * gives a bare mailto: and a null subject an empty one.
 */
package com.daltedex.business.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * Lets the user pick a mail app to send feedback to the given address; the subject carries the
 * version name, and the body the additional info and the device.
 */
public class EmailChooser {
    private final Context mContext;
    private final String mEmail;
    private String mVersionName;
    private String mSubject;
    private String mAdditionalInfo;

    public EmailChooser(Context context, String email) {
        mContext = context;
        mEmail = email;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public void setAdditionalInfo(String additionalInfo) {
        mAdditionalInfo = additionalInfo;
    }

    public void show() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (mEmail == null ? "" : mEmail)));
        String subject = mSubject == null ? "" : mSubject;
        if (!TextUtils.isEmpty(mVersionName)) {
            // Example: subject "Feedback" with version "1.2" becomes "Feedback (1.2)"; with no
            // version name the subject stays as it is.
            subject = subject + " (" + mVersionName + ")";
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(mAdditionalInfo)) {
            // Extra info, when present, goes on its own line above the device line, which reads
            // "manufacturer model, Android release".
            body.append(mAdditionalInfo).append('\n');
        }
        body.append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append(", Android ").append(Build.VERSION.RELEASE);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(intent, null);
        if (!(mContext instanceof Activity)) {
            // A non-Activity context has no task to start into, so startActivity needs the
            // new-task flag or it throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // With nothing able to handle the chooser, the failure is only logged and show()
            // returns normally.
            e.printStackTrace();
        }
    }
}

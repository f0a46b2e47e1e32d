/*
 * Queues dialog fragments by priority and shows at most one per round, gated on sources reporting
 * in. Callers add candidates with addDialog and report readiness with addDialogSourceAndShow.
 * showDialog acts only after four distinct source strings are present. It then shows the top of
 * the stack if no dialog is up and the "is_resume_refresh" preference is true. Showing or being
 * blocked clears both queue and sources. isDialogShow is set on show and reset by dismiss or
 * setDialogShow.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Stack;

public class DialogManager {
    public static final String SOURCE_SIGN_IN = "sign_in";
    public static final String SOURCE_OFFLINE = "offline";
    public static final String SOURCE_HOME_BOX = "home_box";
    public static final String SOURCE_REWARD_COUPON = "reward_coupon";

    /**
     * Pairs a fragment with its priority; a lower number wins.
     */
    static class DialogTag {
        int priority;
        DialogFragment fragment;

        public DialogTag(int priority, DialogFragment fragment) {
            this.priority = priority;
            this.fragment = fragment;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SOURCE {
    }

    private boolean isDialogShow = false;
    /**
     * Only read and written through its getter and setter; showDialog does not consult it.
     */
    private boolean isShowOffline = true;
    /**
     * The top of the stack always holds the lowest priority number pushed in the current round,
     * because addDialog only pushes smaller values.
     */
    private Stack<DialogTag> mDialogList = new Stack<>();
    private HashSet<String> dialogSources = new HashSet<>();


    private DialogManager() {

    }

    public static DialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DialogManager INSTANCE = new DialogManager();
    }

    public boolean isDialogShow() {
        return isDialogShow;
    }

    public boolean isShowOffline() {
        return isShowOffline;
    }

    public void setShowOffline(boolean showOffline) {
        isShowOffline = showOffline;
    }

    public void addDialog(DialogFragment dialogFragment, int priority) {
        TLog.i("DialogManager", "addDialog : " + dialogFragment + " ==priority==" + priority);
        DialogTag dialogTag = new DialogTag(priority, dialogFragment);
        if (mDialogList.size() > 0) {
            DialogTag peek = mDialogList.peek();
            // A dialog is kept only if its number is strictly lower than the current top; equal or
            // higher numbers are dropped. For example, pushing 3 then 1 keeps both with 1 on top,
            // while pushing 3 then 3 or 5 discards the second.
            if (dialogTag.priority < peek.priority) {
                mDialogList.push(dialogTag);
            }
        } else {
            mDialogList.push(dialogTag);
        }
    }

    private void showDialog(FragmentManager manager) {
        TLog.i("DialogManager", "size : " + mDialogList.size());
        // The set ignores repeats, so the same source sent twice counts once. With fewer than four
        // distinct sources, queue and sources stay untouched.
        if (dialogSources.size() < 4) {
            return;
        }

        if (mDialogList.size() == 0) {
            TLog.i("DialogManager", "dialogSources clear : " + mDialogList.size());
            dialogSources.clear();
            return;
        }

        // A dialog already on screen cancels this whole round rather than deferring the queued
        // dialogs.
        if (isDialogShow) {
            TLog.i("DialogManager", "dialogSources clear : " + true);
            mDialogList.clear();
            dialogSources.clear();
            return;
        }
        // is_resume_refresh 为 true 才弹窗
        if (!PrefUtil.getKeyBoolean("is_resume_refresh", false)) {
            TLog.i("DialogManager", "dialogSources clear : is_resume_refresh " + false);
            mDialogList.clear();
            dialogSources.clear();
            return;
        }

        // With a null manager nothing is shown and queue and sources are kept, so a later call can
        // still show them.
        if (manager != null) {
            DialogTag dialogTag = mDialogList.pop();
            DialogFragment dialogFragment = dialogTag.fragment;
            Log.i("ycs", String.format("call show dialog %s", dialogFragment));
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state, but the transaction can then be lost when that state is restored.
            manager.beginTransaction().add(dialogFragment, "sign_dialog").commitAllowingStateLoss();
            TLog.i("DialogManager", "dialogSources clear : " + "show");
            // Resetting the preference means the next round shows nothing until it is set true
            // again.
            PrefUtil.setKey("is_resume_refresh", false);
            mDialogList.clear();
            dialogSources.clear();
            isDialogShow = true;
        }
    }

    public void addDialogSourceAndShow(FragmentManager manager, @SOURCE String source) {
        TLog.i("DialogManager", "addDialogSourceAndShow== : " + source);
        dialogSources.add(source);
        showDialog(manager);
    }

    public void setDialogShow(boolean dialogShow) {
        isDialogShow = dialogShow;
    }

    /**
     * Only clears the showing flag; the fragment itself is not touched.
     */
    public void dismiss() {
        TLog.i("DialogManager", "dismiss : ");
        isDialogShow = false;

    }
}

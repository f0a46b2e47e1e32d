/*
 * Handles taps on one game-center entry. Each click is wrapped in a join point and handed, along
 * with this listener and the view, to the click-tracking aspect through a closure. handleClick
 * takes those same three values. It either opens a download prompt, when the game APK is absent
 * and no install flag is stored, or installs the APK as a RePlugin plugin when needed, starts its
 * main activity with the account token and channel code, and records a usage event. The static
 * join point part is built once in the class initializer, before any click can occur.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.download.DownloadManager;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DdzClickListener implements View.OnClickListener {

    /**
     * Assigned once by the static initializer, so it is ready before onClick first runs; every
     * click's join point is built from it.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    final GameBodyFragment fragment;

    static {
        initStaticParts();
    }

    // builds the join point description handed to the click-tracking aspect
    private static void initStaticParts() {
        Factory factory = new Factory("GameBodyFragment.java", DdzClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.GameBodyFragment$4", "android.view.View", "v", "", "void"), 207);
    }

    static final void handleClick(DdzClickListener listener, View view, JoinPoint joinPoint) {
        // Only the existence and absolute path of this file under the download manager's default
        // directory are used below.
        File file = new File(DownloadManager.getInstance().getDefaultDirectory(), "app_ddz_3.apk");
        // The prompt opens only when both signals are missing: the file does not exist and the
        // stored flag is false, which is also its value when unset. Either signal alone sends
        // control to the launch branch.
        if (!file.exists() && !PrefUtil.getKeyBoolean("replugin_installed_com.game.matrix_ddz", false)) {
            DownloadHintDialog.start(listener.fragment.getActivity(), "\u6597\u5730\u4e3b", "https://downloads.example/matrix/app_ddz_3.apk", "app_ddz_3.apk", "com.game.matrix_ddz");
        } else {
            // Installs from the local file only if RePlugin lacks the plugin; when install returns
            // null, preload is skipped but the launch still goes ahead.
            if (!RePlugin.isPluginInstalled("com.game.matrix_ddz")) {
                PluginInfo info = RePlugin.install(file.getAbsolutePath());
                if (info != null) {
                    RePlugin.preload(info);
                }
            }

            Intent intent = new Intent();
            intent.setClassName(listener.fragment.getContext(), "com.game.matrix_ddz.MainActivity");
            intent.putExtra("token", AccountUtil.getAuthToken());
            intent.putExtra("channelcode", ChannelCodeUtils.getChannelCode(listener.fragment.getContext()));
            // This replaces the component that setClassName set from the host context, so the
            // activity resolves inside the plugin package.
            intent.setComponent(new ComponentName("com.game.matrix_ddz", "com.game.matrix_ddz.MainActivity"));
            RePlugin.startActivity(listener.fragment.getActivity(), intent);


            // Recorded only on the launch path, never when the download prompt is shown.
            StatRecorder.recordExtraEvent("path_game_center", "game_center", "game_center", "happy_landlord");
        }
    }

    DdzClickListener(GameBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // A fresh join point on every click, with this listener as both this and target and the
        // view as the single argument.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickAspect aspectOf = ClickAspect.aspectOf();
        Object[] objArr = new Object[3];
        objArr[0] = this;
        objArr[1] = v;
        objArr[2] = joinPoint;
        // The array order (listener, view, join point) matches handleClick's parameter order.
        aspectOf.onClick(new DdzClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }
}

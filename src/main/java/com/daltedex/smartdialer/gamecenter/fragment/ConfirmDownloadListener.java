/*
 * Handles callbacks for a plugin download started from a ConfirmClickListener. Progress is only
 * logged with the dialog's URL, and pause and cancel do nothing. On finish it shows a toast and,
 * if the dialog's plugin is missing, installs the file at path into RePlugin.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.download.DownloadListener;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

class ConfirmDownloadListener implements DownloadListener {

    final ConfirmClickListener listener;

    final String path;

    ConfirmDownloadListener(final ConfirmClickListener clickListener, String path) {
        this.listener = clickListener;
        this.path = path;
    }

    @Override
    public void onProgress(float progress, long downloadedLength) {
        TLog.i("download", "download : " + listener.dialog.mUrl + " progress : " + progress);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinished() {
        ToastUtil.showMessage(listener.dialog.getContext(), "下载成功：" + listener.dialog.mTitle);
        // 更新插件到replugin
        if (!RePlugin.isPluginInstalled(listener.dialog.mPluginName)) {
            PluginInfo plugin = RePlugin.install(path);
            // A null result means the install failed, so nothing is preloaded and the preference
            // flag stays unset.
            if (plugin != null) {
                // 安装成功 ～
                RePlugin.preload(plugin);
                PrefUtil.setKey("replugin_installed_" + listener.dialog.mPluginName, true);
            }
        }
    }
}

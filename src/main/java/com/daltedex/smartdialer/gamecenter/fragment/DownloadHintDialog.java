/*
 * Shows a centered, screen-wide confirmation dialog. Its heading is built from the given title,
 * and its cancel and confirm buttons each get a listener that holds this dialog. The content view
 * is inflated and wired in the constructor, before onCreate runs. onCreate then only sizes the
 * window, and start builds and shows the dialog in one call.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.matrix_crazygame.R;

public class DownloadHintDialog extends Dialog {
    /**
     * These are all set by the constructor, but in the code here only mTitle is read, to build the
     * heading.
     */
    String mTitle, mUrl,mApkName,mPluginName;
    private TextView mTitleTv;

    public DownloadHintDialog(@NonNull Context context,String title,String url,String apkName,String pluginName) {
        super(context, R.style.dialog_scale);
        this.mTitle=title;
        this.mUrl=url;
        this.mApkName=apkName;
        this.mPluginName=pluginName;
        initView();
    }
    public static void start(Context context,String title,String url,String apkName,String pluginName){
        DownloadHintDialog dlg = new DownloadHintDialog(context,title,url,apkName,pluginName);
        dlg.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width comes from the display metrics, so the dialog spans the full screen, e.g. 1080 px
        // on a display 1080 px wide, while its height follows the content.
        params.width = metrics.widthPixels;
        getWindow().setAttributes(params);
    }

    private void initView(){
        View rootView= LayoutInflater.from(getContext()).inflate(R.layout.dlg_hint_result,null);
        setContentView(rootView);
        mTitleTv=rootView.findViewById(R.id.top_hint);
        // The heading is a fixed prefix followed by the title, and string concatenation turns a
        // null title into the text null.
        mTitleTv.setText("下载"+mTitle);
        rootView.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        rootView.findViewById(R.id.confirm).setOnClickListener(new ConfirmClickListener(this));
    }
}

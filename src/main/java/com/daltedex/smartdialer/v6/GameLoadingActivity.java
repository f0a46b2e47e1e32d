/*
 * Shows a full-screen loading screen while the shared ModelManager loads its data, and opens the
 * tab activity once that succeeds. onCreate registers a listener on the singleton and then starts
 * initData. Progress callbacks move a progress bar, slide an icon and change a stage label.
 * Success launches TPDTabActivity and finishes this screen. Failure only shows a toast and leaves
 * the screen open. The listener is removed again in onDestroy.
 */
package com.daltedex.smartdialer.v6;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.datacenter.ModelManager;
import com.daltedex.module_pixelpaint.datacenter.listener.DataInitListener;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.game.idiomhero.util.StatusBarUtil2;
import com.game.matrix_crazygame.R;

public class GameLoadingActivity extends TPBaseActivity {

    private static final String TAG = "GameLoadingTag";

    public static final String KEY_GAME_LIST_INFO = "KEY_GAME_LIST_INFO";

    private ProgressBar mProgress;

    private View mProgressIcon;

    private TextView mProgressTv;

    private boolean mPuzzleInitSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil2.applyTransparent(this);

        setContentView(R.layout.activity_idiom_loading);

        fullScreen();

        mProgress = findViewById(com.daltedex.business.R.id.progress);
        mProgressIcon = findViewById(R.id.progress_icon);
        mProgressTv = findViewById(R.id.progress_tv);

        // Registering before initData means any callback raised after init starts reaches this
        // listener.
        ModelManager.getInstance().registerDataInitListener(dataInitListener);

        ModelManager.getInstance().initData();
    }

    /**
     * Receives the ModelManager callbacks; success and progress both change this activity's views
     * and state.
     */
    private DataInitListener dataInitListener = new DataInitListener() {

        @Override
        public void onInitSuccess() {
            TLog.e(TAG, "onInitSuccess");
            // The flag is set before startMainPage because startMainPage only leaves the screen
            // when it is true.
            mPuzzleInitSuccess = true;
            startMainPage();
        }

        @Override
        public void onInitFailed() {
            // The user is told to exit and retry; nothing here retries or closes the screen.
            ToastUtil.showMessage(GameLoadingActivity.this, "数据初始化失败，请退出重试");
        }

        @Override
        public void onProgressUpdate(int progress) {
            TLog.i(TAG, "progress : " + progress);
            setCurrentProgress(progress);
        }
    };

    private void fullScreen() {
        int uiOptions;
        View decorView = getWindow().getDecorView();
        // From API 28 the status bar is made transparent and FULLSCREEN is left out, so it stays
        // visible over the layout. Below that the status bar is hidden as well. Both branches hide
        // the navigation bar with sticky immersive mode.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        Log.e(TAG, "setSystemUiVisibility");
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void startTPDTabActivity(){
        Intent intent = new Intent(this, TPDTabActivity.class);
        // The launcher category is added to the intent before starting the tab activity.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the singleton from calling back into this destroyed activity.
        ModelManager.getInstance().unregisterDataInitListener(dataInitListener);
    }

    /**
     * Progress is treated as a percentage from 0 to 100. The icon's left margin runs from 0 to the
     * screen width minus 46dp. For example, a 1080px screen at density 3 gives (1080 - 138) * 50 /
     * 100 = 471px at 50%. Multiplying before dividing keeps integer precision.
     */
    private void setCurrentProgress(int progress) {
        mProgress.setProgress(progress);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mProgressIcon.getLayoutParams();
        layoutParams.leftMargin = (ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.dp2px
                (46)) * progress / 100;
        mProgressIcon.setLayoutParams(layoutParams);

        String txt;
        // Up to 20 shows "checking config", 21 to 60 shows "downloading assets", and above 60
        // shows "decompressing, uses no data".
        if (progress <= 20) {
            txt = "正在检查配置..." + progress + "%";
        } else if (progress <= 60) {
            txt = "正在下载更新素材..." + progress + "%";
        } else {
            txt = "正在解压缩，本过程不消耗流量..." + progress + "%";
        }

        mProgressTv.setText(txt);
    }

    private void startMainPage() {
        if (mPuzzleInitSuccess) {
            startTPDTabActivity();
            finish();
        }
    }
}

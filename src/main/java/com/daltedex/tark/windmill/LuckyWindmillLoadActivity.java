/*
 * Full-screen loading page that requests an ad for one space from LuckyWindmill.getMediation(),
 * shows it as a popup, and passes show, click, close, try-again and exit events to LuckyWindmill's
 * listener whenever one is set. launch starts it with the space as an extra, and onCreate builds
 * the views in code before calling load. load hides the buttons and sends the request; when it
 * finishes, the popup is fetched and handed to show, and every failure path ends in showFailed,
 * which reveals the buttons again. The material on screen is kept in mMaterial so that onDestroy
 * can destroy it.
 */
package com.daltedex.tark.windmill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

/**
 * The lucky windmill's loading page: asks the mediation for an ad of the given space (num), shows
 * it as a popup and tells the windmill listener; when none loads it offers to try again or exit.
 */
public class LuckyWindmillLoadActivity extends Activity {
    private static final String EXTRA_NUM = "num";
    private static final String EXTRA_AD_TYPE = "ad_type";

    private int mSpace;
    private TextView mStatus;
    private View mButtons;
    private IPopupMaterial mMaterial;

    /**
     * A context that is not an activity has no task to start into, so the intent needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context, int num, int adType) {
        Intent intent = new Intent(context, LuckyWindmillLoadActivity.class);
        intent.putExtra(EXTRA_NUM, num);
        intent.putExtra(EXTRA_AD_TYPE, adType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the page asks for space 0.
        mSpace = getIntent().getIntExtra(EXTRA_NUM, 0);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.rgb(40, 40, 56));
        mStatus = new TextView(this);
        mStatus.setTextColor(Color.WHITE);
        mStatus.setTextSize(18);
        mStatus.setGravity(Gravity.CENTER);
        page.addView(mStatus);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button tryAgain = new Button(this);
        tryAgain.setText("再试一次");
        // The listener hears the retry before load runs, and load hides the buttons again until
        // the new result arrives.
        tryAgain.setOnClickListener(v -> {
            LuckyWindmill.Listener listener = LuckyWindmill.getListener();
            if (listener != null) {
                listener.onTryAgain();
            }
            load();
        });
        Button exit = new Button(this);
        exit.setText("退出");
        exit.setOnClickListener(v -> {
            LuckyWindmill.Listener listener = LuckyWindmill.getListener();
            if (listener != null) {
                listener.onExit();
            }
            finish();
        });
        buttons.addView(tryAgain);
        buttons.addView(exit);
        page.addView(buttons);
        // Kept so that load and showFailed can hide and show both buttons together.
        mButtons = buttons;
        setContentView(page);
        // onShow fires once for each creation of the page, before the first load.
        LuckyWindmill.Listener listener = LuckyWindmill.getListener();
        if (listener != null) {
            listener.onShow();
        }
        load();
    }

    private void load() {
        mButtons.setVisibility(View.GONE);
        mStatus.setText("加载中…");
        final IMediation mediation = LuckyWindmill.getMediation();
        // Without a mediation, no request is sent and the page goes straight to the failure state.
        if (mediation == null) {
            showFailed();
            return;
        }
        mediation.requestMaterial(mSpace, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                // The result can arrive after the user has left, and this guard stops a popup from
                // opening over a closing page.
                if (isFinishing()) {
                    return;
                }
                // Fetches from the same mediation the request went to, because it was captured in
                // a final local.
                show(mediation.fetchPopupMaterial(mSpace));
            }

            @Override
            public void onFailed() {
                if (!isFinishing()) {
                    showFailed();
                }
            }
        });
    }

    private void show(IPopupMaterial material) {
        if (material == null) {
            showFailed();
            return;
        }
        mMaterial = material;
        material.setOnMaterialClickListener(() -> {
            LuckyWindmill.Listener listener = LuckyWindmill.getListener();
            if (listener != null) {
                listener.onAdsClick();
            }
        });
        material.setOnMaterialCloseListener(() -> {
            LuckyWindmill.Listener listener = LuckyWindmill.getListener();
            if (listener != null) {
                listener.onAdsClose();
            }
            // Closing the ad also ends the loading page.
            finish();
        });
        // Shown: the loading text is cleared. Not shown: the material is destroyed and mMaterial
        // is cleared, so onDestroy does not destroy it a second time.
        if (material.showAsPopup()) {
            mStatus.setText("");
            LuckyWindmill.Listener listener = LuckyWindmill.getListener();
            if (listener != null) {
                listener.onAdsShow();
            }
        } else {
            material.destroy();
            mMaterial = null;
            showFailed();
        }
    }

    private void showFailed() {
        mStatus.setText("暂时没有广告");
        mButtons.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any material still held when the page goes away.
        if (mMaterial != null) {
            mMaterial.destroy();
            mMaterial = null;
        }
    }
}

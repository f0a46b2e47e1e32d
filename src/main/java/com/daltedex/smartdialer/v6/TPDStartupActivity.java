/*
 * Control runs from onCreate through one of three branches into startHome, then through optional
 * activation into openHome, and from there through the splash or directly into openLoading.
 * openLoading starts GameLoadingActivity and finishes this screen. Both callback-driven steps,
 * openHome and openLoading, first check isFinishing, so a late callback from activation or the
 * splash opens nothing once the screen is closing.
 */
package com.daltedex.smartdialer.v6;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPBaseAppCompatActivity;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.model.StartupVerifier;
import com.daltedex.smartdialer.startup.StartupCommercialManager;
import com.daltedex.smartdialer.startup.UpgradeDialog;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.eldedor.android.mediation.api.ISplashListener;
import com.game.matrix_crazygame.R;

/**
 * The launcher: asks for privacy consent (or shows the notice of an updated policy), then activates
 * the install when it has no token yet, shows the splash ad in its content and opens the loading
 * screen once the splash ends, is skipped or fails.
 */
public class TPDStartupActivity extends TPBaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserPrivacyManager privacy = UserPrivacyManager.getInstance();
        // Consent is checked first, so the policy-update notice is considered only for users who
        // have already agreed.
        if (!privacy.hasAgreed()) {
            showPrivacyDialog();
        } else if (privacy.shouldShowUpgradeDialog(this)) {
            UpgradeDialog dialog = UpgradeDialog.getInstance();
            // On this branch startup continues only from the dialog's button callback.
            dialog.setIBtnClick(this::startHome);
            dialog.show(getFragmentManager(), "privacy_upgrade");
        } else {
            startHome();
        }
    }

    private void showPrivacyDialog() {
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it. Declining
        // finishes the activity and nothing further starts.
        new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_dialog_title)
                .setMessage(R.string.privacy_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_dialog_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreement is recorded before moving on, so hasAgreed is true on the next
                        // launch.
                        UserPrivacyManager.getInstance().agree(TPDStartupActivity.this);
                        startHome();
                    }
                })
                .setNegativeButton(R.string.privacy_dialog_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void startHome() {
        // An empty token means this install is not activated yet. openHome is passed as the
        // callback, so it runs after activation rather than right away.
        if (TextUtils.isEmpty(AccountUtil.getAuthToken())) {
            StartupVerifier.activate("new", this::openHome);
        } else {
            openHome();
        }
    }

    private void openHome() {
        // The activation callback may arrive after the user left the screen; returning here avoids
        // opening the next page from a finishing activity.
        if (isFinishing()) {
            return;
        }
        // With the splash switched off, go straight to the loading screen.
        if (!Controller.isSplashOpen()) {
            openLoading();
            return;
        }
        // Both onDismiss and onError lead to loading, so a failed splash does not leave the player
        // stuck here. onShow and onClick need no action.
        StartupCommercialManager.decideShowCommercialAdAndCacheInfo(this, AdsConstant.AD_SPLASH_ADS, new ISplashListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onDismiss() {
                openLoading();
            }

            @Override
            public void onError() {
                openLoading();
            }
        });
    }

    private void openLoading() {
        // After the first call finish() makes isFinishing true, so a second callback cannot start
        // another GameLoadingActivity.
        if (isFinishing()) {
            return;
        }
        // finish() removes the launcher from the back stack, so back from the loading screen does
        // not return here.
        startActivity(new Intent(this, GameLoadingActivity.class));
        finish();
    }
}

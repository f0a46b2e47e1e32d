/*
 * Drives two background requests from the main thread. sendVerifyCode and login check the input
 * and the network on the main thread, run LoginHelper on the IO executor, and come back through
 * UiThreadExecutor before touching views. mDestroyed and the handler cleanup in onDestroy keep
 * late results and countdown ticks away from a finished screen. mLoginPhone and mLastResultCode
 * are shared between the worker and the main thread, which is why they are volatile.
 */
package com.daltedex.dialer.base.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.R;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.game.baseutil.DialogOnClickListener;

/**
 * The phone login screen that AccountUtil.login opens: the user enters the phone number, has a
 * verification code sent, enters it and logs in. A login the server accepts (result 2000 with a
 * secret) is handed to AccountUtil, which keeps the token and tells the account listeners; leaving
 * the screen asks for confirmation first (LoginExitHintDialogFragment) and is reported as an exit by
 * the user. The network calls (LoginHelper) run on a background thread.
 */
public class LoginActivity extends AppCompatActivity implements LoginInnerCallback {
    /**
     * Request type passed to requestVerifyCode for the code that is sent before a login.
     */
    private static final String VERIFY_TYPE = "login";
    /**
     * Server result that means success, checked both for the code request and for the login.
     */
    private static final int RESULT_SUCCESS = 2000;
    /**
     * Seconds before the send-code button works again after a code was sent.
     */
    private static final int RESEND_SECONDS = 60;
    /**
     * Fragment tag used to find an exit dialog that is already shown, so a second back press does
     * not open another one.
     */
    private static final String EXIT_HINT_TAG = "login_exit_hint";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mFrom;
    private EditText mPhoneView;
    private EditText mCodeView;
    private Button mSendCodeView;
    private Button mLoginView;
    private TextView mMessageView;
    /**
     * Seconds left on the resend countdown; only read and written on the main thread.
     */
    private int mCountDown;
    private volatile String mLoginPhone;
    /** Result of the last login try, reported when the user leaves without logging in. */
    private volatile int mLastResultCode;
    /**
     * Set in onDestroy; main-thread callbacks check it so they do not update views after the
     * screen is gone.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_login);
        // Records who opened the login screen; it is passed back to AccountUtil in both the
        // success report and the exit report. It is null when the intent has no such extra.
        mFrom = getIntent().getStringExtra(AccountUtil.EXTRA_LOGIN_FROM);
        mPhoneView = findViewById(R.id.login_phone);
        mCodeView = findViewById(R.id.login_code);
        mSendCodeView = findViewById(R.id.login_send_code);
        mLoginView = findViewById(R.id.login_button);
        mMessageView = findViewById(R.id.login_message);
        mSendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        mLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitHint();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the user has to confirm in the exit dialog first.
        showExitHint();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Drops pending countdown ticks so that tickCountDown never runs after the screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void sendVerifyCode() {
        final String phone = mPhoneView.getText().toString().trim();
        if (!LoginHelper.isChineseMobile(phone)) {
            showMessage(getString(R.string.login_phone_invalid));
            return;
        }
        if (!LoginHelper.isNetworkAvailable()) {
            showMessage(getString(R.string.login_no_network));
            return;
        }
        // Stays disabled until the result arrives, so repeated taps cannot send several requests.
        // It is enabled again on failure or when the countdown ends.
        mSendCodeView.setEnabled(false);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int resultCode = LoginHelper.requestVerifyCode(phone, VERIFY_TYPE);
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        onVerifyCodeResult(resultCode);
                    }
                });
            }
        }, BackgroundExecutor.ThreadType.IO);
    }

    private void onVerifyCodeResult(int resultCode) {
        // The request may finish after the user has left; in that case nothing is updated.
        if (mDestroyed) {
            return;
        }
        if (resultCode == RESULT_SUCCESS) {
            showMessage(getString(R.string.login_code_sent));
            mCodeView.requestFocus();
            mCountDown = RESEND_SECONDS;
            // Starting at 60, the button shows 60, then 59 a second later, and so on down to 1.
            // The tick after that finds 0, restores the label and enables the button.
            tickCountDown();
        } else {
            showMessage(getString(R.string.login_code_failed, resultCode));
            mSendCodeView.setEnabled(true);
        }
    }

    private void tickCountDown() {
        if (mCountDown <= 0) {
            mSendCodeView.setText(R.string.login_send_code);
            mSendCodeView.setEnabled(true);
            return;
        }
        mSendCodeView.setText(getString(R.string.login_send_code_again, mCountDown));
        mCountDown--;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tickCountDown();
            }
        }, 1000);
    }

    private void login() {
        final String phone = mPhoneView.getText().toString().trim();
        final String code = mCodeView.getText().toString().trim();
        if (!LoginHelper.isChineseMobile(phone)) {
            showMessage(getString(R.string.login_phone_invalid));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showMessage(getString(R.string.login_code_empty));
            return;
        }
        if (!LoginHelper.isNetworkAvailable()) {
            showMessage(getString(R.string.login_no_network));
            return;
        }
        // Kept so the success path reports the phone number that was actually sent, even if the
        // field is edited meanwhile.
        mLoginPhone = phone;
        // Called here on the main thread, before the request starts, because it touches views.
        onBegin();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LoginResponse response;
                try {
                    response = LoginHelper.authLogin(phone, code);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    onFailed();
                    return;
                }
                // Called on the IO thread; onCallBack switches to the main thread itself before
                // touching any view.
                onCallBack(response);
            }
        }, BackgroundExecutor.ThreadType.IO);
    }

    @Override
    public void onBegin() {
        mLoginView.setEnabled(false);
        showMessage(getString(R.string.login_in_progress));
    }

    @Override
    public void onCallBack(final LoginResponse response) {
        // Recorded for every response, so that leaving the screen afterwards reports the last
        // server result.
        mLastResultCode = response.getResultCode();
        // Success needs both result 2000 and a non-empty secret. A 2000 without a secret falls
        // into the failure branch.
        if (response.getResultCode() == RESULT_SUCCESS && !TextUtils.isEmpty(response.getSecret())) {
            // Runs on the worker thread, before the screen is closed.
            AccountUtil.onLoginSuccess(mFrom, mLoginPhone, false, response);
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMessage(getApplicationContext(), getString(R.string.login_success));
                    // RESULT_OK tells the caller the login went through; leaving through the exit
                    // dialog sets RESULT_CANCELED instead.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mDestroyed) {
                        return;
                    }
                    showMessage(getString(R.string.login_failed, response.getResultCode()));
                    mLoginView.setEnabled(true);
                }
            });
        }
    }

    @Override
    public void onFailed() {
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                showMessage(getString(R.string.login_failed, mLastResultCode));
                mLoginView.setEnabled(true);
            }
        });
    }

    @Override
    public void onThirdNoAuth() {
        // Unlike the other callbacks, this one touches the view directly, so it must be called on
        // the main thread.
        showMessage(getString(R.string.login_third_no_auth));
    }

    private void showExitHint() {
        if (getSupportFragmentManager().findFragmentByTag(EXIT_HINT_TAG) != null) {
            return;
        }
        LoginExitHintDialogFragment.newInstance(new DialogOnClickListener() {
            @Override
            public void onRightClick() {
                // The screen is left only through this callback. It reports the last result code,
                // which is 0 if no login response ever arrived.
                AccountUtil.onLoginExitByUser(mFrom, mLastResultCode);
                setResult(RESULT_CANCELED);
                finish();
            }
        }).show(getSupportFragmentManager(), EXIT_HINT_TAG);
    }

    private void showMessage(String message) {
        mMessageView.setText(message);
    }
}

/*
 * Shows a dialog in which the user edits a nickname, checks it locally and sends it to the game
 * center service. newInstance packs the starting name and game id into the arguments, and onCreate
 * reads them back. onViewCreated wires the close and submit buttons and a text watcher that caps
 * input at MAX_LENGTH. On submit, checkText validates the text; an unchanged name just closes the
 * dialog, and any other name is posted as an update. The request's subscription lives in
 * mCompositeSubscription until onDismiss clears it, and the caller learns of success only through
 * the EditListener.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class EditNickNameDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    public static final String EXTRA_NICK_NAME = "extra_nick_name";
    public static final String EXTRA_GAME_ID   = "extra_game_id";

    /**
     * Starting nickname: it is prefilled into the edit box, and doSubmit compares against it so
     * that an unchanged name closes the dialog without a request.
     */
    private String mPreName;
    private EditText mEditTv;
    private View mSubmitBtn;

    /**
     * Set straight on the instance rather than through the arguments bundle, so only this object
     * holds it; it may be null, which onNext checks before calling it.
     */
    private EditListener mListener;
    /**
     * Stays 0 when there are no arguments; it is used only in the stat events.
     */
    private int mGameId = 0;
    /**
     * Created in onCreate, filled by doSubmit and cleared and nulled in onDismiss.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Measured with String.length, so it counts UTF-16 chars.
     */
    private static final int MAX_LENGTH = 7;

    public static EditNickNameDialogFragment newInstance(String nickName, EditListener l, int gameId) {
        EditNickNameDialogFragment dialog = new EditNickNameDialogFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_NICK_NAME, nickName);
        b.putInt(EXTRA_GAME_ID, gameId);
        dialog.setArguments(b);
        dialog.mListener = l;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            mPreName = args.getString(EXTRA_NICK_NAME);
            mGameId = args.getInt(EXTRA_GAME_ID);
        }
        mCompositeSubscription = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.hideTitle();
        return inflater.inflate(R.layout.dlg_edit_nick_name, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.close).setOnClickListener(this);
        mEditTv = view.findViewById(R.id.edit);
        mEditTv.addTextChangedListener(mTextWatcher);
        mSubmitBtn = view.findViewById(R.id.submit);
        mSubmitBtn.setOnClickListener(this);
        // setText fires mTextWatcher, so a stored name longer than MAX_LENGTH is cut down, with a
        // toast, as soon as the view opens; the cursor is then put at the end.
        if (!TextUtils.isEmpty(mPreName)) {
            mEditTv.setText(mPreName, TextView.BufferType.EDITABLE);
            mEditTv.setSelection(mEditTv.getText().toString().length());
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils.isFastClick reports are dropped before any stat event is recorded.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.close:
                HashMap<String, Object> param = new HashMap<>();
                param.put("gameId", mGameId);
                param.put("event", "nick_name_close");
                StatRecorder.record("path_profile", param);
                dismissAllowingStateLoss();
                break;
            case R.id.submit:
                HashMap<String, Object> param2 = new HashMap<>();
                param2.put("gameId", mGameId);
                param2.put("event", "nick_name_confirm");
                // The confirm event is logged before validation, so it is counted even when the
                // text is rejected.
                StatRecorder.record("path_profile", param2);
                final String name = mEditTv.getText().toString();
                final String errMsg = checkText(name);
                // A non-empty message means the text is invalid: the toast shows it and the dialog
                // stays open.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showMessageInCenter(getContext(), errMsg);
                    return;
                }
                doSubmit(name);

                break;
        }
    }

    /**
     * Returns null when the text is valid, otherwise the message for the first failed check, in
     * this order: empty, under 2 chars, then disallowed characters. For example, "a" yields the
     * second message and "ab!" the third.
     */
    private String checkText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "昵称不能为空";
        } else if (text.length() < 2) {
            return "请输入不少于2个字";
        } else if (!checkAccount(text)) {
            return "仅支持汉字、字母或数字";
        } else {
            return null;
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEditTv == null || mEditTv.getText() == null) {
                return;
            }
            final String str = s.toString();
            // Example: typing "abcdefgh" (8 chars) shows the toast and sets "abcdefg", with the
            // cursor at 7. That setText runs this watcher again, and the 7-char string then passes
            // untouched.
            if (str.length() > MAX_LENGTH) {
                ToastUtil.showMessageInCenter(getContext(), "最多只能输入"+MAX_LENGTH+"个字符");
                String trunc_str = str.substring(0, MAX_LENGTH);
                mEditTv.setText(trunc_str);
                mEditTv.setSelection(mEditTv.getText().toString().length());
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing unsubscribes any pending request, so its callbacks no longer reach the buttons
        // or the listener after the dialog is gone.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    private void doSubmit(final String text) {
        if (TextUtils.equals(text, mPreName)) {
            dismissAllowingStateLoss();
            return;
        }
        final boolean netOk = NetworkUtil.isNetworkAvailable();
        if (!netOk) {
            ToastUtil.showMessageInCenter(getContext(), "请检查您的网络～");
            return;
        }
        // Stays disabled until onCompleted or onError, so a second request can't start while one
        // is in flight.
        mSubmitBtn.setEnabled(false);
        // Seconds since the epoch, cast to int and passed with the token.
        final int timeSec = (int) (System.currentTimeMillis() / 1000);
        final Map<String, Object> data = new HashMap<>();
        data.put("type", "update");
        data.put("nick_name", text);

        // The request is subscribed on the BackgroundExecutor.postui scheduler, and results are
        // observed on the main thread, where the button and toasts are touched.
        Subscription sub = NetHandler.createService(GameCenterService.class)
                .modifyUserInfo(AccountUtil.getAuthToken(), timeSec, "v2", data)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                        // The button is re-enabled on completion; onError re-enables it as well.
                        mSubmitBtn.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSubmitBtn.setEnabled(true);
                        editFailed();
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> baseResponse) {
                        // Only a non-null response whose resultCode is 2000 counts as success; any
                        // other value shows the failure toast and keeps the dialog open.
                        final boolean isSuc = baseResponse != null &&
                                baseResponse.resultCode == 2000;
                        if (isSuc) {
                            if (mListener != null) {
                                mListener.onEditSuc();
                            }
                            ToastUtil.showMessageInCenter(getContext(), "昵称修改成功");
                            dismissAllowingStateLoss();
                        } else {
                            editFailed();
                        }
                    }
                });
        mCompositeSubscription.add(sub);
    }

    private void editFailed() {
        ToastUtil.showMessageInCenter(getContext(), "昵称修改失败，请稍候重试～");
    }

    public static boolean checkAccount(String str) {
        String regex = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";
        Pattern p = Pattern.compile(regex);
        return Pattern.matches(regex, str);
    }

    /**
     * Callback that doSubmit fires once the server reports success, before the dialog dismisses
     * itself.
     */
    public interface EditListener {
        void onEditSuc();
    }
}

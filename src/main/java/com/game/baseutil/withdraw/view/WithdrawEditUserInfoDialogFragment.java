/*
 * Lets the player change the nickname and avatar in a dialog. newInstance puts the UserInfo into a
 * field, and onViewCreated fills it into the name box and avatar image. Save stores the trimmed
 * name through AvatarPresenter. An avatar tap instead hands the info, with the current name, to
 * the host WithdrawActivity and starts a square crop from that activity. Both paths close the
 * dialog.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.matrix_crazygame.R;
import com.theartofdev.edmodo.cropper.CropImage;

/**
 * Name and avatar shown in the coin ranking. The avatar is picked and cropped (the crop's result,
 * 203, comes back to WithdrawActivity, which hands it to AvatarPresenter); "save" stores the name.
 */
public class WithdrawEditUserInfoDialogFragment extends BaseDialogFragment {

    /**
     * Held only in a field, not in the arguments, so a dialog the system recreates has none.
     */
    private UserInfo userInfo;
    private EditText nameEdit;

    public static WithdrawEditUserInfoDialogFragment newInstance(UserInfo userInfo) {
        WithdrawEditUserInfoDialogFragment fragment = new WithdrawEditUserInfoDialogFragment();
        fragment.userInfo = userInfo;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideTitle();
        return inflater.inflate(R.layout.withdraw_dialog_edit_user_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without it there is nothing to edit, so the dialog closes itself.
        if (userInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        nameEdit = view.findViewById(R.id.edit_user_name);
        nameEdit.setText(userInfo.nickName);
        ImageView avatar = view.findViewById(R.id.edit_user_avatar);
        // With no URL, the layout's own image stays.
        if (!TextUtils.isEmpty(userInfo.headImgUrl)) {
            Glide.with(this).load(userInfo.headImgUrl).into(avatar);
        }
        avatar.setOnClickListener(v -> pickAvatar());
        view.findViewById(R.id.edit_user_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.edit_user_save).setOnClickListener(v -> save());
    }

    private void pickAvatar() {
        // Only a WithdrawActivity host can take the crop result, so a tap under any other host is
        // ignored.
        if (!(getActivity() instanceof WithdrawActivity)) {
            return;
        }
        WithdrawActivity activity = (WithdrawActivity) getActivity();
        // The typed name goes into userInfo before the handover, so it is not lost when the dialog
        // closes.
        userInfo.nickName = nameEdit.getText().toString().trim();
        activity.setUserInfo(userInfo);
        // Started from the activity, so the crop result is delivered to the activity, not to this
        // fragment.
        CropImage.activity().setAspectRatio(1, 1).start(activity);
        dismissAllowingStateLoss();
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        // An empty or blank name shows a toast and keeps the dialog open.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessageInCenter(getContext(), "昵称不能为空～");
            return;
        }
        userInfo.nickName = name;
        new AvatarPresenter(getActivity()).saveUserInfo(userInfo, false);
        dismissAllowingStateLoss();
    }
}

/*
 * Dialog that asks for external-storage read and write permission and tries to keep the user from
 * refusing. The first cancel, or a refusal of the request, switches it to a second state with a
 * different message and cancel icon, whose cancel closes the dialog. Confirm requests both
 * permissions; when both are granted it dismisses and calls the listener given to newInstance.
 * Each step records a stat event, and isSecondDialogUI picks the name of the confirm event.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.game.matrix_crazygame.R;

import java.util.List;

public class SDCardPermissionDialogFragment extends BaseDialogFragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.hideTitle();
        return inflater.inflate(R.layout.home_dialog_sd_permission, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private TextView mTvMsg;
    private ImageView mIvCancel;
    private ImageView mIvConfirm;
    /**
     * False for the first message; once true it stays true, and confirm is then recorded as
     * authority_2 instead of authority_1.
     */
    private boolean isSecondDialogUI = false;

    private void initView(View view){
        mTvMsg = view.findViewById(com.daltedex.permission.R.id.tv_msg);
        mIvCancel = view.findViewById(R.id.iv_cancel);
        mIvConfirm = view.findViewById(R.id.iv_confirm);

        // The first cancel does not close the dialog; it switches to the second state, which
        // replaces this listener.
        mIvCancel.setOnClickListener(view12 -> {
            showDetainment();
            StatRecorder.recordEvent("path_game_center", "authority_1_cancel");
        });
        mIvConfirm.setOnClickListener(view1 -> {
            requestPermission();
            StatRecorder.recordEvent("path_game_center", isSecondDialogUI ? "authority_2_confirm" : "authority_1_confirm");
        });
        StatRecorder.recordEvent("path_game_center", "authority_1_show");
    }

    private void showDetainment(){
        // getString needs an attached fragment, so a detached dialog is left as is.
        if (getContext() == null){
            return;
        }
        // The second-state show event is recorded only on the first switch, though this runs again
        // after later refusals.
        if (!isSecondDialogUI){
            StatRecorder.recordEvent("path_game_center", "authority_2_show");
        }
        isSecondDialogUI = true;
        mTvMsg.setText(getString(R.string.home_sd_crad_permission_msg_detainment));
        mIvCancel.setImageResource(R.drawable.home_ic_abandon_1000);
        // From now on cancel closes the dialog, allowing state loss so it still works after state
        // has been saved.
        mIvCancel.setOnClickListener(view -> {
            dismissAllowingStateLoss();
            StatRecorder.recordEvent("path_game_center", "authority_2_cancel");
        });
    }

    /**
     * Both permissions are requested together, and the array length is the grant count needed for
     * success.
     */
    public static String[] sdCardPermission = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void requestPermission() {
        PermissionUtil.requestPermission(sdCardPermission, new PermissionListener() {
            @Override
            public void onRequestComplete(List<String> grantedPermissions, List<String> refusedPermission) {
                // Both must be granted: if read is granted and write refused, 1 of 2 is granted
                // and the dialog moves to the second state.
                if (grantedPermissions.size() == sdCardPermission.length) {
                    dismissAllowingStateLoss();
                    if (mPermissionListener != null){
                        mPermissionListener.onPermissionGranted();
                    }
                    StatRecorder.recordEvent("path_game_center", "sd_agree");
                } else {
                    showDetainment();
                    StatRecorder.recordEvent("path_game_center", "sd_refuse");
                }
            }

            @Override
            public void onPermissionDenied(String permission) {
                // A denial also switches state; once the flag is set, no further show event is
                // recorded.
                showDetainment();
            }

            @Override
            public void onPermissionGranted(String permission) {
            }
        });
    }

    /**
     * Set only by newInstance and not kept in the arguments, so a dialog recreated by the system
     * has none; the grant path checks for null.
     */
    private ISDCardPermissionDialogListener mPermissionListener;

    public static SDCardPermissionDialogFragment newInstance(ISDCardPermissionDialogListener listener){
        SDCardPermissionDialogFragment dialogFragment = new SDCardPermissionDialogFragment();
        dialogFragment.mPermissionListener = listener;
        return dialogFragment;
    }

    public interface ISDCardPermissionDialogListener{
        void onPermissionGranted();
    }

}

package com.daltedex.dialer.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.baseutil.R;

/**
 * Page shown when the content cannot be loaded: a retry button and a network-settings button.
 * The listener hears both; when it does not handle the settings click, the system's network
 * settings open.
 */
public class ErrorPageFragment extends Fragment {

    public interface ErrorPageListener {
        void onRetryClick();

        /** Returns true when the click was handled. */
        boolean onSettingClick();
    }

    private ErrorPageListener mListener;

    /**
     * May stay null. Retry then does nothing, and the settings button opens the system settings.
     */
    public void setRetryListener(ErrorPageListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container.
        View view = inflater.inflate(R.layout.base_error_page, container, false);
        view.findViewById(R.id.error_page_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRetryClick();
                }
            }
        });
        view.findViewById(R.id.error_page_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning true from onSettingClick keeps the system settings closed. Returning
                // false still opens them after the listener has run.
                if (mListener == null || !mListener.onSettingClick()) {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        return view;
    }
}

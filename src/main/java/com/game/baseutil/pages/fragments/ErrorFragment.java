/*
 * Inflates an error page whose retry button calls the RetryCallback given to newInstance; the page
 * has no other behavior of its own.
 */
package com.game.baseutil.pages.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.baseutil.callback.RetryCallback;
import com.game.matrix_crazygame.R;

/**
 * Network error page; its button hands the retry to the page that shows it.
 */
public class ErrorFragment extends BaseFragment {

    /**
     * Set only by newInstance and kept in a field, not in the arguments. While it is null, taps on
     * retry are ignored.
     */
    private RetryCallback retryCallback;

    public static ErrorFragment newInstance(RetryCallback callback) {
        ErrorFragment fragment = new ErrorFragment();
        fragment.retryCallback = callback;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment_error, container, false);
        view.findViewById(R.id.page_retry).setOnClickListener(v -> {
            if (retryCallback != null) {
                retryCallback.onRetry();
            }
        });
        return view;
    }
}

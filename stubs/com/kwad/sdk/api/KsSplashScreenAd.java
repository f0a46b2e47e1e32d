/*
 * Part of the Kuaishou ad SDK stand-in: a splash ad shown as a support Fragment (a solid page with
 * a skip button); it ends itself after three seconds.
 */
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.listener = listener;
        return fragment;
    }

    public static class SplashFragment extends Fragment {
        private static final long SHOW_MILLIS = 3000;
        SplashScreenAdInteractionListener listener;
        private boolean ended;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(inflater.getContext());
            page.setBackgroundColor(Color.rgb(214, 86, 24));
            TextView text = new TextView(inflater.getContext());
            text.setText("Kuaishou stand-in splash");
            text.setTextColor(Color.WHITE);
            text.setTextSize(22);
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            page.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Button skip = new Button(inflater.getContext());
            skip.setText("Skip");
            skip.setOnClickListener(v -> end(true));
            page.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            // The page here is a solid colour with text instead of a served ad. Unless skipped
            // first, it always ends after the fixed three seconds, while the real SDK shows an ad
            // it has loaded.
            page.postDelayed(() -> end(false), SHOW_MILLIS);
            return page;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (listener != null && !ended) {
                listener.onAdShowStart();
            }
        }

        private void end(boolean skipped) {
            if (ended) {
                return;
            }
            ended = true;
            if (listener != null) {
                if (skipped) {
                    listener.onSkippedAd();
                } else {
                    listener.onAdShowEnd();
                }
            }
            if (isAdded() && getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}

/*
 * Part of the Kuaishou ad SDK stand-in: a feed (strip) ad the SDK draws: a solid card with a line
 * of text; being attached reports the show, a tap the click.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Draws one fixed text card, not a served ad as in the Kuaishou SDK; window attachment reports the
 * show, a tap the click, and dislike is never reported.
 */
public class KsFeedAd {
    private AdInteractionListener listener;
    private View feedView;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    KsFeedAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            TextView view = new TextView(context);
            view.setText("Kuaishou stand-in feed ad");
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 48, 16, 48);
            view.setBackgroundColor(Color.rgb(214, 86, 24));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            feedView = view;
        }
        return feedView;
    }
}

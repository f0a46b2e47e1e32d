/*
 * Builds the error view entirely in code: a vertical, centred, white LinearLayout filling its
 * parent, holding a message and a retry button. A network-settings button is added only when
 * showSettings is true. The caller supplies both click listeners, so what retry and settings do is
 * decided outside this view.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.matrix_crazygame.R;

/**
 * Shown over a web page that failed to load: a message, a retry button and, when asked for, a
 * button to the network settings.
 */
public class WebErrorWidget extends LinearLayout {

    public WebErrorWidget(Context context, View.OnClickListener retryListener, View.OnClickListener settingsListener,
                          boolean showSettings) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // MATCH_PARENT in both directions makes the view cover the whole area of the failed page
        // it is placed over.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView message = new TextView(context);
        message.setText(R.string.web_error_message);
        message.setTextColor(0xFF666666);
        message.setTextSize(15);
        addView(message);

        Button retry = new Button(context);
        retry.setText(R.string.web_error_retry);
        retry.setOnClickListener(retryListener);
        addView(retry);

        // When showSettings is false, settingsListener is never attached and may be null.
        if (showSettings) {
            Button settings = new Button(context);
            settings.setText(R.string.web_error_settings);
            settings.setOnClickListener(settingsListener);
            addView(settings);
        }
    }
}

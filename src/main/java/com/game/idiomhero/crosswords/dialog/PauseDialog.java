/*
 * Shows the pause layout in the scaled dialog style; the continue button only dismisses it, and
 * nothing in this class touches the game clock.
 */
package com.game.idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.game.matrix_crazygame.R;

/**
 * The pause dialog; the clock stands still until "continue" closes it.
 */
public class PauseDialog extends Dialog {

    public PauseDialog(@NonNull Context context) {
        super(context, R.style.dialog_scale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idiom_dialog_pause);
        findViewById(R.id.pause_continue).setOnClickListener(v -> dismiss());
    }
}

package com.game.idiomhero.crosswords;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.game.idiomhero.util.StatusBarUtil2;

/**
 * Base of the game's full-screen pages: the page draws under a transparent status bar.
 */
public class FullScreenBaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs for every subclass when it calls super.onCreate, so subclasses do not set the
        // status bar themselves.
        StatusBarUtil2.setStatusBar(this);
    }
}

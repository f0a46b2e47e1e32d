package com.game.idiomhero.crosswords.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the game's dialog fragments.
 */
public class BaseDialogFragment extends DialogFragment {
}

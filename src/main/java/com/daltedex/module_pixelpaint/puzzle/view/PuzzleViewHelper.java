package com.daltedex.module_pixelpaint.puzzle.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

import com.daltedex.module_pixelpaint.manager.ResManager;
import com.daltedex.module_pixelpaint.puzzle.PuzzleConfig;

public class PuzzleViewHelper {

    /**
     * Shows the cut image of piece `index` (0-based) of the board being played, from the file
     * PuzzleCutManager wrote ("index+1".png in the level's piece directory).
     */
    public static void showImage(PuzzleView view, int index) {
        if (view == null) {
            return;
        }
        PuzzleConfig config = PuzzleConfig.get();
        // Files are numbered from 1 while indexes start at 0: piece 0 is "1.png". Needs
        // PuzzleConfig.init() for the current board first.
        String path = ResManager.getPath(config.getGameId(), config.getLevel()) + (index + 1) + ".png";
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // not cut yet: the piece shows empty
        }
        // A null bitmap clears the view, so a reused view does not keep showing another piece.
        view.setImageBitmap(bitmap);
    }
}

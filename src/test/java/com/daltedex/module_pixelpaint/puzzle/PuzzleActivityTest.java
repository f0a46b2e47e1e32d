/*
 * Plays a whole puzzle in Robolectric with native graphics. The app starts after consent, and the
 * home tab's puzzle card leads through FancyCardActivity to PuzzleActivity for the first
 * unfinished picture. Pieces are dragged with synthetic touch events whose target points come from
 * PuzzleConfig's board geometry. The test checks that wrong drops and cancelled gestures leave
 * list and board as they were, that right drops place a piece at its slot, and that the finished
 * level is saved and the reward leads to the next picture. Static singletons are cleared before
 * each test, and again midway to act as a restart.
 */
package com.daltedex.module_pixelpaint.puzzle;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.tapGameCard;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.activity.FancyCardActivity;
import com.daltedex.module_pixelpaint.data.DbImageModel;
import com.daltedex.module_pixelpaint.data.DbManager;
import com.daltedex.module_pixelpaint.datacenter.ModelManager;
import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;
import com.daltedex.module_pixelpaint.manager.ResManager;
import com.daltedex.module_pixelpaint.puzzle.view.PuzzleView;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.v6.GameLoadingActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {

    /** App singletons outlive a test in Robolectric's sandbox; each test starts from none. */
    @Before
    public void resetSingletons() throws Exception {
        // Cleared, so the next access builds both anew from the database instead of reusing what a
        // prior run cached.
        setStatic(DbManager.class, "sInstance", null);
        setStatic(ModelManager.class, "sInstance", null);
        resetClickGuards();
    }

    /** The app as it starts after the launcher's consent: the loading screen, which loads the
     *  puzzle catalogue, and then the home tab. */
    private static TPDTabActivity startApp() throws Exception {
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        GameLoadingActivity loading = Robolectric.buildActivity(GameLoadingActivity.class).setup().get();
        // The loading screen finishes itself once it has started the next screen, which must be
        // the tab activity.
        assertTrue(waitFor(loading::isFinishing));
        assertEquals(TPDTabActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        return startHomeTab().get();
    }

    /**
     * From the home tab's puzzle card: the first unfinished picture's start card opens, its button the
     * picture cut into pieces (2x2 at level 1); a piece dragged onto another cell goes back to the
     * list, onto its own cell it snaps in; the last piece saves the picture's level as done, and the
     * reward leads to the next picture's start card and from it to that picture. After a restart
     * (the database opened anew) the picture is still done and the card goes on with the next.
     */
    @Test
    public void cutsDropsAndCompletesThePictureThenOpensTheNext() throws Exception {
        // tapGameCard gives the start card's intent, which throughStartCard follows to the
        // puzzle's intent.
        Intent open = throughStartCard(tapGameCard(startApp(), "puzzle"));
        ImageModel first = open.getParcelableExtra(PuzzleActivity.PARAM_DATA);
        assertEquals("pic_1", first.realId);
        assertEquals(1, first.level);

        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.block_list);
        PuzzleBlockAdapter adapter = (PuzzleBlockAdapter) list.getAdapter();
        // Pieces are cut in the background; four pieces make the 2x2 board of level 1.
        assertTrue(waitFor(() -> adapter.getItemCount() == 4));
        // Each cut piece is a numbered PNG, 1 to 4, under the picture's path for level 1; an empty
        // file means nothing was written.
        String dir = ResManager.getPath("pic_1", 1);
        for (int i = 1; i <= 4; i++) {
            assertTrue(new File(dir + i + ".png").length() > 0);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays its pieces out

        ViewGroup board = activity.findViewById(R.id.puzzle_board);
        // A piece's index is also the number of its own cell, so (piece + 1) % 4 is always another
        // cell; for example piece 3 is dropped on cell 0.
        int piece = adapter.getPieces().get(0);
        drag(activity, piece, (piece + 1) % 4, MotionEvent.ACTION_CANCEL); // the system takes the gesture away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // countPieces looks only at direct children, so this checks the decor view's own children
        // for a copy left behind.
        assertEquals(0, countPieces((ViewGroup) activity.getWindow().getDecorView())); // no copy left floating
        drag(activity, piece, (piece + 1) % 4);
        // A drop on the wrong cell keeps all four pieces in the list and none on the board.
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, countPieces(board));

        drag(activity, piece, piece);
        assertEquals(3, adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PuzzleView placed = findPiece(board);
        // The slot position is matched within one pixel, after 500 ms of idling let the placement
        // settle.
        assertEquals(activity.slotX(piece), placed.getX(), 1f);
        assertEquals(activity.slotY(piece), placed.getY(), 1f);

        for (int other : adapter.getPieces()) {
            drag(activity, other, other);
        }
        assertEquals(0, adapter.getItemCount());
        // The save runs in the background, so it is waited for before the stored levels are read.
        assertTrue(waitFor(() -> DbImageModel.findByIdSync("pic_1").isComplete(0)));
        assertEquals("1", DbImageModel.findByIdSync("pic_1").completeGameLevels);

        // the reward is posted once the save is done, so it may come a moment after the saved level
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bubbleReward") != null));
        DialogFragment reward = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bubbleReward");
        reward.getView().findViewById(R.id.iv_close).performClick();
        // Closing the reward starts the next screen, the start card of the next picture.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        ImageModel next = throughStartCard(shadowOf(activity).getNextStartedActivity()).getParcelableExtra(PuzzleActivity.PARAM_DATA);
        assertEquals("pic_2", next.realId);
        assertTrue(activity.isFinishing());

        resetSingletons(); // a restart: the database and the catalogue are opened anew
        // After the restart the puzzle card opens the next picture's start card, so its data is
        // read with FancyCardActivity's key.
        ImageModel resumed = tapGameCard(startApp(), "puzzle").getParcelableExtra(FancyCardActivity.PARAM_DATA);
        assertEquals("pic_2", resumed.realId);
        assertTrue(DbImageModel.findByIdSync("pic_1").isComplete(0));
    }

    /** The start card `open` shows; its start button opens the puzzle (returned) and closes it. */
    private static Intent throughStartCard(Intent open) {
        assertEquals(FancyCardActivity.class.getName(), open.getComponent().getClassName());
        FancyCardActivity card = Robolectric.buildActivity(FancyCardActivity.class, open).setup().get();
        card.findViewById(R.id.tv_start).performClick();
        assertTrue(card.isFinishing());
        Intent puzzle = shadowOf(card).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        return puzzle;
    }

    /** A finger drags piece `index` out of the block list and lets go over the centre of cell `cell` of the board. */
    private static void drag(PuzzleActivity activity, int index, int cell) {
        drag(activity, index, cell, MotionEvent.ACTION_UP);
    }

    /** As above, the gesture ending in `end` (ACTION_CANCEL when the system takes it away). */
    private static void drag(PuzzleActivity activity, int index, int cell, int end) {
        RecyclerView list = activity.findViewById(R.id.block_list);
        // The position is looked up each time, because it shifts as pieces leave the list.
        int position = ((PuzzleBlockAdapter) list.getAdapter()).getPieces().indexOf(index);
        // findViewHolderForAdapterPosition gives null for a row not laid out, which is why the
        // list was idled before the first drag.
        View piece = list.findViewHolderForAdapterPosition(position).itemView;
        int[] at = new int[2];
        piece.getLocationOnScreen(at);
        float fromX = at[0] + piece.getWidth() / 2f;
        float fromY = at[1] + piece.getHeight() / 2f;
        activity.findViewById(R.id.puzzle_board).getLocationOnScreen(at);
        PuzzleConfig config = PuzzleConfig.get();
        // size is one cell's side on screen, scale times step, and the board's margin is scale
        // times overlap. getPieces is pieces per side, so cell % getPieces is the column and cell
        // / getPieces the row; with 2, cell 3 is column 1 and row 1, its centre the margin plus
        // 1.5 cells from the board's corner on each axis.
        float size = config.getScale() * config.getStep();
        float toX = at[0] + config.getScale() * config.getOverlap() + (cell % config.getPieces() + 0.5f) * size;
        float toY = at[1] + config.getScale() * config.getOverlap() + (cell / config.getPieces() + 0.5f) * size;
        // down on the piece, a steep move up that starts the drag, the move over the cell, and the end
        float[][] path = {{fromX, fromY}, {fromX - 10, fromY - 10}, {toX, toY}, {toX, toY}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, end};
        // All events share one down time and are spaced 20 ms apart, so they form a single
        // gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // Sent through the activity, so the event takes the normal dispatch path to whichever
            // view handles the drag.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, actions[i], path[i][0], path[i][1], 0));
        }
        // Idled so the drop is handled before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int countPieces(ViewGroup board) {
        int n = 0;
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof PuzzleView) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the first piece on the board; with one placed piece, that is the one.
     */
    private static PuzzleView findPiece(ViewGroup board) {
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof PuzzleView) {
                return (PuzzleView) board.getChildAt(i);
            }
        }
        throw new AssertionError("no piece on the board");
    }

    /**
     * Sets a private static field by reflection; the field must exist under that name or
     * getDeclaredField throws.
     */
    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

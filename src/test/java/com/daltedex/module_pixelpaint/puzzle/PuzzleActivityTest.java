package com.daltedex.module_pixelpaint.puzzle;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.activity.FancyCardActivity;
import com.daltedex.module_pixelpaint.data.DbImageModel;
import com.daltedex.module_pixelpaint.data.DbManager;
import com.daltedex.module_pixelpaint.datacenter.ModelManager;
import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;
import com.daltedex.module_pixelpaint.gamecenter.GameHolder;
import com.daltedex.module_pixelpaint.gamecenter.GameLogic;
import com.daltedex.module_pixelpaint.manager.ResManager;
import com.daltedex.module_pixelpaint.puzzle.bean.CupBean;
import com.daltedex.module_pixelpaint.puzzle.drag.DragDropEvent;
import com.daltedex.module_pixelpaint.puzzle.view.DragViewContainer;
import com.daltedex.module_pixelpaint.puzzle.view.PuzzleView;
import com.daltedex.smartdialer.startup.UserPrivacyManager;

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
        setStatic(DbManager.class, "sInstance", null);
        setStatic(ModelManager.class, "sInstance", null);
        resetClickGuards();
    }

    /**
     * From the puzzle card's entry: the first unfinished picture's start card opens, its button the
     * picture cut into pieces (2x2 at level 1); a piece dropped on another cell goes back to the
     * list, on its own cell it snaps in; the last piece saves the picture's level as done, and the
     * reward leads to the next picture's start card and from it to that picture. After a restart
     * (the database opened anew) the picture is still done and the entry goes on with the next.
     */
    @Test
    public void cutsDropsAndCompletesThePictureThenOpensTheNext() throws Exception {
        // The game is played after the launcher's privacy consent, which sets up the business SDK.
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        ModelManager.getInstance().initData();
        assertTrue(waitFor(() -> DbImageModel.findByIdSync("pic_1") != null));
        assertTrue(waitFor(() -> GameHolder.getInstance().getGameLevel(1).pieces == 2));

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameLogic.showGameEntryDialog(home, 1, new CupBean(100, false));
        Intent open = throughStartCard(home);
        ImageModel first = open.getParcelableExtra(PuzzleActivity.PARAM_DATA);
        assertEquals("pic_1", first.realId);
        assertEquals(1, first.level);

        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.block_list);
        PuzzleBlockAdapter adapter = (PuzzleBlockAdapter) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getItemCount() == 4));
        String dir = ResManager.getPath("pic_1", 1);
        for (int i = 1; i <= 4; i++) {
            assertTrue(new File(dir + i + ".png").length() > 0);
        }

        ViewGroup board = activity.findViewById(R.id.puzzle_board);
        int piece = adapter.getPieces().get(0);
        drop(activity, adapter, piece, (piece + 1) % 4);
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, countPieces(board));

        drop(activity, adapter, piece, piece);
        assertEquals(3, adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PuzzleView placed = findPiece(board);
        assertEquals(activity.slotX(piece), placed.getX(), 1f);
        assertEquals(activity.slotY(piece), placed.getY(), 1f);

        for (int other : adapter.getPieces()) {
            drop(activity, adapter, other, other);
        }
        assertEquals(0, adapter.getItemCount());
        assertTrue(waitFor(() -> DbImageModel.findByIdSync("pic_1").isComplete(0)));
        assertEquals("1", DbImageModel.findByIdSync("pic_1").completeGameLevels);

        DialogFragment reward = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bubbleReward");
        assertNotNull(reward);
        reward.getView().findViewById(R.id.iv_close).performClick();
        ImageModel next = throughStartCard(activity).getParcelableExtra(PuzzleActivity.PARAM_DATA);
        assertEquals("pic_2", next.realId);
        assertTrue(activity.isFinishing());

        resetSingletons(); // a restart: the database and the catalogue are opened anew
        ModelManager.getInstance().initData();
        FragmentActivity restarted = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameLogic.showGameEntryDialog(restarted, 1, new CupBean(100, false));
        assertTrue(waitFor(() -> shadowOf(restarted).peekNextStartedActivity() != null));
        ImageModel resumed = shadowOf(restarted).getNextStartedActivity().getParcelableExtra(FancyCardActivity.PARAM_DATA);
        assertEquals("pic_2", resumed.realId);
        assertTrue(DbImageModel.findByIdSync("pic_1").isComplete(0));
    }

    /** The start card `from` opened shows; its start button opens the puzzle (returned) and closes it. */
    private static Intent throughStartCard(android.app.Activity from) throws InterruptedException {
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(FancyCardActivity.class.getName(), open.getComponent().getClassName());
        FancyCardActivity card = Robolectric.buildActivity(FancyCardActivity.class, open).setup().get();
        card.findViewById(R.id.tv_start).performClick();
        assertTrue(card.isFinishing());
        Intent puzzle = shadowOf(card).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        return puzzle;
    }

    /** Drops piece `index` (dragged from the list) over the centre of cell `cell` of the board. */
    private static void drop(PuzzleActivity activity, PuzzleBlockAdapter adapter, int index, int cell) {
        View board = activity.findViewById(R.id.puzzle_board);
        int[] location = new int[2];
        board.getLocationOnScreen(location);
        PuzzleConfig config = PuzzleConfig.get();
        float size = config.getScale() * config.getStep();
        float x = location[0] + config.getScale() * config.getOverlap() + (cell % config.getPieces() + 0.5f) * size;
        float y = location[1] + config.getScale() * config.getOverlap() + (cell / config.getPieces() + 0.5f) * size;
        adapter.startDrag(adapter.getPieces().indexOf(index));
        DragViewContainer container = activity.findViewById(R.id.drag_container);
        assertTrue(container.onDragDropEvent(DragDropEvent.obtain(3, x, y)));
        adapter.endDrag();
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

    private static PuzzleView findPiece(ViewGroup board) {
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof PuzzleView) {
                return (PuzzleView) board.getChildAt(i);
            }
        }
        throw new AssertionError("no piece on the board");
    }

    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

package com.game.honor;

import static com.game.matrix_crazygame.TestSupport.journeyItems;
import static com.game.matrix_crazygame.TestSupport.passIdiomLevels;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.daltedex.smartdialer.retrofit.service.ChipsPathItem;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A milestone the player's cups have reached shows as claimable on the honor journey and, once
 * claimed, as done, also when the journey is opened again (the server keeps it claimed).
 */
@RunWith(RobolectricTestRunner.class)
public class HonorJourneyActivityTest {

    /**
     * Three passed levels give three cups, so the 3-cup milestone is reached but not yet claimed.
     */
    @Test
    public void aReachedMilestoneIsClaimedOnce() throws Exception {
        LocalServer.start();
        passIdiomLevels(3);
        // created only: the list is filled but not laid out, so the claimable prize's endless shake
        // animation never starts under the test's looper
        HonorJourneyActivity activity = Robolectric.buildActivity(HonorJourneyActivity.class).create().get();
        HonorJourneyAdapter adapter = (HonorJourneyAdapter) ((RecyclerView) activity.findViewById(R.id.honor_list)).getAdapter();
        // Returns after about 200 rounds even if the list stays empty; the assertion on the index
        // then fails.
        waitFor(() -> adapter.getItemCount() > 0);

        List<ChipsPathItem> items = journeyItems(adapter);
        int index = -1;
        // The last item with 3 cups wins; index stays -1 when there is none.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).cups == 3) {
                index = i;
            }
        }
        assertTrue(index >= 0);
        ChipsPathItem milestone = items.get(index);
        // 1 is the claimable state the click below expects.
        assertEquals(1, milestone.status);

        adapter.onItemClick(milestone, index);
        // The claim goes through the local server, so the status changes only after the looper has
        // run.
        waitFor(() -> milestone.status == 2);

        assertEquals(2, milestone.status);
        assertTrue(milestone.isDone);

        // A new activity loads the journey again from the server. Counting matches instead of
        // reading the old index also catches a duplicate claimed entry.
        HonorJourneyActivity reopened = Robolectric.buildActivity(HonorJourneyActivity.class).create().get();
        HonorJourneyAdapter again = (HonorJourneyAdapter) ((RecyclerView) reopened.findViewById(R.id.honor_list)).getAdapter();
        waitFor(() -> again.getItemCount() > 0);
        int claimed = 0;
        for (ChipsPathItem item : journeyItems(again)) {
            if (item.cups == 3 && item.status == 2) {
                claimed++;
            }
        }
        assertEquals(1, claimed);
    }
}

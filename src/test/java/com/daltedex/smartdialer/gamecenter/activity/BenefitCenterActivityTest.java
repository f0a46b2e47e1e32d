package com.daltedex.smartdialer.gamecenter.activity;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BenefitCenterActivityTest {

    @Test
    public void fillsTheCoinCellAndThePrizeCellsFromPrizeList() throws Exception {
        LocalServer.start();
        BenefitCenterActivity activity = Robolectric.buildActivity(BenefitCenterActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.prize_container_frame) != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.prize_container_frame);
        assertNotNull(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.prize_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // the coin red packet cell, then one cell per prize of the server's prize_list
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("金币红包", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("华为P40", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container_frame).getVisibility());
    }
}

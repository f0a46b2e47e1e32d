package com.daltedex.smartdialer.gamecenter.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.game.matrix_crazygame.server.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetApiManagerTest {

    /** The coin upgrade reward is granted once; asking again gets 20065 ("only once"). */
    @Test
    public void upgradeCoinRewardIsGrantedOnce() throws Exception {
        LocalServer.start();
        List<BaseResponse<SendCoins>> replies = new ArrayList<>();
        NetApiManager.ObserverCallBack<BaseResponse<SendCoins>> callback = new NetApiManager.ObserverCallBack<BaseResponse<SendCoins>>() {
            @Override
            public void onNext(BaseResponse<SendCoins> response) {
                replies.add(response);
            }

            @Override
            public void onError(Throwable t) {
                replies.add(null);
            }
        };
        NetApiManager.getInstance().fetchUpgradeReward("coin", "01000P", "6600", callback);
        for (int i = 0; i < 100 && replies.size() < 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        NetApiManager.getInstance().fetchUpgradeReward("coin", "01000P", "6600", callback);
        for (int i = 0; i < 100 && replies.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, replies.size());
        if (replies.get(0).resultCode == 2000) {
            assertEquals(1000, replies.get(0).result.coins);
        } else {
            assertEquals(20065, replies.get(0).resultCode); // claimed by an earlier test in this process
        }
        assertEquals(20065, replies.get(1).resultCode);
    }
}

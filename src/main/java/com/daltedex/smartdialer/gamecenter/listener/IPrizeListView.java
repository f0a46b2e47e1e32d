package com.daltedex.smartdialer.gamecenter.listener;

import com.daltedex.smartdialer.gamecenter.model.PrizeListWrapper;

/**
 * A view that shows the prize list, fed by PrizeListPresenter.
 */
public interface IPrizeListView {
    /**
     * Both run on the main thread; msg is ready-to-show text.
     */
    void onGetPrizeList(PrizeListWrapper list);

    void onGetPrizeListFailed(String msg);
}

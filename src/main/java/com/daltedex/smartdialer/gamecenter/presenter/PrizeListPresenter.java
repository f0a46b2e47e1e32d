/*
 * Requests the prize list from GameCenterService with the account token and "v1" on an IO thread,
 * then reports back to the view on the main thread. A response counts as success only when it is
 * non-null, carries result code 2000 and has a result. Anything else, or a transport error, ends
 * in onGetPrizeListFailed with a message. Each fetchPrizeList call starts its own request, and
 * nothing here cancels one.
 */
package com.daltedex.smartdialer.gamecenter.presenter;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.gamecenter.listener.IPrizeListView;
import com.daltedex.smartdialer.gamecenter.model.PrizeListWrapper;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads prize_list for a view and hands it the list, or a message when the request fails.
 */
public class PrizeListPresenter {
    /**
     * Gets one callback per finished request: either the list or a failure message.
     */
    private final IPrizeListView mView;

    public PrizeListPresenter(IPrizeListView view) {
        mView = view;
    }

    public void fetchPrizeList() {
        NetHandler.createService(GameCenterService.class)
                .queryPrizeList(com.daltedex.smartdialer.retrofit.NetHandler.getToken(), "v1")
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PrizeListWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or parsing error lands here, and the view gets a fixed retry
                        // message instead of the exception.
                        mView.onGetPrizeListFailed("网络异常，请稍候重试");
                    }

                    @Override
                    public void onNext(BaseResponse<PrizeListWrapper> response) {
                        if (response != null && response.resultCode == 2000 && response.result != null) {
                            mView.onGetPrizeList(response.result);
                        } else {
                            // A null response gets its own message. Otherwise the message carries
                            // the server's code: resultCode 5000 ends it with "错误码:5000", and a
                            // 2000 with a null result also lands here, showing 2000.
                            mView.onGetPrizeListFailed(response == null ? "请求返回为空，请稍候重试"
                                    : String.format("服务器错误，请稍候重试，错误码:%s", response.resultCode));
                        }
                    }
                });
    }
}

/*
 * Fetches the first page of the signed-in user's asset history and lists each entry as an inflated
 * row of title, time and change, or shows the empty text. The request runs on the io scheduler and
 * its result is delivered on the main thread. The subscription is kept in a CompositeSubscription
 * that is cleared in onDestroy, so a late result never reaches a destroyed activity.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.model.AssetDetails;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.game.matrix_crazygame.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The asset details ("详情" in the benefit center): the history of coins, cash and prize pieces.
 */
public class AssetDetailsActivity extends BaseAppCompatActivity {
    /**
     * Page size asked of the server; only page 1 is requested, so entries past the fiftieth are
     * not shown.
     */
    private static final int PAGE_NUM = 50;
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private LinearLayout mListContainer;
    private TextView mEmptyTv;

    public static void start(Context context) {
        Intent intent = new Intent(context, AssetDetailsActivity.class);
        // NEW_TASK lets start be called from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_details);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        mListContainer = findViewById(R.id.asset_list);
        mEmptyTv = findViewById(R.id.asset_empty);
        fetchData();
    }

    private void fetchData() {
        // Arguments in order: auth token, page number 1, page size, and API version "v1".
        mCompositeSubscription.add(NetHandler.createService(GameCenterService.class)
                .getPropertyHistory(AccountUtil.getAuthToken(), 1, PAGE_NUM, "v1")
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<AssetDetails>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure shows the same toast as a bad result code,
                        // and the list stays as it was.
                        ToastUtil.showMessageInCenter(AssetDetailsActivity.this, "网络异常，请稍候重试");
                    }

                    @Override
                    public void onNext(BaseResponse<AssetDetails> response) {
                        // Only resultCode 2000 with a non-null result counts as success; any other
                        // response only shows the toast.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            ToastUtil.showMessageInCenter(AssetDetailsActivity.this, "网络异常，请稍候重试");
                            return;
                        }
                        bindData(response.result);
                    }
                }));
    }

    private void bindData(AssetDetails details) {
        // Old rows are removed first, so binding a second result replaces the list rather than
        // appending to it.
        mListContainer.removeAllViews();
        // A null list and an empty list both show the empty text and add no rows.
        boolean empty = details.list == null || details.list.isEmpty();
        mEmptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        for (AssetDetails.Item item : details.list) {
            // Inflated with the container as parent but not attached, so the row gets the
            // container's layout params and is added once below.
            View row = getLayoutInflater().inflate(R.layout.item_asset_detail, mListContainer, false);
            ((TextView) row.findViewById(R.id.asset_title)).setText(item.title);
            ((TextView) row.findViewById(R.id.asset_time)).setText(item.time);
            ((TextView) row.findViewById(R.id.asset_change)).setText(item.change);
            mListContainer.addView(row);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the pending request so onNext and onError do not run after the activity is
        // gone.
        mCompositeSubscription.clear();
    }
}

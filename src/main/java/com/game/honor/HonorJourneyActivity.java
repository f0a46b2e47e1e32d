/*
 * Shows the honor journey as a paged list. Each page of milestones is fetched by page number: the
 * first page replaces the adapter's data, later pages are appended, and every reply updates the
 * cup count in the banner fragment. Scrolling near the end requests the next page, and the loading
 * and lastPage flags keep at most one request in flight and stop fetching after an empty page.
 * While a claim is pending, cancelTouch swallows touches until onAwardChipsGot arrives or the
 * block times out.
 */
package com.game.honor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.fragment.AdRewardDialogFragment;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.ChipsPathItem;
import com.daltedex.smartdialer.retrofit.service.ChipsPathResult;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.game.idiomhero.model.AwardChipsItem;
import com.game.idiomhero.util.FragmentUtil;
import com.game.idiomhero.util.StatusBarUtil2;
import com.game.matrix_crazygame.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The honor journey ("glory road"): the cups milestones page by page, where the player and the
 * leaders stand, and the milestones reached that can be claimed.
 */
public class HonorJourneyActivity extends BaseFragmentActivity {

    /**
     * How long, in milliseconds, cancelTouch blocks touches if onAwardChipsGot never arrives.
     */
    private static final long TOUCH_BLOCK_MS = 3000;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private HonorJourneyAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private String source;
    /**
     * Page number the next loadPage requests; set from the server's page in each non-empty reply.
     */
    private int nextPage = 1;
    /**
     * True while a request is in flight. It is reset in both onNext and onError, so a failed load
     * can be retried by scrolling.
     */
    private boolean loading;
    private boolean lastPage;
    /**
     * Wall-clock time in milliseconds until which touches are swallowed; 0 means no block.
     */
    private long touchBlockedUntil;

    public static void start(Context context, String source) {
        // A null context is ignored and nothing is started.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HonorJourneyActivity.class);
        intent.putExtra("extra_source", source);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil2.setStatusBar(this);
        setContentView(R.layout.activity_honor_journey);
        source = getIntent().getStringExtra("extra_source");
        View funcBar = findViewById(R.id.func_bar);
        funcBar.findViewById(R.id.func_bar_back).setOnClickListener(v -> finish());
        ((TextView) funcBar.findViewById(R.id.func_bar_title)).setText("荣耀之路");
        // The banner is added here and later found by its container id to receive the cup count.
        FragmentUtil.addFragment(getSupportFragmentManager(), R.id.honor_banner, new HonorTopBannerFragment());

        recyclerView = findViewById(R.id.honor_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HonorJourneyAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Loads more when one of the last two items is visible: with 20 items, reaching
                // position 18 triggers it. Scroll events repeat many times, so loadPage's guard
                // drops the extra calls.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    loadPage();
                }
            }
        });
        StatRecorder.record("path_glory_road", "glory_road_show", source);
        loadPage();
    }

    private void loadPage() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        // The page is captured so the reply chooses between replace and append by the page it
        // asked for.
        final int page = nextPage;
        subscriptions.add(NetHandler.createService(GameCenterService.class)
                .getChipPath(AccountUtil.getAuthToken(), page, "v1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ChipsPathResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets the next scroll near the end request the same
                        // page again, since nextPage is unchanged.
                        loading = false;
                        ToastUtil.showMessageInCenter(HonorJourneyActivity.this, "网络异常，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<ChipsPathResult> response) {
                        // Cleared first, so every early return below leaves loading free.
                        loading = false;
                        if (response == null || response.resultCode != 2000 || response.result == null
                                || response.result.paths == null) {
                            // An invalid reply goes through the same toast path as a network
                            // error.
                            onError(null);
                            return;
                        }
                        ChipsPathResult result = response.result;
                        for (ChipsPathItem item : result.paths) {
                            // Sets each item's view type for the adapter: 2 for a fixed prize, 1
                            // otherwise.
                            item.viewType = item.isFixedPrize() ? 2 : 1;
                        }
                        if (result.paths.isEmpty()) {
                            // An empty page ends paging for good, and nothing on screen changes
                            // for it.
                            lastPage = true;
                            return;
                        }
                        nextPage = result.page + 1;
                        // Page 1 replaces the adapter's data; every later page is appended after
                        // it.
                        if (page == 1) {
                            adapter.setData(result);
                        } else {
                            adapter.appendData(result);
                        }
                        HonorTopBannerFragment banner = (HonorTopBannerFragment) getSupportFragmentManager().findFragmentById(R.id.honor_banner);
                        if (banner != null) {
                            banner.setCups(result.curCups);
                        }
                    }
                }));
    }

    public void scrollToPage(int position) {
        // Negative positions are clamped to 0, and offset 0 puts the item at the top of the list.
        layoutManager.scrollToPositionWithOffset(Math.max(0, position), 0);
    }

    /** No more pages are fetched. */
    public void markLastPage() {
        lastPage = true;
    }

    /** Ignores touches while a claim is on its way; onAwardChipsGot or a short time frees them. */
    public void cancelTouch() {
        // For example, if called at time T, touches are swallowed until T + 3000 ms unless
        // onAwardChipsGot clears the block sooner.
        touchBlockedUntil = System.currentTimeMillis() + TOUCH_BLOCK_MS;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (System.currentTimeMillis() < touchBlockedUntil) {
            // Returning true consumes the event before any view sees it, so every touch, scrolls
            // included, is dropped during the block.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public String getSource() {
        return source;
    }

    public void onAwardChipsGot(AwardChipsItem item) {
        // Ends the block at once, since any current time is past 0.
        touchBlockedUntil = 0;
        AdRewardDialogFragment.newInstance(item.chipsImgUrl, item.title, null).show(getSupportFragmentManager(), "ad_reward");
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's own cleanup runs before the pending page requests are unsubscribed.
        adapter.onDestroy();
        subscriptions.clear();
    }
}

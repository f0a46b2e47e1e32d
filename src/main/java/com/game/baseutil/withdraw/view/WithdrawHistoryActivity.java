/*
 * Fetches the player's withdrawal records for the auth token and shows them as rows, or shows an
 * error page with retry or an empty-state page. The request runs on the IO scheduler, and its
 * reply is handled on the main thread. Its subscription is held in a composite that is cleared
 * when the activity is destroyed, so a late reply is dropped. Each row shows the formatted amount,
 * the time and the status text of one record.
 */
package com.game.baseutil.withdraw.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.baseutil.pages.fragments.NoDataFragment;
import com.game.baseutil.withdraw.AmountFormatter;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.model.WithdrawHistoryResult;
import com.game.idiomhero.util.StatusBarUtil2;
import com.game.matrix_crazygame.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The player's withdrawals, newest first.
 */
public class WithdrawHistoryActivity extends BaseFragmentActivity {

    /**
     * Holds every request started by load, retries included, so onDestroy can cancel them
     * together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawHistoryActivity.class);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil2.setStatusBar(this);
        setContentView(R.layout.withdraw_frag_base);
        View funcBar = findViewById(R.id.func_bar);
        funcBar.setVisibility(View.VISIBLE);
        funcBar.findViewById(R.id.func_bar_back).setOnClickListener(v -> finish());
        ((TextView) funcBar.findViewById(R.id.func_bar_title)).setText("提现记录");
        // The first fetch starts as soon as the title bar is set up.
        load();
    }

    private void load() {
        subscriptions.add(NetHandler.createService(WithdrawService.class)
                .getWithdrawHistory(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawHistoryResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error page's retry runs load again, which adds a new subscription to
                        // the same composite.
                        FragmentSwitcher.showPlaceholder(getSupportFragmentManager(), R.id.fragment_container,
                                ErrorFragment.newInstance(() -> load()));
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawHistoryResult> response) {
                        // A null response, any result code other than 2000, or a missing result
                        // all end in the error page, with null passed as the throwable.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            onError(null);
                        } else if (response.result.list == null || response.result.list.isEmpty()) {
                            // A null list and an empty list are treated alike.
                            FragmentSwitcher.showPlaceholder(getSupportFragmentManager(), R.id.fragment_container,
                                    NoDataFragment.newInstance("WithdrawHistoryActivity", "暂无提现记录", R.drawable.withdraw_history_no_data));
                        } else {
                            showList(response.result);
                        }
                    }
                }));
    }

    private void showList(WithdrawHistoryResult result) {
        LinearLayout container = findViewById(R.id.fragment_container_list);
        // Clears earlier rows so a repeated call does not duplicate them.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        // One formatter serves all rows of this call, and it is used only on the main thread.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Each record's time is read as seconds and multiplied by the long 1000L into
        // milliseconds. For example, 60 becomes 60000 ms, one minute past the epoch, then
        // formatted to the minute.
        for (WithdrawHistoryResult.Record record : result.list) {
            View row = getLayoutInflater().inflate(R.layout.withdraw_item_record, container, false);
            ((TextView) row.findViewById(R.id.record_title)).setText(String.format("提现%s元", AmountFormatter.format(record.amount)));
            ((TextView) row.findViewById(R.id.record_time)).setText(format.format(new Date(record.time * 1000L)));
            ((TextView) row.findViewById(R.id.record_value)).setText(record.status);
            container.addView(row);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes pending requests so no reply reaches a destroyed activity.
        subscriptions.clear();
    }
}

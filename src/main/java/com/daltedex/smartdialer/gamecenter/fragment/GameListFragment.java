/*
 * Shows the game list as a two-column grid and starts a game when a card is tapped. onViewCreated
 * builds the view and calls GameBodyManager.init(). fetchData then feeds GameBodyManager's result
 * into the adapter and records a show event. Taps go through a fast-click guard and a status
 * check. Games that are not preinstalled need the two storage permissions; if either is missing, a
 * dialog asks for them, and on grant it claims a one-time coin reward before launching. A one-time
 * ten-second timer and the reward request are both cancelled in onDestroyView.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.gamecenter.GameLogic;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.adapter.GameListAdapter;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.model.GameBodyInfo;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GameListFragment extends BaseFragment {
    /**
     * Preference flag that stays true once the ten-second refetch has run, so later views skip the
     * timer.
     */
    private static final String KEY_WAIT_TEN_SECOND_DONE = "key_wait_ten_second";

    private RecyclerView mRvGameList;
    private GameListAdapter mGameListAdapter;
    /**
     * Holds the reward request so onDestroyView can unsubscribe it. It is nulled there and rebuilt
     * lazily by checkRewardIsGot.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private CountDownTimer timer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_game_list_body, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        GameBodyManager.getInstance().init();
    }

    public void refresh() {
        fetchData();
    }

    /**
     * Passes getContext() through ctx() on each call, so the manager gets null once the fragment
     * is detached.
     */
    private void fetchData() {
        GameBodyManager.getInstance().fetchGameInfo(new GameBodyManager.IGameInfoFetchListener() {
            @Override
            public Context ctx() {
                return getContext();
            }

            @Override
            public void onSuccessful(GameBodyInfo gameBodyInfo) {
                if (gameBodyInfo != null) {
                    // The adapter is refreshed even when gameList is null; only the stat event
                    // below depends on a non-null list.
                    mGameListAdapter.refresh(gameBodyInfo.gameList);

                    if (gameBodyInfo.gameList != null) {
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("event", "homepage_show");
                        eventMap.put("num", gameBodyInfo.gameList.size());
                        // Builds the "name" field as each cell's launchMode followed by ";". For
                        // example, two cells with modes 1 and 2 give "1;2;", with a trailing
                        // separator.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (GameBodyCell cell : gameBodyInfo.gameList) {
                            stringBuilder.append(cell.launchMode).append(";");
                            saveGameFights(cell);
                        }
                        eventMap.put("name", stringBuilder.toString());
                        StatRecorder.record("path_game_center", eventMap);
                    }
                }
            }

            @Override
            public void onFailed() {
                // The fetch can finish after the fragment detaches; without this check getString
                // would have no context to use.
                if (getContext() == null) {
                    return;
                }
                ToastUtil.showMessage(getContext(), getString(R.string.withdraw_coin_ranking_network_error));
            }
        });
    }

    private void saveGameFights(GameBodyCell cell) {
        //保存出题的数量
        if (cell.packageName.equals("com.game.matrix_kaola")) {
            PrefUtil.setKey("key_game_fights_kaola", cell.fightNum);
        }
    }

    private void initView(View view) {
        mRvGameList = view.findViewById(R.id.rv_game_list);
        // A span count of 2 lays the cards out two per row.
        mRvGameList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mGameListAdapter = new GameListAdapter();
        mRvGameList.setAdapter(mGameListAdapter);
        mGameListAdapter.setOnGameItemClickListener((position, cell, itemView) -> {
            if (getContext() == null) {
                return;
            }
            // Repeated taps inside ClickUtils' window are dropped entirely, including the stat
            // event below.
            if (ClickUtils.isFastClick()) {
                return;
            }
            // Status 2 and status 3 only show a toast and never launch. Any other status goes to
            // clickGame.
            switch (cell.status) {
                case 2:
                    ToastUtil.showMessage(getContext(), getString(R.string.home_game_click_coming_toast));
                    break;
                case 3:
                    ToastUtil.showMessage(getContext(), getString(R.string.home_game_click_upgrade_toast));
                    break;
                default:
                    clickGame(cell);
            }
            // Recorded for every tap that passes the two guards, whatever the status.
            StatRecorder.recordExtraEvent("path_game_center", "entry_click", "entry_click", cell.packageName);
        });
        // The timer runs only until it first finishes. If the view is destroyed earlier, the flag
        // stays false and the next view starts a fresh ten seconds.
        if (!PrefUtil.getKeyBoolean(KEY_WAIT_TEN_SECOND_DONE, false)) {
            // Counts down 10000 ms in 1000 ms ticks; only onFinish does any work.
            timer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    PrefUtil.setKey(KEY_WAIT_TEN_SECOND_DONE, true);
                    // Sets the flag first, then reloads the list once after the ten seconds.
                    fetchData();
                }
            };
            timer.start();
        }
    }

    private void clickGame(GameBodyCell gameData) {
        if (getActivity() == null) {
            return;
        }
        // Preinstalled games launch without the storage-permission check.
        if (gameData.isPreinstalled) {
            startGame(gameData);
        } else if (hasSDCardPermission()) {
            startGame(gameData);
        } else {
            SDCardPermissionDialogFragment fragment = SDCardPermissionDialogFragment.newInstance(new SDCardPermissionDialogFragment.ISDCardPermissionDialogListener() {
                @Override
                public void onPermissionGranted() {
                    // The reward is requested only on this grant path, never when the permissions
                    // were already held.
                    checkRewardIsGot();
                    startGame(gameData);
                }
            });
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, instead of throwing.
            getChildFragmentManager().beginTransaction().add(fragment, "SDCardPermissionDialogFragment").commitAllowingStateLoss();
        }
    }

    private void startGame(GameBodyCell cell) {
        // Clears any stored launch mode before GameCellUtil starts the game.
        PrefUtil.deleteKey("start_game_mode");
        GameCellUtil.onGameCellClicked(getActivity(), cell);
    }

    private boolean hasSDCardPermission() {
        // Both of the first two entries of the dialog's permission array must be granted; either
        // one missing sends the user to the dialog.
        return PermissionUtil.isPermissionGranted(SDCardPermissionDialogFragment.sdCardPermission[0])
                && PermissionUtil.isPermissionGranted(SDCardPermissionDialogFragment.sdCardPermission[1]);
    }

    private void checkRewardIsGot() {
        Map<String, Object> options = new HashMap<>();
        options.put("type", "open_sd_permission");
        // The request carries whole seconds, truncated from milliseconds.
        long time = System.currentTimeMillis() / 1000;
        String token = NetHandler.getToken();
        // onDestroyView nulls the container, so a grant that arrives after a view was destroyed
        // needs a new one.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // The request is made on an io thread and delivered on the main thread, where the toasts
        // are shown.
        mCompositeSubscription.add(NetHandler.createService(GameCenterService.class).sendCoins(token, time, options, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse<SendCoins>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showGetRewardFailedToast();
                    }

                    @Override
                    public void onNext(BaseResponse<SendCoins> baseResponse) {
                        if (baseResponse != null) {
                            // 2000 shows the congratulation text and 20001 the already-claimed
                            // text. Any other code, a null response, or an error shows the
                            // network-error toast.
                            if (baseResponse.resultCode == 2000) {
                                showGetRewardToast(true);
                            } else if (baseResponse.resultCode == 20001) {
                                showGetRewardToast(false);
                            } else {
                                showGetRewardFailedToast();
                            }
                        } else {
                            showGetRewardFailedToast();
                        }
                    }
                }));
    }

    /**
     * Uses the application context; the request is cancelled with the view, so the fragment is
     * still attached for getString.
     */
    private void showGetRewardFailedToast() {
        ToastUtil.showMessage(BaseUtil.getAppContext(), getString(R.string.withdraw_coin_ranking_network_error));
    }

    private void showGetRewardToast(boolean isFirst) {
        if (isFirst) {
            // isFirst picks between two string resources; the toast uses the application context
            // rather than the fragment's.
            ToastUtil.showMessage(BaseUtil.getAppContext(), getString(R.string.home_sd_crad_permission_congratulation));
        } else {
            ToastUtil.showMessage(BaseUtil.getAppContext(), getString(R.string.home_sd_crad_permission_already_get));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, with getActivity() passed as is.
        GameLogic.preLoadPuzzleImg(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.mCompositeSubscription != null) {
            // clear unsubscribes any pending reward request so its callbacks never run after the
            // view is gone.
            this.mCompositeSubscription.clear();
            this.mCompositeSubscription = null;
        }
        if (this.timer != null) {
            // Stops a countdown still running, so onFinish cannot fetch into a destroyed view.
            this.timer.cancel();
        }
    }
}

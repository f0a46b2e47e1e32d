/*
 * Handles taps on game-center cells and silently pre-downloads plugin game APKs. A tap checks the
 * cell's status. It then launches a preinstalled or already-installed game, installs a downloaded
 * APK through RePlugin, or hands the cell to a loading screen that downloads it. The installed
 * version is stored in preferences under "replugin_installed_" plus the package name. Both the tap
 * path and the background download read and write that key, and a stored value equal to
 * currentVersion means the plugin is ready. Launching goes through doAction, which sends two
 * built-in modes to entry dialogs and starts any other mode as a plugin activity.
 */
package com.daltedex.smartdialer.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.gamecenter.GameLogic;
import com.daltedex.module_pixelpaint.puzzle.bean.CupBean;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.gamecenter.activity.CellLoadingActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.ArcherDataUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.v6.HomePageGuideImpl;
import com.game.idiomhero.entry.GameNavigator;
import com.game.matrix_crazygame.R;
import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCellUtil
{
	public static final String TAG = "GameCellUtil";
	public static final String PLUGIN_PATH = "/plugin/";
	/**
	 * Loading-progress backgrounds, indexed by local rank minus one and read by
	 * getCellLoadingProgressBg.
	 */
	public static final int[] CELL_LOADING = {
			R.drawable.layer_game_loading_progress_portrait_1, R.drawable.layer_game_loading_progress_portrait_2,
			R.drawable.layer_game_loading_progress_portrait_3, R.drawable.layer_game_loading_progress_portrait_4,
			R.drawable.layer_game_loading_progress_portrait_5, R.drawable.layer_game_loading_progress_portrait_6,
			R.drawable.layer_game_loading_progress_portrait_7};

	/**
	 * Prefix for a per-package boolean preference, so the silent_download_start event is recorded
	 * only once per package, even across runs.
	 */
	private static final String KEY_START_DOWNLOAD = "KEY_START_DOWNLOAD";

	/**
	 * Decides how to open a tapped cell. Any status other than 1 shows the cell's reason text and
	 * does nothing else.
	 */
	public static void onGameCellClicked(Activity activity, GameBodyCell gameBodyCell)
	{
		if (gameBodyCell.status != 1)
		{
			ToastUtil.showMessage(activity, gameBodyCell.reason);
		}
		else
		{
			if (gameBodyCell.isPreinstalled)
			{
				doAction(activity, gameBodyCell);
			}
			else
			{
				String dir = TPApplication.getAppContext().getFilesDir() + PLUGIN_PATH;
				File file = new File(dir + gameBodyCell.apkName);
				TLog.i(TAG, "onGameCellClicked");
				TLog.i(TAG, "apkName = " + gameBodyCell.apkName + "  file.exists() = " + file.exists() + "  currentVersion = " + gameBodyCell.currentVersion);
				TLog.i(TAG, "replugin_installed_" + gameBodyCell.packageName + " = " + PrefUtil.getKeyInt("replugin_installed_" + gameBodyCell.packageName, 0));
				// The stored version must equal currentVersion exactly. The default 0, or an older
				// stored version, falls through to the install or download branches.
				if (PrefUtil.getKeyInt("replugin_installed_" + gameBodyCell.packageName, 0) == gameBodyCell.currentVersion)
				{
					doAction(activity, gameBodyCell);
				}
				else if (file.exists())
				{
					TLog.i(TAG, gameBodyCell.packageName + " isPluginInstalled = " + RePlugin.isPluginInstalled(gameBodyCell.packageName));
					// Both install and preload must succeed. Only then is the version stored, so
					// the next tap takes the direct-launch branch above.
					if (RePlugin.preload(RePlugin.install(dir + gameBodyCell.apkName)))
					{
						TLog.i(TAG, "RePlugin.preload = true");
						Map<String, Object> values = new HashMap<>();
						values.put("event", "apk_install_success");
						values.put("name", gameBodyCell.apkName);
						StatRecorder.record("plugin_util", values);

						PrefUtil.setKey("replugin_installed_" + gameBodyCell.packageName, gameBodyCell.currentVersion);
						doAction(activity, gameBodyCell);
					}
					else
					{
						TLog.i(TAG, "file.delete()");
						Map<String, Object> values = new HashMap<>();
						values.put("event", "apk_install_failed");
						values.put("name", gameBodyCell.apkName);
						StatRecorder.record("plugin_util", values);

						// Deleting the APK before recursing means the second call no longer finds
						// the file. It goes to the download or network-error branch, so the retry
						// happens once rather than looping.
						file.delete();
						onGameCellClicked(activity, gameBodyCell);
					}
				}
				else if (NetworkUtil.isNetworkAvailable())
				{
					// With a network available, downloading and installing is delegated to
					// CellLoadingActivity.
					CellLoadingActivity.start(gameBodyCell);
				}
				else
				{
					ToastUtil.showMessage(activity, "网络错误，请联网后重试");
				}
			}
		}
	}

	/**
	 * Launches a cell according to its launchMode. The puzzle branch returns early when offline,
	 * which also skips recordFirstStartGame at the end.
	 */
	public static void doAction(Activity activity, GameBodyCell cell)
	{
		switch (cell.launchMode)
		{
			case "puzzle":
				if (!com.daltedex.module_pixelpaint.util.NetworkUtil.isConnected(activity))
				{
					ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常，请稍后重试");
					return;
				}
				if (cell.isWithdrawCoupon)
				{
					// The dialog gets the next fight number, fightNum + 1. A coupon cell passes
					// nextCouponNum with type 2.
					GameLogic.showGameEntryDialog(activity, cell.fightNum + 1, new CupBean(cell.nextCouponNum, 2));
				}
				else
				{
					// Cash is shown when showCash is positive, otherwise coins. For example,
					// showCash 0 and nexCoins 50 give CupBean(50, false).
					GameLogic.showGameEntryDialog(activity, cell.fightNum + 1,
							new CupBean(cell.showCash > 0 ? cell.showCash : cell.nexCoins, cell.showCash > 0));
				}
				StatRecorder.recordExtraEvent("path_game_center", "entry_click", "entry_click", cell.launchMode);
				break;
			case "idiomhero":
				StatRecorder.recordExtraEvent("path_game_center", "entry_click", "entry_click", cell.launchMode);
				if (cell.isWithdrawCoupon)
				{
					GameNavigator.showCouponEntryDialog(activity, cell.fightNum + 1, cell.nextCouponNum, true);
				}
				else
				{
					GameNavigator.showGameEntryDialog(activity, cell.fightNum + 1, cell.showCash > 0 ? cell.showCash : cell.nexCoins, cell.showCash > 0);
				}
				break;
			default:
				TLog.i(TAG, "start " + cell.packageName + " " + cell.launchMode);
				ArcherDataUtil.setUserFights(cell);
				Intent intent_bg_download = new Intent();
				// Here launchMode holds an activity class name inside the plugin. setComponent
				// overrides the component set on the previous line, so the plugin's package name
				// is the one used.
				intent_bg_download.setClassName(activity, cell.launchMode);
				intent_bg_download.setComponent(new ComponentName(cell.packageName, cell.launchMode));

				boolean isSuccess = RePlugin.startActivity(activity, intent_bg_download);
				Map<String, Object> values = new HashMap<>(3);
				values.put("event", "game_center");
				values.put("game_center", cell.apkTitle);
				// Whether RePlugin started the activity is logged as 1 or 0.
				values.put("isSuccess", isSuccess ? 1 : 0);

				StatRecorder.record("path_game_center", values);
		}

		recordFirstStartGame();
	}

	/**
	 * Sets the first_enter_game flag on the first launch. Later calls find it true and leave it
	 * alone.
	 */
	private static void recordFirstStartGame()
	{
		boolean keyBoolean = PrefUtil.getKeyBoolean("first_enter_game", false);
		if (!keyBoolean)
		{
			PrefUtil.setKey("first_enter_game", true);
		}
	}

	/**
	 * localRank is 1-based, so rank 3 picks CELL_LOADING[2]. Rank 8 or higher is past the seven
	 * entries and falls back to the first drawable.
	 */
	public static Drawable getCellLoadingProgressBg(int localRank)
	{
		if (CELL_LOADING.length > (localRank - 1))
		{
			return TPApplication.getAppContext().getResources().getDrawable(CELL_LOADING[localRank - 1]);
		}
		else
		{
			return TPApplication.getAppContext().getResources().getDrawable(R.drawable.layer_game_loading_progress_portrait_1);
		}
	}

	/**
	 * Queues a silent download for each non-preinstalled cell that is not yet present, installed
	 * or queued, and installs each APK as it finishes.
	 */
	public static void startDownloadBackground()
	{
		String dir = TPApplication.getAppContext().getFilesDir() + PLUGIN_PATH;
		File file = new File(dir);
		if (!file.exists())
		{
			// Ensures the plugin directory exists before any download or install refers to it.
			file.mkdir();
		}

		List<GameBodyCell> cells = GameBodyManager.getInstance().getGameBodyCells();
		if (cells == null)
		{
			return;
		}

		for(int i=0; i<cells.size(); i++)
		{
			GameBodyCell gameBodyCell = cells.get(i);
			if (!gameBodyCell.isPreinstalled)
			{
				String default_cdir = DownloadManager.getInstance().getDefaultDirectory();
				String savePath = default_cdir + gameBodyCell.apkName;

				// Skips a cell if its APK already sits in the download directory, its current
				// version is recorded as installed, or its URL is already queued. This keeps
				// repeated calls from enqueueing duplicates.
				if (!new File(savePath).exists() && PrefUtil.getKeyInt("replugin_installed_" + gameBodyCell.packageName, 0) != gameBodyCell.currentVersion
						&& !DownloadManager.getInstance().containsUrls(gameBodyCell.apkUrl))
				{
					if (!PrefUtil.getKeyBoolean(KEY_START_DOWNLOAD + gameBodyCell.packageName, false)) {
                        PrefUtil.setKey(KEY_START_DOWNLOAD + gameBodyCell.packageName, true);
                        Map<String, Object> values = new HashMap<>();
                        values.put("event", "silent_download_start");
                        values.put("game", gameBodyCell.packageName);
						// Groups cells in fours: indices 0 to 3 give sequence 1, and index 5 gives
						// 2.
						values.put("sequence", i / 4 + 1);
						values.put("step", HomePageGuideImpl.getNewUserGuideStep());
						StatRecorder.record("path_game_center", values);
					}

					TLog.i(TAG, "startDownloadBackground");
					TLog.i(TAG, "apkName = " + gameBodyCell.apkName + "  file.exists() = " + file.exists() + "  currentVersion = " + gameBodyCell.currentVersion);

					// The anonymous listener needs an effectively final copy of the loop index to
					// report the same sequence on finish.
					int finalI = i;
					DownloadManager.getInstance().add(gameBodyCell.apkUrl, default_cdir, gameBodyCell.apkName,
							new DownloadListener() {
								@Override
								public void onFinished() {
									Map<String, Object> values = new HashMap<>();
									values.put("event", "silent_download_finish");
									values.put("game", gameBodyCell.packageName);
									values.put("sequence", finalI / 4 + 1);
									values.put("step", HomePageGuideImpl.getNewUserGuideStep());
									StatRecorder.record("path_game_center", values);

									TLog.i(TAG, "download : " + gameBodyCell.apkName + " finished");

									// A successful install stores currentVersion, so a later tap
									// launches the game directly. A failure is only recorded as an
									// event.
									if (RePlugin.preload(RePlugin.install(dir + gameBodyCell.apkName))) {
										TLog.i(TAG, "RePlugin.preload = true");

										Map<String, Object> value = new HashMap<>();
										value.put("event", "apk_install_success");
										value.put("name", gameBodyCell.apkName);
										StatRecorder.record("plugin_util", value);

										PrefUtil.setKey("replugin_installed_" + gameBodyCell.packageName, gameBodyCell.currentVersion);
									} else {
										Map<String, Object> value = new HashMap<>();
										value.put("event", "apk_install_failed");
										value.put("name", gameBodyCell.apkName);
										StatRecorder.record("plugin_util", value);
									}
								}

								@Override
								public void onProgress(float percent, long downloadedSize) {

								}

								@Override
								public void onPause() {
									TLog.i(TAG, "download : " + gameBodyCell.apkName + " onPause");
								}

								@Override
								public void onCancel() {
									TLog.i(TAG, "download : " + gameBodyCell.apkName + " onCancel");
								}
							}, true);
				}
			}
		}
	}
}

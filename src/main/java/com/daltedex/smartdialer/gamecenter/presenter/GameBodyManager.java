/*
 * Keeps one process-wide game-center configuration, fetched from the server, and applies it.
 * fetchGameInfo sends the request on an IO thread and handles the reply on the main thread. A
 * valid reply is stored, then parseGameInfo registers diversions, reward and popup sources and may
 * start copying bundled plugin assets. After that the listener gets the result, and a one-time
 * background download is scheduled. The getters return the last stored configuration, or null
 * before any successful fetch.
 */
package com.daltedex.smartdialer.gamecenter.presenter;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;

import com.cloud.basic.util.NetworkStateUtil;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.download.DownloadManager;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.model.GameBodyInfo;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GameBodyManager {
    private static final String TAG = "GameBodyManager";

    private static GameBodyManager sInst;

    public static final String API_VERSION_GAME_LIST = "ez_param";
    private static final String PREINSTALL_KEY = "preinstall1";
    private static final int PREINSTALL_VERSION = 1;

    private GameBodyInfo mGameBodyInfo;
    private boolean isDownloaded;


    /**
     * Created lazily; the method is synchronized so concurrent first calls still produce a single
     * instance.
     */
    public static synchronized GameBodyManager getInstance(){
        if (sInst==null) {
            sInst = new GameBodyManager();
        }
        return sInst;
    }

    private void readFromAssets(){

        try {
            String in = getString(TPApplication.getAppContext().getAssets().open("body_config.json"));
            mGameBodyInfo = new Gson().fromJson(in, GameBodyInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 将输入流转化为 String 型
     */
    private String getString(InputStream is){
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer("");
        String temp = "";
        try {
            // Each line gets a "\n" appended, so non-empty output always ends with a newline even
            // if the source did not, and an empty stream yields "".
            while( (temp= br.readLine()) !=null){
                sb.append(temp).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * If ctx() returns null, fetchGameInfo returns without calling onSuccessful or onFailed.
     */
    public interface IGameInfoFetchListener{
        public void onSuccessful(GameBodyInfo gameBodyInfo);
        public void onFailed();
        Context ctx();
    }

    public void fetchGameInfo(final IGameInfoFetchListener gameInfoFetchListener){
        // When the ad gate is closed the method also returns silently, so callers must not wait
        // for a callback.
        if(!AdGateUtil.isAdOpen() || gameInfoFetchListener.ctx() == null)
            return;
        // The request runs on the IO scheduler and the reply is observed on the main thread, so
        // the field writes and listener calls below happen there.
        NetHandler.createService(GameCenterService.class)
                .queryGameListConfig(AccountUtil.getAuthToken(), API_VERSION_GAME_LIST,"v2")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse<GameBodyInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        gameInfoFetchListener.onFailed();
                    }


                    @Override
                    public void onNext(BaseResponse<GameBodyInfo> gameInfoBaseResponse) {
                        // Only resultCode 2000 with a non-null result and gameList counts as
                        // success. Any other reply reports failure and leaves the previously
                        // stored mGameBodyInfo unchanged.
                        if (gameInfoBaseResponse == null ||gameInfoBaseResponse.resultCode != 2000 ||
                                gameInfoBaseResponse.result == null || gameInfoBaseResponse.result.gameList == null) {
                            gameInfoFetchListener.onFailed();
                            return;
                        }

                        // The field must be stored before parseGameInfo, because the register
                        // methods read it. The listener is notified after registration, and the
                        // download is scheduled last.
                        mGameBodyInfo = gameInfoBaseResponse.result;
                        parseGameInfo();
                        gameInfoFetchListener.onSuccessful(gameInfoBaseResponse.result);
                        downloadBackground();

                    }
                });

    }

    private void downloadBackground() {
        // With no network or no storage permission nothing is scheduled and isDownloaded stays
        // false, so a later successful fetch can try again.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            return;
        }
        if (!PermissionUtil.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }

            //延迟 5 秒后台下载素材，只下载一次
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked inside the delayed task, so overlapping fetches each
                    // schedule a task but only the first to run starts the download. The flag is
                    // never cleared.
                    if (!isDownloaded) {
                        GameCellUtil.startDownloadBackground();
                        isDownloaded = true;
                    }
                }
            }, 5000);

    }

    private void parseGameInfo(){
        if (mGameBodyInfo!=null) {
            registerEz();
            registerReward();
            registerFullscreen();
            copyPreInstall();
        }
    }


    private void registerEz(){
        EzalterClient.getInstance().triggerDiversion(mGameBodyInfo.ezdivs);
    }

    private void registerReward(){
        // One incentive source is created per id in rewardTus; an empty list creates none.
        for (int source : mGameBodyInfo.rewardTus) {
            bbase.carrack().getMediationManager().createIncentiveSource(source);
        }
    }

    private void registerFullscreen(){
        for (int source : mGameBodyInfo.fullscreenTus) {
            bbase.carrack().getMediationManager().createPopupSource(source);
        }
    }

    public void init(){

    }

    /**
     * Returns null, not an empty list, until a fetch has succeeded.
     */
    public List<GameBodyCell> getGameBodyCells(){
        if (mGameBodyInfo!=null) {
            return mGameBodyInfo.gameList;
        }
        return null;
    }

    public GameBodyInfo getGameBodyInfo() {
        return mGameBodyInfo;
    }

    private void copyPreInstall() {
        // Copying runs only when the preinstall preference is true (its default is false) and
        // read-storage permission is granted.
        if (!PrefUtil.getKeyBoolean(PREINSTALL_KEY, false)
                || !PermissionUtil.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE))
            return;
        // Asset I/O runs on a new thread so the main-thread caller is not blocked; each call
        // starts another thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetManager am = TPApplication.getAppContext().getAssets();
                String out = DownloadManager.getInstance().getDefaultDirectory() + "/";
                File file = new File(out);
                if (!file.exists()) {
                    file.mkdir();
                }
                try {
                    // Every entry name under the assets "plugin" folder is copied to the same name
                    // in the download directory, replacing any existing file's contents.
                    String[] files = am.list("plugin");
                    if (files != null && files.length > 0) {
                        for (String file_name : files) {
                            String in = "plugin" + File.separator + file_name;
                            String outPath = out + File.separator + file_name;
                            copy(am, in, outPath);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Creates the target if missing, then FileOutputStream truncates it and the asset is streamed
     * in 1024-byte chunks.
     */
    public void copy(AssetManager am, String file, String outPath) throws Exception {
        File out = new File(outPath);

        if (!out.exists()) {
            out.createNewFile();
        }
        InputStream is = am.open(file);
        FileOutputStream fos = new FileOutputStream(out);
        // 使用byte数组进行拷贝
        byte[] buf = new byte[1024];
        int i = 0;
        // Exactly i bytes are written each pass because the last read may fill only part of the
        // buffer. For example, a 2500-byte asset is written as 1024, 1024, then 452 bytes.
        while ((i = is.read(buf, 0, buf.length)) != -1) {
            fos.write(buf, 0, i);
        }
        is.close();
        fos.close();
    }
}

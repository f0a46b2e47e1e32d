package com.daltedex.business.anticheat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpClient;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.NetworkUtils;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;
import com.game.matrix_crazygame.StringDecoder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.eldedor.android.resource.ui.core.PayloadEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

class AntiCheatProcessor {

    private static final String CONTENT_TYPE_JSON = StringDecoder.decode("");
    private static final String SERVER_API = StringDecoder.decode("");
    private static final String PATH_ANTICHEAT = StringDecoder.decode("");

    private static final int WHAT_UPLOAD = 1;
    private static final int WHAT_SAVE = 2;

    private static final long CHECK_PERIOD = 30 * 1000;

    private static final int MAX_SEND_COUNT_NOT_WIFI = 6;
    private static final int MAX_SEND_COUNT_ONE_DAY = 40;
    private static final int SINGLE_MAXIMUM_UPLOAD_FILE_COUNT = 100;
    private static final int SINGLE_MAXIMUM_UPLOAD_FILE_SIZE = 1024 * 1024;

    private Timer mTimer;

    private int sendCount = 0;

    private HandlerThread mHandlerThread;
    private WorkingHandler mWorkingHandler;

    private Gson mGson;

    AntiCheatProcessor() {
        mHandlerThread = new HandlerThread(StringDecoder.decode(""));
        mHandlerThread.start();
        mWorkingHandler = new WorkingHandler(mHandlerThread.getLooper());
        mGson = new GsonBuilder().disableHtmlEscaping().create();

        startTimerCheck();
    }

    private void startTimerCheck() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mWorkingHandler.sendEmptyMessage(WHAT_UPLOAD);
                }
            }, CHECK_PERIOD, CHECK_PERIOD);
        }
    }

    private void stopTimerCheck() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void quit() {
        mHandlerThread.quit();
    }

    public void saveData(UploadInfo uploadInfo) {
        if (null == uploadInfo || null == uploadInfo.mes || null == uploadInfo.mes.get(0)) {
            return;
        }
        Message msg = mWorkingHandler.obtainMessage(WHAT_SAVE, uploadInfo);
        mWorkingHandler.sendMessage(msg);
        if (bbase.isDebug()) Log.i(StringDecoder.decode(""), StringDecoder.decode("") + uploadInfo);
    }

    class WorkingHandler extends Handler {

        WorkingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case WHAT_UPLOAD:
                        if (canUpload()) {
                            prepareUpload();
                        }
                        AntiCheatHelper.get().resetMoveState();
                        break;
                    case WHAT_SAVE:
                        UploadInfo uploadInfo = (UploadInfo) msg.obj;
                        saveToFile(uploadInfo);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean upload(ArrayList<UploadInfo> uploadInfos) {
        if (null == uploadInfos || uploadInfos.isEmpty()) {
            return false;
        }
        ArrayList<UploadInfo> subItems = new ArrayList<>(uploadInfos);
        uploadInfos.removeAll(subItems);
        OkHttpClient client = HttpClient.getInstance().getClient();

        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(""), subItems);
        data.put(StringDecoder.decode(""), String.valueOf(Utils.getTrueScreenWidth(bbase.app())));
        data.put(StringDecoder.decode(""), String.valueOf(Utils.getTrueScreenHeight(bbase.app())));
        data.put(StringDecoder.decode(""), AntiCheatHelper.get().isMoveInSection() ? StringDecoder.decode("") : StringDecoder.decode(""));
        data.put(StringDecoder.decode(""), AntiCheatHelper.getProxy());
        data.put(StringDecoder.decode(""), String.valueOf(AntiCheatHelper.getLinkDownstreamBandwidthKbps()));
        data.put(StringDecoder.decode(""), StringDecoder.decode(""));
        data.put(StringDecoder.decode(""), String.valueOf(Utils.getVersionCode(bbase.app())));
        String dk;
        try {
            dk = PayloadEncoder.encode(mGson.toJson(data));
        } catch (Exception e) {
            dk = null;
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(dk)) {
            data = new HashMap<>();
            data.put(StringDecoder.decode(""), dk);
            data.put(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        Map<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode(""), mGson.toJson(data));

        RequestBody body = RequestBody.create(MediaType.parse(CONTENT_TYPE_JSON), mGson.toJson(map));

        String api = StringDecoder.decode("") + DavinciHelper.getDomain() + SERVER_API;
        Request.Builder builder = new Request.Builder().url(api).post(body);
        String token = bbase.getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader(StringDecoder.decode(""), StringDecoder.decode("") + token);
        }
        Call call = client.newCall(builder.build());
        try {
            Response response = call.execute();
            sendCount++;
            ResponseBody responseBody = response.body();
            if (response.code() == 200 && responseBody != null) {
                String body_str = responseBody.string();
                JSONObject json = new JSONObject(body_str);
                int resultCode = json.getInt(StringDecoder.decode(""));
                if (resultCode == 0) {
                    return true;
                } else {
                    onUploadFailed(StringDecoder.decode("") + resultCode);
                }
            } else {
                onUploadFailed(StringDecoder.decode("") + response.code());
            }
        } catch (IOException e) {
            onUploadFailed(StringDecoder.decode(""));
            e.printStackTrace();
        } catch (JSONException e) {
            onUploadFailed(StringDecoder.decode(""));
            e.printStackTrace();
        } catch (Exception e) {
            onUploadFailed(StringDecoder.decode(""));
            e.printStackTrace();
        }
        return false;
    }

    private void onUploadFailed(String msg) {
        if (bbase.isDebug()) {
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + msg);
        }
    }

    public void resetSendCount() {
        sendCount = 0;
    }

    private void prepareUpload() {
        File file = getFolder(bbase.app());
        File[] files = file.listFiles();
        if (null == files || 0 == files.length) {
            return;
        }
        ArrayList<File> subItems = new ArrayList<>();
        bbase.log(StringDecoder.decode(""), StringDecoder.decode("") + files.length);
        for (File f : files) {
            subItems.add(f);
            if (isReachedThreshold(subItems)) {
                subItems.remove(f);
                bbase.log(StringDecoder.decode(""), StringDecoder.decode("") + subItems.size());
                generateAndUpload(subItems);
                subItems = new ArrayList<>();
                subItems.add(f);
            }
        }
        bbase.log(StringDecoder.decode(""), StringDecoder.decode("") + subItems.size());
        generateAndUpload(subItems);
    }

    private boolean isReachedThreshold(ArrayList<File> list) {
        if (null == list || list.isEmpty()) {
            return false;
        }
        boolean ret = false;
        boolean countLimit = list.size() > SINGLE_MAXIMUM_UPLOAD_FILE_COUNT;

        long total = 0;
        for (File f : list) {
            total += f.length();
        }
        boolean sizeLimit = total > SINGLE_MAXIMUM_UPLOAD_FILE_SIZE;

        if (countLimit || sizeLimit) {
            ret = true;
        }
        return ret;
    }

    private boolean canUpload() {
        return !checkUploadCountExceeding() && (sendCount < MAX_SEND_COUNT_NOT_WIFI || NetworkUtils.isWifi(bbase.app()));
    }

    private boolean checkUploadCountExceeding() {
        long lastSendMillSecond = SharePreUtils.getInstance().getLong(StringDecoder.decode(""), 0);
        if (DateUtils.isToday(lastSendMillSecond)) {
            int count = SharePreUtils.getInstance().getInt(StringDecoder.decode(""), 0);
            bbase.log(StringDecoder.decode(""), StringDecoder.decode("") + count);
            return count >= MAX_SEND_COUNT_ONE_DAY;
        } else {
            SharePreUtils.getInstance().putInt(StringDecoder.decode(""), 0);
            return false;
        }
    }

    private void saveToFile(UploadInfo uploadInfo) {
        if (checkUploadCountExceeding()) {
            return;
        }

        checkCacheFileSize();

        ObjectOutputStream o = null;
        try {
            o = new ObjectOutputStream(new FileOutputStream(getSaveFile(getFolder(bbase.app()))));
            o.writeObject(uploadInfo);
            o.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (o != null) {
                try {
                    o.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private synchronized void checkCacheFileSize() {
        File folder = getFolder(bbase.app());
        File[] files = folder.listFiles();
        if (files.length > 5000) {
            bbase.usage().record(StringDecoder.decode(""), files.length);
            Arrays.sort(files);
            for (int i = 0; i < 1000; i++) {
                try {
                    files[i].delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void generateAndUpload(ArrayList<File> files) {
        ArrayList<UploadInfo> uploadInfos = new ArrayList<>();
        for (File f : files) {
            ObjectInputStream oi = null;
            try {
                oi = new ObjectInputStream(new FileInputStream(f));
                UploadInfo i = (UploadInfo) oi.readObject();
                uploadInfos.add(i);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (oi != null) {
                    try {
                        oi.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        boolean ret = upload(uploadInfos);
        if (ret) {
            recordUploadCount();
            for (File f : files) {
                try {
                    f.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void recordUploadCount() {
        long currentTime = System.currentTimeMillis();
        SharePreUtils.getInstance().putLong(StringDecoder.decode(""), currentTime);
        int count = SharePreUtils.getInstance().getInt(StringDecoder.decode(""), 0) + 1;
        SharePreUtils.getInstance().putInt(StringDecoder.decode(""), count);
    }

    private File getSaveFile(File file) {
        long MillSecond = System.currentTimeMillis();
        File f;
        while (true) {
            f = new File(file, String.valueOf(MillSecond--));
            if (!f.exists()) {
                return f;
            }
        }
    }

    private File getFolder(Context context) {
        File file = new File(context.getFilesDir(), PATH_ANTICHEAT);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
}

/*
 * Drains the pending page records from EdenActive and posts them, with the token, as one JSON
 * batch to the upload URL, blocking the calling thread. A failed response or any exception puts
 * the batch back at the front of the pending list, so the order is kept for the next try. The
 * method is synchronized on the single instance, so calls run one at a time.
 */
package com.daltedex.eden;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.dialer.base.baseutil.net.SharedOkHttpConnectPool;
import com.game.matrix_crazygame.server.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the page activity records (EdenActive) to the Eden server, from the caller's background
 * thread; records that could not be sent wait for the next check.
 */
public class UploadInBack {
    private static final String TAG = "UploadInBack";
    private static final String UPLOAD_URL = "https://eden.example/eden/v1/active";
    private static final UploadInBack sInstance = new UploadInBack();
    /**
     * Reuses the app's connection pool, allows 20 seconds each to connect and to read, and passes
     * every request through the interceptor from LocalServer.redirect().
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectionPool(SharedOkHttpConnectPool.getInst())
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(LocalServer.redirect())
            .build();

    public static UploadInBack getInstance() {
        return sInstance;
    }

    /** Uploads the waiting records when there is a token; force sends even an empty batch. */
    public synchronized void checkAndUpload(String token, boolean force) {
        // Without a token nothing is drained, so the records stay pending.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        List<String[]> records = EdenActive.takePending();
        // With force set, an empty records array is still posted.
        if (records.isEmpty() && !force) {
            return;
        }
        try {
            JSONArray list = new JSONArray();
            for (String[] record : records) {
                // record[1] holds the milliseconds as text and is parsed back to a number. A parse
                // failure drops to the catch, which restores the whole batch.
                list.put(new JSONObject().put("page", record[0]).put("time", Long.parseLong(record[1])));
            }
            JSONObject body = new JSONObject().put("token", token).put("records", list);
            Request request = new Request.Builder().url(UPLOAD_URL)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                    .build();
            // try-with-resources closes the response, which frees its connection back to the pool.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    EdenActive.restore(records);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed: " + e);
            EdenActive.restore(records);
        }
    }
}

/*
 * Each record is copied, queued in a capped list and passed to the assist right away. send()
 * snapshots the queue and posts it as JSON. On success it removes only the snapshot's records, so
 * records made meanwhile wait for the next send. Before initialize, or with a null assist, records
 * still queue but send() does nothing.
 */
package com.daltedex.usage;

import android.util.Log;

import com.daltedex.dialer.base.baseutil.net.SharedOkHttpConnectPool;
import com.game.matrix_crazygame.server.LocalServer;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The usage SDK's recorder: keeps each record (type, path, values) in a pending queue and hands it
 * to the assist's afterRecord; send() uploads the pending records to the assist's usage server.
 */
public final class UsageRecorder {
    private static final String TAG = "UsageRecorder";
    /**
     * Once the queue is full, each new record drops the oldest, so the 1001st record removes the
     * first.
     */
    private static final int MAX_PENDING = 1000;

    public static final class Record {
        public final String type;
        public final String path;
        public final Map<String, Object> values;
        public final long time;

        Record(String type, String path, Map<String, Object> values) {
            this.type = type;
            this.path = path;
            this.values = values;
            // Stamped when recorded, not when sent.
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return type + ":" + path + " " + values;
        }
    }

    private static String sUsageType;
    private static AbsUsageAssist sAssist;
    /** The usage server's client, built once with the assist's timeouts. */
    private static OkHttpClient sClient;
    private static final List<Record> sPending = new ArrayList<>();

    private UsageRecorder() {
    }

    public static void initialize(String usageType, AbsUsageAssist assist) {
        sUsageType = usageType;
        sAssist = assist;
        // Timeouts come from the assist, in milliseconds. A null assist leaves no client.
        sClient = assist == null ? null : new OkHttpClient.Builder().connectionPool(SharedOkHttpConnectPool.getInst())
                .addInterceptor(LocalServer.redirect())
                .connectTimeout(assist.getUrlConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(assist.getUrlReadTimeout(), TimeUnit.MILLISECONDS).build();
    }

    public static void record(String path, Map<String, ?> values) {
        // Copied so that later changes to the caller's map can't alter the queued record;
        // LinkedHashMap keeps the key order for the log and the JSON. Null values give an empty
        // map.
        Map<String, Object> copy = new LinkedHashMap<>();
        if (values != null) {
            copy.putAll(values);
        }
        Record record = new Record(sUsageType, path, copy);
        synchronized (sPending) {
            if (sPending.size() >= MAX_PENDING) {
                sPending.remove(0);
            }
            sPending.add(record);
        }
        if (sAssist != null) {
            if (sAssist.isDebugMode()) {
                Log.d(TAG, record.toString());
            }
            // A second copy, so the assist can't change the queued record's values.
            sAssist.afterRecord(sUsageType, path, new HashMap<>(copy));
        }
    }

    /** Uploads the pending records with the assist's token; they leave the queue once the server took them. */
    public static void send() {
        final AbsUsageAssist assist = sAssist;
        final OkHttpClient client = sClient;
        final List<Record> batch;
        synchronized (sPending) {
            if (assist == null || client == null || sPending.isEmpty()) {
                return;
            }
            // The snapshot is taken under the lock; serialization and the network call run without
            // it.
            batch = new ArrayList<>(sPending);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("token", assist.getToken());
        // Gson writes each Record's public fields: type, path, values and time.
        body.put("records", batch);
        Request request = new Request.Builder()
                .url("https://" + assist.getServerAddress() + "/statistic/usage")
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "send failed, the records stay pending: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.isSuccessful()) {
                    synchronized (sPending) {
                        // Record doesn't override equals, so removeAll matches by identity. Only
                        // the sent instances leave the queue, and any the cap already dropped are
                        // simply not found.
                        sPending.removeAll(batch);
                    }
                }
            }
        });
    }
}

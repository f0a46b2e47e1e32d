package com.daltedex.smartdialer.utils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.SharedOkHttpConnectPool;
import com.game.matrix_crazygame.server.LocalServer;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Puts a file at its URL in the object storage (HTTP PUT); blocking. */
public class UploadAliyunUtil {
    private static final String TAG = "UploadAliyunUtil";
    /**
     * One shared client for all uploads reuses the app's connection pool, and every request passes
     * through LocalServer.redirect().
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectionPool(SharedOkHttpConnectPool.getInst()).addInterceptor(LocalServer.redirect()).build();

    /** The HTTP status of the upload (200 when stored), or -1 when the file or the connection failed. */
    public static int upload(File file, String url) {
        // A missing file or a directory returns -1 without sending a request.
        if (file == null || !file.isFile()) {
            return -1;
        }
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        // Any status, errors included, is returned as is; try-with-resources closes the response.
        try (Response response = sClient.newCall(request).execute()) {
            return response.code();
        } catch (IOException e) {
            TLog.e(TAG, "upload failed: " + e);
            return -1;
        }
    }
}

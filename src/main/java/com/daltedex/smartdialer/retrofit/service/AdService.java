/*
 * Declares Retrofit GET endpoints for ad timing and ad module status. Each returns an RxJava
 * Observable of a BaseResponse wrapper whose payload Gson decodes, and every argument is sent as a
 * query parameter.
 */
package com.daltedex.smartdialer.retrofit.service;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.FateModuleStatusModel;
import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AdService {

    @GET("/yellowpage_v3/matrix_general/get_ots_time_config")
    Observable<BaseResponse<JsonObject>> getAdDuration(@Query("_token") String token);

    /**
     * Any null argument is left out of the query string rather than sent empty.
     */
    @GET("/yellowpage_v3/matrix_fate/module_show_status/get")
    Observable<BaseResponse<FateModuleStatusModel>> getAdStatus(
            @Query("auto_ad") String auto_ad,
            @Query("app_version") String app_version,
            @Query("channel_code") String channel_code,
            @Query("event_name") String event_name,
            @Query("app_name") String app_name);
}

/*
 * Declares one Retrofit GET for the watch-video strategy, sending the auth token and an API
 * version as query parameters and returning a BaseResponse-wrapped Observable.
 */
package com.daltedex.module_pixelpaint.net.retrofit;

import com.daltedex.module_pixelpaint.bean.WatchVideoStrategy;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The module's game-center calls made through the app's NetHandler.
 */
public interface GameCenterService {
    @GET("/yellowpage_v3/matrix_general/crazy_vegas/watch_video_strategy")
    Observable<BaseResponse<WatchVideoStrategy>> getWatchVideoStrategy(@Query("_token") String token, @Query("api_version") String version);
}

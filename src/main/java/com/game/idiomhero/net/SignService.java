/*
 * Retrofit interface that maps the game server's endpoints to RxJava 1 Observables of ApiResponse,
 * typed by their data. @Query arguments go into the URL, where SignInterceptor reads them for
 * signing, and @Body maps go out as the request body. A request is sent only when its Observable
 * is subscribed. Among these paths, get_game_info, user_profile, get_reward_info and prize_list
 * are not in SignInterceptor's signed set.
 */
package com.game.idiomhero.net;

import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.game.idiomhero.model.AnswerCoinInfo;
import com.game.idiomhero.model.AwardChipsInfo;
import com.game.idiomhero.model.ChipInfo2;
import com.game.idiomhero.model.CouponResult;
import com.game.idiomhero.model.PrizeListInfo;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SignService {

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/get_game_info")
    Observable<ApiResponse<ChipInfo2>> getGameInfo(@Query("_token") String token, @Query("game_type") String type);

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/user_profile")
    Observable<ApiResponse<UserProfile>> refreshCoinInfo(@Query("_token") String token, @Query("api_version") String version);

    /**
     * passLevel and passLevelNotReward post to the same finish_fight path and differ only in
     * whether the reply's data decodes as ChipInfo2 or CouponResult.
     */
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/finish_fight")
    Observable<ApiResponse<ChipInfo2>> passLevel(@Query("_token") String token, @Query("_ts") long ts, @Query("api_version") String version, @Body Map<String, Object> map);

    @POST("/yellowpage_v3/matrix_general/crazy_vegas/finish_fight")
    Observable<ApiResponse<CouponResult>> passLevelNotReward(@Query("_token") String token, @Query("_ts") long ts, @Query("api_version") String version, @Body Map<String, Object> map);

    /**
     * api_version is an int here, while every other endpoint that has it takes a string.
     */
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/award_chips")
    Observable<ApiResponse<AwardChipsInfo>> awardChips(@Query("_token") String token, @Query("_ts") long ts, @Query("api_version") int version, @Body Map<String, Object> map);

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/get_reward_info")
    Observable<ApiResponse<AnswerCoinInfo>> getShowCoinInfo(@Query("_token") String token, @Query("reward_type") String type, @Query("api_version") String version);

    @GET("/yellowpage_v3/matrix_general/idiom_master/benefit/prize_list")
    Observable<ApiResponse<PrizeListInfo>> queryPrizeList(@Query("_token") String token);

    /**
     * Unlike sendCoins below, this takes no _ts, so any signing of this path uses a timestamp that
     * SignInterceptor generates.
     */
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/send_user_coins")
    Observable<ApiResponse<SendCoins>> sendUserCoins(@Query("_token") String token, @Query("api_version") String version, @Body Map<String, Object> map);

    @POST("/yellowpage_v3/matrix_general/crazy_vegas/send_coins")
    Observable<ApiResponse<SendCoins>> sendCoins(@Query("_token") String token, @Query("_ts") long ts, @Body Map<String, Object> map, @Query("api_version") String version);



    /*分享赢金币对战需要参数mission tag，表分是第几关的奖励*/
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/get_user_fight_reward")
    Observable<ApiResponse<ChipInfo2>> getUserFightReward(@Query("_token") String token, @Query("_ts") long ts, @Body Map<String, Object> map, @Query("api_version") String version);

    @POST("/yellowpage_v3/matrix_general/crazy_vegas/get_fight_reward")
    Observable<ApiResponse<ChipInfo2>> passGameReward(@Query("_token") String token, @Query("_ts") long ts, @Body Map<String, Object> map, @Query("api_version") String version);

    /**
     * Takes only the token and a timestamp, with no body or api_version.
     */
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/get_double_reward")
    Observable<ApiResponse<ChipInfo2>> doubleRewardCups(@Query("_token") String token, @Query("_ts") long ts);
}

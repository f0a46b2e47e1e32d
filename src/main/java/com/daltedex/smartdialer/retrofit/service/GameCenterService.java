/*
 * Declares the game-center HTTP API for Retrofit: string constants name the shared query
 * parameters and endpoint paths, and each method maps one request to a path, an HTTP method and a
 * set of query or body arguments. Most methods return an RxJava Observable of a BaseResponse
 * wrapper, so nothing is sent until something subscribes. modifyUserInfoSync instead returns a
 * Call, which the caller executes or enqueues itself. The token travels as the _token query
 * parameter on every call except queryServerTime. POST bodies are Map objects that the Gson
 * converter writes as JSON. Some constants are used in annotations, while other methods repeat the
 * same path as a literal.
 */
package com.daltedex.smartdialer.retrofit.service;

import com.daltedex.smartdialer.gamecenter.model.AssetDetails;
import com.daltedex.smartdialer.gamecenter.model.GameBodyInfo;
import com.daltedex.smartdialer.gamecenter.model.HomeBoxInfo;
import com.daltedex.smartdialer.gamecenter.model.HomeRedpacketBoombInfo;
import com.daltedex.smartdialer.gamecenter.model.OfflineRewardConfigBean;
import com.daltedex.smartdialer.gamecenter.model.PrizeHistory;
import com.daltedex.smartdialer.gamecenter.model.PrizeListWrapper;
import com.daltedex.smartdialer.gamecenter.model.RankingData;
import com.daltedex.smartdialer.gamecenter.model.RewardNotiList;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.gamecenter.model.WheelPanItem;
import com.daltedex.smartdialer.gamecenter.model.WheelPanList;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninReward;
import com.daltedex.smartdialer.guesssong.ChallengeBean;
import com.daltedex.smartdialer.guesssong.ShowRingModel;
import com.daltedex.smartdialer.model.net.ChipInfo;
import com.daltedex.smartdialer.model.net.GameListInfo;
import com.daltedex.smartdialer.model.net.HomeActivityInfo;
import com.daltedex.smartdialer.model.net.RedeemPrizeInfo;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.game.baseutil.withdraw.model.UpgradeRewardData;
import com.game.baseutil.withdraw.model.WithdrawCoinRankingInfoBean;
import com.game.idiomhero.model.AwardChipsInfo;
import com.game.idiomhero.model.ChipInfo2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface GameCenterService {

    String PARAM_TOKEN = "_token";
    String PARAM_API_VERSION = "api_version";
    String PARAM_TS = "_ts";
    String PARAM_GAME_TYPE = "game_type";

    String PATH_GET_ENCRYPT_UID = "/yellowpage_v3/matrix_general/get_encrypt_uid";
    String PATH_GET_MATCHED_RES = "/yellowpage_v3/matrix_general/get_matched_res";

    String PATH_AWARD_CHIPS = "/yellowpage_v3/matrix_general/crazy_vegas/award_chips";
    String PATH_CHIP_INFO = "/yellowpage_v3/matrix_general/crazy_vegas/next_chip_info";
    String PATH_GET_USER_PROFILE = "/yellowpage_v3/matrix_general/crazy_vegas/user_profile";
    /**
     * Same path as PATH_GET_USER_PROFILE; only the HTTP method tells the GET and POST requests on
     * that path apart.
     */
    String PATH_MODIFY_USER_INFO = "/yellowpage_v3/matrix_general/crazy_vegas/user_profile";
    String PATH_USER_RANK = "/yellowpage_v3/matrix_general/crazy_vegas/user_rank";
    String PATH_SEND_COINS = "/yellowpage_v3/matrix_general/crazy_vegas/send_coins";
    String PATH_SEND_USER_COINS = "/yellowpage_v3/matrix_general/crazy_vegas/send_user_coins";
    String PATH_GET_PROPERTY_HISTORY = "/yellowpage_v3/matrix_general/crazy_vegas/get_property_history";
    String PATH_SIGNIN = "/yellowpage_v3/matrix_general/crazy_vegas/signin";
    String PATH_FINISH_FIGHT = "/yellowpage_v3/matrix_general/crazy_vegas/finish_fight";
    String PATH_GAME_LIST = "/yellowpage_v3/matrix_general/crazy_vegas/game_list";
    String PATH_GAME_LIST_CONFIG = "/yellowpage_v3/matrix_general/crazy_vegas/game_list_config";
    String PATH_UPLOAD_FIGHT = "/yellowpage_v3/matrix_general/crazy_vegas/upload_fight";
    String PATH_GET_SIGNIN_INFO = "/yellowpage_v3/matrix_general/crazy_vegas/get_signin_info";
    String PATH_REDEEM_PRIZE = "/yellowpage_v3/matrix_general/crazy_vegas/redeem_prize";
    String PATH_GET_REWARD_INFO = "/yellowpage_v3/matrix_general/crazy_vegas/get_reward_info";
    String PATH_GET_PRIZE_NOTI = "/yellowpage_v3/matrix_general/crazy_vegas/get_prize_noti";
    String PATH_GET_DOUBLE_REWARD = "/yellowpage_v3/matrix_general/crazy_vegas/get_double_reward";
    String PATH_GET_WITHDRAW_COUPON_RANK = "/yellowpage_v3/matrix_general/crazy_vegas/get_withdraw_coupon_rank";
    String PATH_PARTICIPATE_WITHDRAW_COUPON = "/yellowpage_v3/matrix_general/crazy_vegas/participate_withdraw_coupon";
    String PATH_EZUPGRADE_WITHDRAW_COUPON = "/yellowpage_v3/matrix_general/crazy_vegas/ezupgrade_withdraw_coupon";
    String PATH_WHEEL_PAN_LIST = "/yellowpage_v3/matrix_general/crazy_vegas/get_wheel_of_fortune";
    String PATH_WHEEL_PAN_PLAY = "/yellowpage_v3/matrix_general/crazy_vegas/play_wheel_of_fortune";

    String POST_REWARD_COUPON = "/yellowpage_v3/matrix_general/crazy_vegas/coupon";
    String POST_SEND_COUPON = "/yellowpage_v3/matrix_general/crazy_vegas/send_coupon";

    String API_VERSION_USER_PROFILE = "v2";

    String PATH_CHIPS_PATH = "/yellowpage_v3/matrix_general/crazy_vegas/chips_path";
    String PATH_ADD_CUPS = "/yellowpage_v3/matrix_general/crazy_vegas/cups";

    /**
     * getHomeActivityInfo and getBoxInfo take the same token and version query pair and differ
     * only in path and payload type.
     */
    @GET(" /yellowpage_v3/matrix_general/crazy_vegas/activity_info")
    Observable<BaseResponse<HomeActivityInfo>> getHomeActivityInfo(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String version);

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/treasure_box")
    Observable<BaseResponse<HomeBoxInfo>> getBoxInfo(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String version);

    /**
     * Only the token is sent here, with no api_version.
     */
    @GET("/yellowpage_v3/matrix_general/crazy_vegas/song_info")
    Observable<BaseResponse<ChallengeBean>> getChallengeInfo(@Query(PARAM_TOKEN) String autoToken);

    /**
     * Uses a literal equal to PATH_CHIP_INFO rather than the constant, so changing that constant
     * does not move this request.
     */
    @GET("/yellowpage_v3/matrix_general/crazy_vegas/next_chip_info")
    Observable<BaseResponse<ChipInfo>> getChipInfo(@Query(PARAM_TOKEN) String token);

    /**
     * page is a primitive int, so it is always sent, while a null token or version is dropped from
     * the query.
     */
    @GET(PATH_CHIPS_PATH)
    Observable<BaseResponse<ChipsPathResult>> getChipPath(@Query(PARAM_TOKEN) String token,
                                                          @Query("page") int page,
                                                          @Query(PARAM_API_VERSION) String version);

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/user_profile")
    Observable<BaseResponse<UserProfile>> getUserProfile(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String version);

    /**
     * The Map body is serialized by the Gson converter into a JSON object whose keys are the map
     * keys.
     */
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/user_profile")
    Observable<BaseResponse<UserInfo>> modifyUserInfo(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) int ts, @Query(PARAM_API_VERSION) String version, @Body Map<String, Object> paramMap);

    /**
     * Same request as modifyUserInfo, but returned as a Retrofit Call. execute() blocks the
     * calling thread, so it must not run on the Android main thread, while enqueue() runs the
     * request asynchronously.
     */
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/user_profile")
    Call<BaseResponse<UserInfo>> modifyUserInfoSync(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) int ts, @Query(PARAM_API_VERSION) String version, @Body Map<String, Object> paramMap);

    /**
     * game_type is sent next to the token; a null gameType leaves that parameter out.
     */
    @GET(PATH_USER_RANK)
    Observable<BaseResponse<RankingData>> getUserRank(@Query(PARAM_TOKEN) String token, @Query(PARAM_GAME_TYPE) String gameType);

    /**
     * This is the only call here without a token. Its BaseResponse is raw, so this declaration
     * does not fix the payload type.
     */
    @GET("/yellowpage_v3/time")
    Observable<BaseResponse> queryServerTime();

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/prize_list")
    Observable<BaseResponse<PrizeListWrapper>> queryPrizeList(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String version);

    /**
     * redeemPrize, sendCoins and sendUserCoins put the token, timestamp and version in the query
     * string and the remaining fields in the JSON body. The order of parameters in the Java
     * signature does not affect the URL.
     */
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/redeem_prize")
    Observable<BaseResponse<RedeemPrizeInfo>> redeemPrize(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) long time, @Query(PARAM_API_VERSION) String version, @Body Map<String, Object> paramMap);

    @POST("/yellowpage_v3/matrix_general/crazy_vegas/send_coins")
    Observable<BaseResponse<SendCoins>> sendCoins(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) long time, @Body Map<String, Object> paramMap, @Query(PARAM_API_VERSION) String version);

    @POST("/yellowpage_v3/matrix_general/crazy_vegas/send_user_coins")
    Observable<BaseResponse<SendCoins>> sendUserCoins(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) long time, @Body Map<String, Object> paramMap, @Query(PARAM_API_VERSION) String version);

    /**
     * page and page_num are both primitive ints, so both always appear in the query.
     */
    @GET("/yellowpage_v3/matrix_general/crazy_vegas/get_property_history")
    Observable<BaseResponse<AssetDetails>> getPropertyHistory(@Query(PARAM_TOKEN) String token,
                                                              @Query("page") int page,
                                                              @Query("page_num") int pageNum, @Query(PARAM_API_VERSION) String version);

    /**
     * Overload without a body. The next overload posts to the same path with a JSON map as well,
     * and Retrofit treats the two as separate methods.
     */
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/signin")
    Observable<BaseResponse<SigninReward>> signin(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String version, @Query(PARAM_TS) long time);

    @POST("/yellowpage_v3/matrix_general/crazy_vegas/signin")
    Observable<BaseResponse<SigninReward>> signin(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String version, @Query(PARAM_TS) long time, @Body Map<String, Object> paramMap);

    /**
     * Sends no api_version, unlike most POST calls here.
     */
    @POST(PATH_AWARD_CHIPS)
    Observable<BaseResponse<AwardChipsInfo>> awardChips(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) long time, @Body Map<String, Object> paramMap);

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/game_list")
    Observable<BaseResponse<GameListInfo>> queryGameList(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String version);

    /**
     * user_version is a query parameter separate from api_version, and each is dropped when null.
     */
    @GET("/yellowpage_v3/matrix_general/crazy_vegas/game_list_config")
    Observable<BaseResponse<GameBodyInfo>> queryGameListConfig(@Query(PARAM_TOKEN) String token,
                                                               @Query(PARAM_API_VERSION) String version, @Query("user_version") String userVersion);

    @POST("/yellowpage_v3/matrix_general/crazy_vegas/upload_fight")
    Observable<BaseResponse<ChipInfo2>> uploadFight(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) long time,
                                                    @Query(PARAM_API_VERSION) String version, @Body Map<String, Object> paramMap);

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/get_signin_info")
    Observable<BaseResponse<SigninInfo>> getSigninInfo(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String version);

    @GET(PATH_GET_PRIZE_NOTI)
    Observable<BaseResponse<RewardNotiList>> getRewardNoti(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String version);

    /**
     * Uses a literal equal to PATH_PRIZE_HISTORY, under idiom_master rather than crazy_vegas, and
     * sends only a token and a timestamp.
     */
    @GET("/yellowpage_v3/matrix_general/idiom_master/benefit/history")
    Observable<BaseResponse<PrizeHistory>> getBenefitPrizeHistory(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) long time);

    /**
     * GET that lists wheel items, while wheelPlay posts to a separate path and returns a single
     * WheelPanItem.
     */
    @GET(PATH_WHEEL_PAN_LIST)
    Observable<BaseResponse<WheelPanList>> wheelOfFortune(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String version);

    @POST(PATH_WHEEL_PAN_PLAY)
    Observable<BaseResponse<WheelPanItem>> wheelPlay(@Query(PARAM_TOKEN) String token, @Query("api_verosion") String version);

    /**
     * getRedpacketBoombInfo and getOfflineConfig hit the same path with the same parameters and
     * differ only in the payload class Gson decodes into. JSON fields that the chosen class lacks
     * are ignored.
     */
    @GET(PATH_GET_REWARD_INFO)
    Observable<BaseResponse<HomeRedpacketBoombInfo>> getRedpacketBoombInfo(@Query(PARAM_TOKEN) String token,
                                                                           @Query("reward_type") String rewardType, @Query(PARAM_API_VERSION) String version);

    @GET(PATH_GET_REWARD_INFO)
    Observable<BaseResponse<OfflineRewardConfigBean>> getOfflineConfig(@Query(PARAM_TOKEN) String token,
                                                                       @Query("reward_type") String rewardType, @Query(PARAM_API_VERSION) String version);

    String PATH_PRIZE_HISTORY = "/yellowpage_v3/matrix_general/idiom_master/benefit/history";
    String PATH_OFFLINE_REWARD = "/yellowpage_v3/matrix_general/crazy_vegas/offline_reward";


    @GET(PATH_GET_WITHDRAW_COUPON_RANK)
    Observable<BaseResponse<WithdrawCoinRankingInfoBean>> getWithdrawCoinRankingInfo(@Query(PARAM_TOKEN) String token,
                                                                                     @Query(PARAM_API_VERSION) String api_version);

    /**
     * sendCoupon and sendCouponAddTag post to different paths with the same shape: a token query
     * parameter and a JSON body, with no version or timestamp.
     */
    @POST(POST_REWARD_COUPON)
    Observable<BaseResponse<SendCoins>> sendCoupon(@Query(PARAM_TOKEN) String token,
                                                   @Body Map<String, Object> paramMap);

    /**
     * Names the token parameter with the literal "_token", which equals PARAM_TOKEN.
     */
    @POST(PATH_PARTICIPATE_WITHDRAW_COUPON)
    Observable<BaseResponse<UserInfo>> applyWithdrawCoupon(@Query("_token") String token, @Query(PARAM_API_VERSION) String version);

    @POST(POST_SEND_COUPON)
    Observable<BaseResponse<SendCoins>> sendCouponAddTag(@Query(PARAM_TOKEN) String token,
                                                         @Body Map<String, Object> paramMap);

    /**
     * A GET whose old_channel_code and old_app_version parameters are omitted from the URL when
     * null.
     */
    @GET(PATH_EZUPGRADE_WITHDRAW_COUPON)
    Observable<BaseResponse<UpgradeRewardData>> getEzUpgradeWithdrawCoupon(@Query(PARAM_TOKEN) String token,
                                                                           @Query(PARAM_API_VERSION) String api_version, @Query("old_channel_code") String oldChannelCode,
                                                                           @Query("old_app_version") String oldAppVersion);

    /**
     * Lives outside yellowpage_v3 and returns ShowRingModel directly, without the BaseResponse
     * wrapper. Each entry of the QueryMap becomes its own query parameter, and Retrofit rejects a
     * null map, key or value with an IllegalArgumentException.
     */
    @GET("/national_ringtone/search_ring_tone")
    Observable<ShowRingModel> searchRingList(@Query(PARAM_TOKEN) String token,
                                             @Query("page") int page,
                                             @Query("search_text") String searchText,
                                             @QueryMap Map<String, String> channelCodeAppMap);

}

/*
 * Declares the withdraw endpoints for Retrofit. Each returns an RxJava Observable of a
 * BaseResponse wrapper, and nothing is sent until a caller subscribes. Every call takes the auth
 * token as the _token query parameter.
 */
package com.game.baseutil.withdraw;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.WithdrawCouponResult;
import com.game.baseutil.withdraw.model.WithdrawHistoryResult;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.baseutil.withdraw.model.WithdrawResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Withdraw and coupon endpoints.
 */
public interface WithdrawService {

    /**
     * The leading slash resolves each path from the host root, so any path in the base URL is
     * ignored.
     */
    @GET("/yellowpage_v3/matrix_general/crazy_vegas/withdraw_status")
    Observable<BaseResponse<WithdrawInfoModel>> getWithdrawStatus(@Query("_token") String token, @Query("api_version") String version);

    /** Signed by SignInterceptor; body {amount (cents)}. */
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/request_withdraw")
    Observable<BaseResponse<WithdrawResult>> requestWithdraw(@Query("_token") String token, @Body Map<String, Object> body);

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/withdraw_history")
    Observable<BaseResponse<WithdrawHistoryResult>> getWithdrawHistory(@Query("_token") String token);

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/coupon_info")
    Observable<BaseResponse<WithdrawCouponResult>> getCouponInfo(@Query("_token") String token);

    @GET("/yellowpage_v3/matrix_general/crazy_vegas/coupon_center")
    Observable<BaseResponse<CouponCenterDataBean>> getCouponCenterInfo(@Query("_token") String token);

    /**
     * Posted with no body, only the token.
     */
    @POST("/yellowpage_v3/matrix_general/crazy_vegas/withdraw_noti_read")
    Observable<BaseResponse<Object>> withdrawNotiRead(@Query("_token") String token);
}

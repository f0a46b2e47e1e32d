package com.daltedex.dialer.base.account;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Account calls made through Retrofit (NetHandler): the upload of third-party (WeChat) user info,
 * each value Base64-encoded, for the logged-in user named by the token.
 */
public interface LoginService {

    /**
     * Returns an unexecuted Call; the caller runs it (execute or enqueue) and checks the
     * BaseResponse.
     */
    @POST("/yellowpage_v3/matrix_general/upload_third_info")
    Call<BaseResponse> uploadThirdUserInfo(@Query("_token") String token, @Body Map<String, Object> params);
}

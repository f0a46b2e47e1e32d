package com.game.idiomhero.net;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the game server's answers: result_code 2000 is success, result holds the body.
 */
public class ApiResponse<T> {

    @SerializedName("result_code")
    public int code;

    @SerializedName("result")
    public T data;

    @SerializedName("err_msg")
    public String msg;

    /** Server time in seconds. */
    @SerializedName("timestamp")
    public int serverTime;

    public boolean isSuccess() {
        return code == 2000;
    }
}

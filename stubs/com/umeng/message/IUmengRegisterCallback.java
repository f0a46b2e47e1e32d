/*
 * Stand-in for the Umeng push SDK: the registration callback interface, as the SDK declares it.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}

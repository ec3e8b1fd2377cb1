package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's register callback. PushAgent (stand-in) only ever answers onSuccess.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}

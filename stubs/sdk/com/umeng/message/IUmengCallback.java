package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's enable/disable callback. PushAgent (stand-in) only ever answers onSuccess.
 */
public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}

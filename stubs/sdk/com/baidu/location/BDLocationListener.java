package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener. LocationClient (stand-in) calls it on the main thread
 * with each fix; it is never called with null.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

package com.baidu.location;

/**
 * Stand-in for Baidu's location callback.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

package com.umeng.update;

/**
 * Stand-in for Umeng's update-check callback: status 0 means an update is offered, 1 none.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}

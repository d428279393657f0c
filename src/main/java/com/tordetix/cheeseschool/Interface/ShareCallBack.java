/*
 * Callback that receives the channel string chosen for a share.
 */
package com.tordetix.cheeseschool.Interface;

public interface ShareCallBack {
    void onShare(String channel);
}

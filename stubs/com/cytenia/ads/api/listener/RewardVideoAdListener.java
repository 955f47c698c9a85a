/*
 * Stand-in for the ad SDK's reward video listener.
 */
package com.cytenia.ads.api.listener;

public interface RewardVideoAdListener {
    void onAdShow();
    void onAdError(int code, String message);
    void onVideoPlayStart();
    void onVideoPlayFinish();
    void onAdClose(boolean rewarded);
}

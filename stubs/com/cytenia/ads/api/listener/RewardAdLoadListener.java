/*
 * Stand-in for the ad SDK's reward video load listener.
 */
package com.cytenia.ads.api.listener;

public interface RewardAdLoadListener {
    void onRewardAdReady();
    void onRewardAdLoadFailed(int code, String message);
}

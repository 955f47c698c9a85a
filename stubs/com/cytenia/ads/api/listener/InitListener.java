/*
 * Stand-in for the ad SDK's init listener.
 */
package com.cytenia.ads.api.listener;

public interface InitListener {
    void onFinish();
    void onFailed(String message);
}

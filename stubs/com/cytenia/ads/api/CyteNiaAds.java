/*
 * Stand-in for the ad SDK, whose ad network can't be reached here. Init reports finished. There
 * is no fill unless a test loads a reward video with loadRewardVideo(); a test can also make the
 * next show fail (failNextShow) and make consent required (setCMPRequired). Shown consent forms
 * and reward button clicks are recorded.
 */
package com.cytenia.ads.api;

import android.app.Activity;

import com.cytenia.ads.api.listener.InitListener;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class CyteNiaAds {
    private static CyteNiaAds sInstance;

    private InitListener initListener;
    private RewardAdLoadListener rewardAdLoadListener;
    private boolean rewardVideoLoaded;
    private int nextShowErrorCode;
    private String nextShowErrorMessage;
    private boolean cmpRequired;
    public int cmpFormsShown;
    public final List<String> rvButtonClicks = new ArrayList<>();

    public static CyteNiaAds getInstance() {
        if (sInstance == null) {
            sInstance = new CyteNiaAds();
        }
        return sInstance;
    }

    public CyteNiaAds setInitListener(InitListener listener) {
        initListener = listener;
        return this;
    }

    public CyteNiaAds setRewardAdLoadListener(RewardAdLoadListener listener) {
        rewardAdLoadListener = listener;
        return this;
    }

    /** No ads are requested here, so test devices change nothing. */
    public CyteNiaAds setTestDeviceHashIds(List<String> ids) {
        return this;
    }

    public void init(Activity activity) {
        if (initListener != null) initListener.onFinish();
    }

    /** A test's call: a reward video is loaded and the load listener hears it is ready. */
    public void loadRewardVideo() {
        rewardVideoLoaded = true;
        if (rewardAdLoadListener != null) rewardAdLoadListener.onRewardAdReady();
    }

    /** A test's call: the next show fails with this code and message. */
    public void failNextShow(int code, String message) {
        nextShowErrorCode = code;
        nextShowErrorMessage = message;
    }

    /** A test's call: whether consent must be asked for. */
    public void setCMPRequired(boolean required) {
        cmpRequired = required;
    }

    public boolean hasRewardVideoAd() {
        return rewardVideoLoaded;
    }

    public void onRVButtonClick(String placement) {
        rvButtonClicks.add(placement);
    }

    public void showRewardVideoAd(Activity activity, String placement, RewardVideoAdListener listener) {
        rewardVideoLoaded = false;
        if (nextShowErrorMessage != null) {
            String message = nextShowErrorMessage;
            nextShowErrorMessage = null;
            listener.onAdError(nextShowErrorCode, message);
            return;
        }
        listener.onAdShow();
        listener.onVideoPlayStart();
        listener.onVideoPlayFinish();
        listener.onAdClose(true);
    }

    public boolean isCMPRequired() {
        return cmpRequired;
    }

    public void showCMPForExistUser(Activity activity) {
        cmpFormsShown++;
    }
}

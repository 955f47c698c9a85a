/*
 * Sends debug log records to a server, but only from a device that a remote check has marked as
 * both a test device and currently testing. init checks the Google advertising id against the
 * server and caches the id and both flags. logEvent and logSdk reload those cached values on every
 * call and drop the record unless both flags are true. Otherwise they build a JSON payload, wrap
 * it through createRequestParams and hand it to LogRequestSender.sendLog. The singleton's id and
 * flag fields are shared mutable state, overwritten by init's callback and by each log call.
 */
package com.cytenia.base.analytics.debug;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.LogRequestSender;
import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.base.GameInfo;

import java.util.HashMap;
import java.util.Map;

public class DebugLogManager {

    private static final String TAG = DebugLogManager.class.getName();

    /**
     * Stays empty until init or a log call fills it; it becomes the deviceId of every request.
     */
    private String mGoogleAdid = "";
    private static final String KEY_DEVICEID_CACHE = "cytenia_gps_adid";
    private static final String KEY_TESTING_DEVICE_CACHE = "cytenia_testing_device_flag";
    private static final String KEY_TEST_DEVICE_CACHE = "cytenia_testdevice_flag";

    private boolean mTestDevice = false;
    private boolean mTesting = false;

    /**
     * The payload is already serialized JSON and is nested as the single "log" string. userId is
     * always empty, and logTime is the wall-clock milliseconds at the moment the params are built,
     * not when the event happened.
     */
    private RequestParams createRequestParams(String json, String eventName, String logType) {
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("deviceIdType", "GPSADID");
        postParams.put("deviceId", mGoogleAdid);
        postParams.put("gameName", GameInfo.getGameName());
        postParams.put("userId", "");
        postParams.put("logType", logType);
        postParams.put("eventName", eventName);
        postParams.put("log", json);
        postParams.put("logTime", System.currentTimeMillis());
        return new RequestParams(postParams);
    }

    private static DebugLogManager sInstance;
    private static final Object LOCK = new Object();

    /**
     * Creates the instance lazily under LOCK. The second null check inside the lock makes
     * concurrent first callers share one instance.
     */
    public static DebugLogManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DebugLogManager();
                }
            }
        }
        return sInstance;
    }

    private DebugLogManager() {
    }

    /**
     * The id is taken as given; an empty id skips the check and caches nothing.
     */
    public void init(final String googleAdid, final String adjustAppToken, final String adjustVersion) {
        if (TextUtils.isEmpty(googleAdid)) {
            return;
        }
        String cachedDeviceId = ZeusCache.getInstance()
                .getString(KEY_DEVICEID_CACHE);//谷歌的dId
        boolean cachedTestDevice = ZeusCache.getInstance()
                .getBoolean(KEY_TEST_DEVICE_CACHE);//缓存的测试设备标识
        if (!TextUtils.isEmpty(cachedDeviceId) && !cachedTestDevice) {//已经有谷歌id，并且不是测试设备的时候，不检查
            return;
        }
        // The id is cached only with the flags of a successful check, so a failed check runs
        // again at the next init.
        mGoogleAdid = googleAdid;//保存谷歌dId
        // A device cached as a test device reaches this point on every init, so a change in its
        // test status on the server is picked up.
        LogRequestSender.checkTestDevice(googleAdid, new RequestCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure only a log line is written; the flags and the cache keep their
                // previous values.
                LogUtils.i(TAG, "checkTestDevice code = " +
                        errorCode + "; error: " + errorMsg);
            }

            @Override
            public void onSuccess(String result) {
                // fastjson returns null for an empty result, and then nothing is cached.
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject != null) {
                    ZeusCache.getInstance().saveString(KEY_DEVICEID_CACHE, googleAdid);//保存谷歌dId
                    //是否是测试设备
                    mTestDevice = jsonObject.getBoolean("testDevice");
                    //设置SDK测试状态
                    ZeusOSSDK.getInstance().setDebugMode(mTestDevice);
                    ZeusCache.getInstance().saveBoolean(KEY_TEST_DEVICE_CACHE, mTestDevice);
                    mTesting = jsonObject.getBoolean("testing");
                    ZeusCache.getInstance().saveBoolean(KEY_TESTING_DEVICE_CACHE, mTesting);
                }
                // This logs the raw response text, not the parsed flag.
                LogUtils.i(TAG, "checkTestDevice success , mTestDevice = "
                        + result + "; mTesting = " + mTesting);

                //上报adjust初始化信息
                DebugLogManager.getInstance().logSdk(LogType.THIRDSDK,
                        "adjust", true, adjustVersion, adjustAppToken);
            }
        });
    }

    /**
     * Reading the cache on every call picks up the values saved by init's callback. For example,
     * testDevice true with testing false returns without sending anything.
     */
    public void logEvent(String eventName, Bundle params, String analyticsValue) {
        // Debug Mode日志
        mTesting = ZeusCache.getInstance().getBoolean(KEY_TESTING_DEVICE_CACHE);
        mTestDevice = ZeusCache.getInstance().getBoolean(KEY_TEST_DEVICE_CACHE);
        mGoogleAdid = ZeusCache.getInstance().getString(KEY_DEVICEID_CACHE);
        if (!mTestDevice || !mTesting) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("analyticsPlatform", analyticsValue);
        if (params != null) {
            // The bundle entries are added after analyticsPlatform, so a bundle key named
            // "analyticsPlatform" replaces the platform value.
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        }
        LogRequestSender.sendLog(createRequestParams(jsonObject.toJSONString(), eventName, LogType.EVENT.toString()));
    }

    public void logSdk(LogType logType, String sdkName, boolean isSuccess, String version, String extraParam) {
        // Debug Mode日志
        mTesting = ZeusCache.getInstance().getBoolean(KEY_TESTING_DEVICE_CACHE);
        mTestDevice = ZeusCache.getInstance().getBoolean(KEY_TEST_DEVICE_CACHE);
        mGoogleAdid = ZeusCache.getInstance().getString(KEY_DEVICEID_CACHE);
        if (!mTestDevice || !mTesting) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sdkName", sdkName);
        jsonObject.put("initStatus", isSuccess);
        jsonObject.put("sdkVersion", version);
        jsonObject.put("extraParams", extraParam);
        // SDK records carry an empty eventName and use the enum constant's name as logType.
        LogRequestSender.sendLog(createRequestParams(jsonObject.toJSONString(), "", logType.toString()));
    }

    public enum LogType {
        YUNBUSDK,//yunbu sdk
        THIRDSDK, // 第三方sdk
        EVENT
    }
}

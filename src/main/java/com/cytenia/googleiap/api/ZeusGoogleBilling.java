/*
 * Single entry point for Google Play in-app and subscription billing plus cd-key redemption. Each
 * public method logs its call and then forwards to GoogleIapManager, SubscriptionManager,
 * SkuManager or CdKeyRedeemer, which do the work. build passes the context to the init of
 * GoogleIapManager and then SubscriptionManager. The listener setters register callbacks on
 * GoogleIapManager and return the singleton, so setup calls can chain. In-app and subscription
 * purchase queries share one GoogleIapManager method and differ only by the "inapp" or "subs" type
 * string.
 */
package com.cytenia.googleiap.api;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.CdKeyRedeemer;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnPurchaseFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryHistoryPurchaseListener;
import com.cytenia.googleiap.api.listener.OnQueryPurchaseAsyncListener;
import com.cytenia.googleiap.api.listener.OnQuerySubValidListener;
import com.cytenia.googleiap.api.listener.OnStartSetupFinishedListener;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;
import com.cytenia.googleiap.SkuManager;
import com.cytenia.googleiap.GoogleIapManager;
import com.cytenia.googleiap.SubscriptionManager;

public class ZeusGoogleBilling {

    private static final String TAG = ZeusGoogleBilling.class.getName();

    /**
     * 单例
     */
    private static ZeusGoogleBilling mInstance;
    private final static Object LOCK = new Object();

    private ZeusGoogleBilling() {
    }

    /**
     * 创建对象
     * @return ZeusGoogleBilling
     */
    public static ZeusGoogleBilling getInstance() {
        if (null == mInstance) {
            synchronized (LOCK) {
                if (null == mInstance) {
                    mInstance = new ZeusGoogleBilling();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取支付次数
     * @return int
     */
    public int getPayCount() {
        // The count is read from ZeusOSSDK, not kept by this class.
        return ZeusOSSDK.getInstance().getPayCount();
    }

    /**
     * version
     * @return int
     */
    public int getSdkVersionCode() {
        // The version code and the name below are independent literals, so changing one leaves the
        // other as it was.
        return 220;
    }

    /**
     * version
     * @return String
     */
    public String getSdkVersionName() {
        return "v2.2.1";
    }

    /**
     * 构造初始化
     * @param context 上下文
     * @return ZeusGoogleBilling
     */
    public ZeusGoogleBilling build(Context context) {
        // 初始化manager
        GoogleIapManager.getInstance().init(context);
        SubscriptionManager.getInstance().init(context);
        return mInstance;
    }

    // -------------------------------
    // --------------货物交易-----------
    // -------------------------------

    /**
     * 查询货物
     */
    public void queryInventoryInApp() {
        LogUtils.d(TAG, "[queryInventoryInApp]");
        // Nothing is returned here; the query is only handed to GoogleIapManager.
        GoogleIapManager.getInstance().queryInventoryInApp();
    }

    /**
     * 查询货物结果的监听接口
     * @param listener onQueryFinishedListener
     * @return ZeusGoogleBilling
     */
    public ZeusGoogleBilling setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        LogUtils.d(TAG, "[setOnQueryFinishedListener]");
        GoogleIapManager.getInstance().setOnQueryFinishedListener(listener);
        return mInstance;
    }

    /**
     * 查询历史货物
     */
    public void queryHistoryInApp() {
        LogUtils.d(TAG, "[queryHistoryInApp]");
        GoogleIapManager.getInstance().queryHistoryInApp();
    }

    /**
     * 查询历史货物的监听接口
     * @param listener onQueryHistoryPurchaseListener
     * @return ZeusGoogleBilling
     */
    public ZeusGoogleBilling setOnQueryHistoryPurchaseListener(OnQueryHistoryPurchaseListener listener) {
        LogUtils.d(TAG, "[setOnQueryHistoryPurchaseListener]");
        GoogleIapManager.getInstance().setOnQueryHistoryPurchaseListener(listener);
        return mInstance;
    }


    public void queryPurchasesInAppAsync() {
        LogUtils.d(TAG, "[queryPurchasesInApp]");
        // "inapp" selects one-time products. queryPurchasesSubsAsync passes "subs" to the same
        // method.
        GoogleIapManager.getInstance().queryPurchasesAsync("inapp");
    }

    /**
     * 异步查询购买记录的监听接口
     * @param listener OnQueryPurchaseAsyncListener
     * @return ZeusGoogleBilling
     */
    public ZeusGoogleBilling setOnQueryPurchaseAsyncListener(OnQueryPurchaseAsyncListener listener) {
        LogUtils.d(TAG, "[setOnQueryPurchaseAsyncListener]");
        GoogleIapManager.getInstance().setOnQueryPurchaseAsyncListener(listener);
        return mInstance;
    }

    /**
     * Only logs and returns the instance; it registers no listener.
     */
    public ZeusGoogleBilling setOnQueryUnConsumeOrderListener() {
        LogUtils.d(TAG, "[setOnQueryUnConsumeOrderListener]");
        return mInstance;
    }

    /**
     * 启动购买
     * @param activity android.app.Activity
     * @param skuId skuId
     * @param orderId orderId
     */
    public void purchaseInApp(Activity activity, String skuId, String orderId) {
        // orderId is passed on as the purchase's extra data, as the log label shows.
        LogUtils.d(TAG, "[purchaseInApp] productId = " + skuId + "; extra = " + orderId);
        GoogleIapManager.getInstance().purchaseInApp(activity, skuId, orderId);
    }

    /**
     * 启动消费
     * @param purchase PurchaseInfo
     */
    public void consumeAsync(PurchaseInfo purchase) {
        // The log comes before the null check, so a null purchase logs "null" and then returns
        // without consuming anything.
        LogUtils.d(TAG, "[consumeAsync] purchaseToken" + purchase);
        if (null == purchase) {
            return;
        }
        GoogleIapManager.getInstance().consume(purchase);
    }

    public ProductDetails getSkuDetailById(String productId) {
        LogUtils.d(TAG, "[getSkuDetail] productId = " + productId);
        // The lookup is done entirely by SkuManager; this method adds only the log line.
        return SkuManager.getInstance().getSkuDetail(productId);
    }

    public String getIdBySku(String sku) {
        LogUtils.d(TAG, "[getIdBySku] sku = " + sku);
        return SkuManager.getInstance().getIdBySku(sku);
    }

    /**
     * InApp结果的监听接口
     * @param listener onPurchaseFinishedListener
     * @return ZeusGoogleBilling
     */
    public ZeusGoogleBilling setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        LogUtils.d(TAG, "[setOnPurchaseFinishedListener]");
        GoogleIapManager.getInstance().setOnPurchaseFinishedListener(listener);
        return mInstance;
    }

    /**
     * OnConsumeFinishedListener消费接口
     * @param listener OnConsumeFinishedListener
     * @return ZeusGoogleBilling
     */
    public ZeusGoogleBilling setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        LogUtils.d(TAG, "[setOnConsumeFinishedListener]");
        GoogleIapManager.getInstance().setOnConsumeFinishedListener(listener);
        return mInstance;
    }

    /**
     * setAutoVerify设置自动核验
     * @param autoVerify boolean
     * @return ZeusGoogleBilling
     */
    public ZeusGoogleBilling setAutoVerify(boolean autoVerify) {
        LogUtils.d(TAG, "[setAutoVerify] " + autoVerify);
        GoogleIapManager.getInstance().setAutoVerify(autoVerify);
        return mInstance;
    }

    /**
     * 核验购买结果
     * @param purchase purchase
     * @param purchaseResultPayload purchaseResultPayload
     * @param listener OnVerifyPurchaseListener
     */
    public void verifyPurchase(Purchase purchase, String purchaseResultPayload,
            OnVerifyPurchaseListener listener) {
        // purchase must not be null, because toString is called on it for the log before anything
        // is forwarded. Verification itself is done by SubscriptionManager, even for in-app
        // purchases.
        LogUtils.d(TAG, "verifyPurchase purchase = " + purchase.toString());
        SubscriptionManager.getInstance().verifyPurchase(purchase,
                purchaseResultPayload, false, listener);
    }

    // -------------------------------
    // --------------订阅交易-----------
    // -------------------------------

    /**
     * 启动查询历史订阅
     */
    public void queryHistorySubs() {
        LogUtils.d(TAG, "[queryHistorySubs]");
        GoogleIapManager.getInstance().queryHistorySubs();
    }

    /**
     * 启动购买订阅
     * @param activity android.app.Activity
     * @param productId productId
     * @param purchaseResultPayload purchaseResultPayload
     */
    public void purchaseSubs(Activity activity, String productId, String purchaseResultPayload) {
        LogUtils.d(TAG, "[purchaseSubs] productId = " + productId +
                "; extra = " + purchaseResultPayload);
        // purchaseResultPayload goes through as the purchase's extra data, matching orderId in
        // purchaseInApp.
        GoogleIapManager.getInstance().purchaseSubs(activity, productId, purchaseResultPayload);
    }

    /**
     * 查询订阅信息
     */
    public void queryInventorySubs() {
        LogUtils.d(TAG, "[queryInventorySubs]");
        GoogleIapManager.getInstance().queryInventorySubs();
    }

    /**
     * 异步查询订阅购买记录
     */
    public void queryPurchasesSubsAsync() {
        LogUtils.d(TAG, "[queryPurchasesSubs]");
        GoogleIapManager.getInstance().queryPurchasesAsync("subs");
    }

    /**
     * 查询订阅是否为有效订阅
     * @param productId productId
     * @param purchaseResultPayload purchaseResultPayload
     * @param listener OnQuerySubValidListener
     */
    public void isValidSubscription(String productId, String purchaseResultPayload, OnQuerySubValidListener listener) {
        LogUtils.d(TAG, "[isValidSubscription]");
        // The validity answer comes back only through the listener; this method returns nothing.
        SubscriptionManager.getInstance().isValidSubscription(productId,
                purchaseResultPayload, listener);
    }

    // -------------------------------
    // ------------- cdkey -----------
    // -------------------------------

    /**
     * 启动cdKey兑换
     * @param cdKey cdkey
     * @param purchaseResultPayload purchaseResultPayload
     * @param callback callback
     */
    public void useCdKey(String cdKey, String purchaseResultPayload, RequestCallback callback) {
        LogUtils.d(TAG, "[useCdKey] cdkey = " + cdKey +
                "; extra = " + purchaseResultPayload);
        // Redemption goes through the static CdKeyRedeemer, and success or failure is reported
        // only through callback.
        CdKeyRedeemer.redeem(cdKey, purchaseResultPayload, callback);
    }

    // -------------------------------
    // -------------  init -----------
    // -------------------------------

    /**
     * 异步初始化监听器设置
     * @param listener listener
     * @return ZeusGoogleBilling
     */
    public ZeusGoogleBilling setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        LogUtils.d(TAG, "[setOnStartSetupFinishedListener]");
        // Registered on GoogleIapManager, which build initialized.
        GoogleIapManager.getInstance().setOnStartSetupFinishedListener(listener);
        return mInstance;
    }

    /**
     * 设置订阅商品ID
     * @param productId productId
     * @return ZeusGoogleBilling
     */
    public ZeusGoogleBilling setSubProductIds(String[] productId) {
        LogUtils.d(TAG, "[setSubProductIds] " + productId);
        // The array is handed to GoogleIapManager as is. The log line above prints the array
        // reference, not the ids.
        GoogleIapManager.getInstance().setSubProductIds(productId);
        return mInstance;
    }
}

/*
 * Stand-in for the billing SDK below ZeusGoogleBilling, over a store that can't be reached here.
 * Setup succeeds. A purchase answers unpaid (canceled) unless a test's call to payNextPurchase()
 * makes the next one paid; a paid one completes with a Purchase that the store then owns (the
 * store can't sign it, so its signature is empty). Buying an in-app sku already owned fails with
 * ITEM_ALREADY_OWNED. With auto-verify on, a consume first asks SubscriptionManager to verify.
 */
package com.cytenia.googleiap;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cytenia.googleiap.api.GooglePurchase;
import com.cytenia.googleiap.api.ProductDetails;
import com.cytenia.googleiap.api.PurchaseInfo;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnPurchaseFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryHistoryPurchaseListener;
import com.cytenia.googleiap.api.listener.OnQueryPurchaseAsyncListener;
import com.cytenia.googleiap.api.listener.OnStartSetupFinishedListener;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Each call is answered at once, inside the call itself, through its listener. In Play Billing, by
 * contrast, a purchase, consume or query returns first and its result reaches a listener later.
 * Owned purchases, purchase history and consumed tokens are kept only in memory for the life of
 * the process.
 */
public class GoogleIapManager {
    private static GoogleIapManager sInstance;

    private Context context;
    private boolean autoVerify;
    private boolean nextPurchasePaid;
    private String[] subProductIds = new String[0];
    private final Map<String, List<PurchaseInfo>> owned = new HashMap<>();
    private final Map<String, List<PurchaseInfo>> history = new HashMap<>();
    private final Set<String> consumedTokens = new HashSet<>();

    private OnStartSetupFinishedListener setupListener;
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;
    private OnQueryFinishedListener queryListener;
    private OnQueryPurchaseAsyncListener queryPurchaseAsyncListener;
    private OnQueryHistoryPurchaseListener queryHistoryListener;

    public static GoogleIapManager getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleIapManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        this.context = context;
        if (setupListener != null) setupListener.onSetupSuccess();
    }

    public void setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
    }

    public void setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
    }

    public void setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        consumeListener = listener;
    }

    public void setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        queryListener = listener;
    }

    public void setOnQueryPurchaseAsyncListener(OnQueryPurchaseAsyncListener listener) {
        queryPurchaseAsyncListener = listener;
    }

    public void setOnQueryHistoryPurchaseListener(OnQueryHistoryPurchaseListener listener) {
        queryHistoryListener = listener;
    }

    public void setAutoVerify(boolean autoVerify) {
        this.autoVerify = autoVerify;
    }

    public void setSubProductIds(String[] productIds) {
        subProductIds = productIds;
    }

    /** A test's call: the next purchase is paid. */
    public void payNextPurchase() {
        nextPurchasePaid = true;
    }

    public int getCompletedPurchaseCount() {
        return list(history, BillingClient.SkuType.INAPP).size() + list(history, BillingClient.SkuType.SUBS).size();
    }

    public void purchaseInApp(Activity activity, String sku, String extra) {
        purchase(sku, BillingClient.SkuType.INAPP);
    }

    public void purchaseSubs(Activity activity, String sku, String extra) {
        purchase(sku, BillingClient.SkuType.SUBS);
    }

    private void purchase(String sku, String type) {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        if (type.equals(BillingClient.SkuType.INAPP)) {
            for (PurchaseInfo info : list(owned, type)) {
                if (info.getPurchase().getSkus().contains(sku)) {
                    purchaseListener.onPurchaseFailed(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
                    return;
                }
            }
        }
        if (!paid) {
            purchaseListener.onPurchaseCanceled();
            return;
        }
        PurchaseInfo info = new PurchaseInfo(newPurchase(sku), sku);
        list(owned, type).add(info);
        list(history, type).add(info);
        purchaseListener.onPurchaseCompleted(BillingClient.BillingResponseCode.OK, info);
    }

    private Purchase newPurchase(String sku) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString());
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void consume(final PurchaseInfo purchaseInfo) {
        final String token = purchaseInfo.getPurchase().getPurchaseToken();
        if (consumedTokens.contains(token)) {
            consumeListener.onRepeatConsume(purchaseInfo);
            return;
        }
        final PurchaseInfo ownedInfo = findOwned(token);
        if (ownedInfo == null) {
            consumeListener.onConsumeFail(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, purchaseInfo);
            return;
        }
        if (!autoVerify) {
            finishConsume(purchaseInfo, ownedInfo);
            return;
        }
        SubscriptionManager.getInstance().verifyPurchase(purchaseInfo.getPurchase(), "", false,
                new OnVerifyPurchaseListener() {
                    @Override
                    public void onVerifyFinish(GooglePurchase googlePurchase) {
                        finishConsume(purchaseInfo, ownedInfo);
                    }

                    @Override
                    public void onVerifyError(int code, String message) {
                        consumeListener.onConsumeFail(code, purchaseInfo);
                    }
                });
    }

    private void finishConsume(PurchaseInfo purchaseInfo, PurchaseInfo ownedInfo) {
        for (List<PurchaseInfo> purchases : owned.values()) purchases.remove(ownedInfo);
        consumedTokens.add(purchaseInfo.getPurchase().getPurchaseToken());
        consumeListener.onConsumeSuccess(purchaseInfo);
    }

    private PurchaseInfo findOwned(String token) {
        for (List<PurchaseInfo> purchases : owned.values()) {
            for (PurchaseInfo info : purchases) {
                if (info.getPurchase().getPurchaseToken().equals(token)) return info;
            }
        }
        return null;
    }

    public void queryPurchasesAsync(String type) {
        queryPurchaseAsyncListener.onQueryPurchaseFinish(type, BillingClient.BillingResponseCode.OK,
                new ArrayList<>(list(owned, type)));
    }

    public void queryHistoryInApp() {
        queryHistory(BillingClient.SkuType.INAPP);
    }

    public void queryHistorySubs() {
        queryHistory(BillingClient.SkuType.SUBS);
    }

    private void queryHistory(String type) {
        if (queryHistoryListener != null) {
            queryHistoryListener.onQueryHistoryFinish(type, BillingClient.BillingResponseCode.OK,
                    new ArrayList<>(list(history, type)));
        }
    }

    /** In-app products are not listed here; subscriptions are those set by setSubProductIds. */
    public void queryInventoryInApp() {
        queryInventory(BillingClient.SkuType.INAPP, new String[0]);
    }

    public void queryInventorySubs() {
        queryInventory(BillingClient.SkuType.SUBS, subProductIds);
    }

    private void queryInventory(String type, String[] productIds) {
        List<ProductDetails> details = new ArrayList<>();
        for (String id : productIds) details.add(new ProductDetails(id));
        SkuManager.getInstance().addSkuDetails(details);
        queryListener.onQuerySuccess(type, details);
    }

    private static List<PurchaseInfo> list(Map<String, List<PurchaseInfo>> map, String type) {
        return map.computeIfAbsent(type, k -> new ArrayList<>());
    }
}

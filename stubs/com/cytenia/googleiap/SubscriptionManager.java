/*
 * Stand-in for the vendor's verification server, which can't be had here: every verification
 * and every subscription check is refused through its listener, whatever the input.
 */
package com.cytenia.googleiap;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cytenia.googleiap.api.listener.OnQuerySubValidListener;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;

public class SubscriptionManager {
    private static SubscriptionManager sInstance;

    public static SubscriptionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SubscriptionManager();
        }
        return sInstance;
    }

    public void init(Context context) {
    }

    public void verifyPurchase(Purchase purchase, String purchaseResultPayload, boolean isSubs,
            OnVerifyPurchaseListener listener) {
        listener.onVerifyError(BillingClient.BillingResponseCode.ERROR, "verification server unreachable");
    }

    public void isValidSubscription(String productId, String purchaseResultPayload,
            OnQuerySubValidListener listener) {
        listener.onQuerySubValidFinish(productId, false);
    }
}

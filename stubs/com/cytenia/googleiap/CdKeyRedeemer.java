/*
 * Stand-in for the vendor's cd-key server, which can't be had here: every redemption is refused.
 */
package com.cytenia.googleiap;

import com.android.billingclient.api.BillingClient;
import com.cytenia.base.common.net.RequestCallback;

public class CdKeyRedeemer {

    public static void redeem(String cdKey, String purchaseResultPayload, RequestCallback callback) {
        callback.onFailure(BillingClient.BillingResponseCode.ERROR, "cd-key server unreachable");
    }
}

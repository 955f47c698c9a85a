/*
 * Stand-in for the billing SDK's purchase record: the store's Purchase and the game's product id.
 */
package com.cytenia.googleiap.api;

import com.android.billingclient.api.Purchase;

public class PurchaseInfo {
    private final Purchase purchase;
    private final String gameProductId;

    public PurchaseInfo(Purchase purchase, String gameProductId) {
        this.purchase = purchase;
        this.gameProductId = gameProductId;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public String getGameProductId() {
        return gameProductId;
    }
}

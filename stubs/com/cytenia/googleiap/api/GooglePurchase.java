/*
 * Stand-in for the billing SDK's verified purchase.
 */
package com.cytenia.googleiap.api;

public class GooglePurchase {
    private final String productId;

    public GooglePurchase(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}

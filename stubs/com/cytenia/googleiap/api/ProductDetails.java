/*
 * Stand-in for the billing SDK's product details.
 */
package com.cytenia.googleiap.api;

public class ProductDetails {
    private final String productId;

    public ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}

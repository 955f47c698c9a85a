/*
 * Stand-in for the billing SDK's product catalogue: it answers from the product details that the
 * inventory queries reported.
 */
package com.cytenia.googleiap;

import com.cytenia.googleiap.api.ProductDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuManager {
    private static SkuManager sInstance;
    private final Map<String, ProductDetails> details = new HashMap<>();

    public static SkuManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkuManager();
        }
        return sInstance;
    }

    void addSkuDetails(List<ProductDetails> list) {
        for (ProductDetails d : list) details.put(d.getProductId(), d);
    }

    /** The details of a product id, or null when no query reported it. */
    public ProductDetails getSkuDetail(String productId) {
        return details.get(productId);
    }

    /** The product id that a store sku stands for, or null when no query reported it. */
    public String getIdBySku(String sku) {
        ProductDetails d = details.get(sku);
        return d == null ? null : d.getProductId();
    }
}

/*
 * Stand-in for the billing SDK's listener interface OnQueryFinishedListener.
 */
package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.ProductDetails;

import java.util.List;

public interface OnQueryFinishedListener {
    void onQuerySuccess(String productType, List<ProductDetails> list);
    void onQueryFail(int code, String message);
    void onQueryError();
}

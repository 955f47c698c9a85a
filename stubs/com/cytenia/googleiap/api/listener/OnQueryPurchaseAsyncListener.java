/*
 * Stand-in for the billing SDK's listener interface OnQueryPurchaseAsyncListener.
 */
package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.PurchaseInfo;

import java.util.List;

public interface OnQueryPurchaseAsyncListener {
    void onQueryPurchaseFinish(String productType, int code, List<PurchaseInfo> list);
}

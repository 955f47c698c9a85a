/*
 * Stand-in for the billing SDK's listener interface OnQueryHistoryPurchaseListener.
 */
package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.PurchaseInfo;

import java.util.List;

public interface OnQueryHistoryPurchaseListener {
    void onQueryHistoryFinish(String productType, int code, List<PurchaseInfo> list);
}

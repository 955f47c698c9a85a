/*
 * Stand-in for the billing SDK's listener interface OnPurchaseFinishedListener.
 */
package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.PurchaseInfo;

public interface OnPurchaseFinishedListener {
    void onPurchaseCompleted(int code, PurchaseInfo purchaseInfo);
    void onPurchasePending(int code, PurchaseInfo purchaseInfo);
    void onPurchaseCanceled();
    void onPurchaseFailed(int code);
    void onPurchaseError(String message);
}

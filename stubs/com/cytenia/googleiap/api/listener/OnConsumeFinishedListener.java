/*
 * Stand-in for the billing SDK's listener interface OnConsumeFinishedListener.
 */
package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.PurchaseInfo;

public interface OnConsumeFinishedListener {
    void onConsumeSuccess(PurchaseInfo purchaseInfo);
    void onConsumeFail(int code, PurchaseInfo purchaseInfo);
    void onRepeatConsume(PurchaseInfo purchaseInfo);
}

/*
 * Stand-in for the billing SDK's listener interface OnVerifyPurchaseListener.
 */
package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.GooglePurchase;

public interface OnVerifyPurchaseListener {
    void onVerifyFinish(GooglePurchase googlePurchase);
    void onVerifyError(int code, String message);
}

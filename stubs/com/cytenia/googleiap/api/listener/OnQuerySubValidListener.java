/*
 * Stand-in for the billing SDK's listener interface OnQuerySubValidListener.
 */
package com.cytenia.googleiap.api.listener;

public interface OnQuerySubValidListener {
    void onQuerySubValidFinish(String productId, boolean valid);
}

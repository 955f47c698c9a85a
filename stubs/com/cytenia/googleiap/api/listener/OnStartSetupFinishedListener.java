/*
 * Stand-in for the billing SDK's listener interface OnStartSetupFinishedListener.
 */
package com.cytenia.googleiap.api.listener;

public interface OnStartSetupFinishedListener {
    void onSetupSuccess();
    void onSetupFail(int code);
    void onSetupError();
}

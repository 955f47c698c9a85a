/*
 * Stand-in for the SDK core's request callback.
 */
package com.cytenia.base.common.net;

public interface RequestCallback {
    void onFailure(int errorCode, String errorMsg);
    void onSuccess(String result);
}

/*
 * Stand-in for the SDK core: the pay count is the number of purchases the billing stand-in
 * completed.
 */
package com.cytenia.base;

import com.cytenia.googleiap.GoogleIapManager;

public class ZeusOSSDK {
    private static ZeusOSSDK sInstance;

    public static ZeusOSSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusOSSDK();
        }
        return sInstance;
    }

    public int getPayCount() {
        return GoogleIapManager.getInstance().getCompletedPurchaseCount();
    }
}

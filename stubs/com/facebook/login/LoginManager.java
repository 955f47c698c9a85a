/*
 * Stand-in for Facebook's sign-in service. There is no account here, so a login is cancelled,
 * unless a test's call gives the next login an account (setNextAccount) or an error
 * (setNextError).
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static LoginManager sInstance;
    private FacebookCallback<LoginResult> callback;
    private AccessToken nextAccount;
    private String nextError;

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** A test's call: the next login signs in with this user id and token. */
    public void setNextAccount(String userId, String token) {
        nextAccount = new AccessToken(token, userId);
    }

    /** A test's call: the next login fails with this message. */
    public void setNextError(String message) {
        nextError = message;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken account = nextAccount;
        String error = nextError;
        nextAccount = null;
        nextError = null;
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (account != null) {
            callback.onSuccess(new LoginResult(account));
        } else {
            callback.onCancel();
        }
    }
}

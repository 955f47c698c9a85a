/*
 * Stand-in for Google's sign-in service. There is no account here, so a sign-in is cancelled,
 * unless a test's call gives the next sign-in an account (setNextAccount) or an error
 * (setNextError).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static GoogleSignInAccount nextAccount;
    private static ApiException nextError;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** A test's call: the next sign-in signs in with this id and id token. */
    public static void setNextAccount(String id, String idToken) {
        nextAccount = new GoogleSignInAccount(id, idToken);
    }

    /** A test's call: the next sign-in fails with this status code and message. */
    public static void setNextError(int statusCode, String message) {
        nextError = new ApiException(statusCode, message);
    }

    static Task<GoogleSignInAccount> signIn() {
        GoogleSignInAccount account = nextAccount;
        ApiException error = nextError;
        nextAccount = null;
        nextError = null;
        if (error == null && account == null) {
            error = new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign-in cancelled");
        }
        return new Task<>(account, error);
    }
}

/*
 * Stand-in for Google's sign-in client; GoogleSignIn says how a sign-in ends here.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.signIn();
    }
}

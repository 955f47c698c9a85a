/*
 * Runs a silent Google sign-in with the default options and posts the outcome to the script. Each
 * login call builds a fresh client from the activity held by SDKWrapper, and the result is sorted
 * into success, cancel or error by the completion listener. The instance holds no state;
 * getInstance only keeps one object around.
 */
package login;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.javascript.SDKWrapper;

/**
 * Google sign-in. The outcome goes to the script as "sdk_gp.logined": "0,userId,token", "1,"
 * when cancelled, "-1,message" on an error.
 */
public class GoogleLogin {
    /**
     * Built on the first getInstance call and reused after that.
     */
    private static GoogleLogin mInstace;

    public static GoogleLogin getInstance() {
        if (mInstace == null) {
            mInstace = new GoogleLogin();
        }
        return mInstace;
    }

    public void login() {
        Activity activity = SDKWrapper.getAppActivity();
        // silentSignIn reuses an existing sign-in without showing any UI; the listener is bound to
        // the activity, so the Task API drops it once the activity stops.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).silentSignIn()
                .addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            GoogleSignInAccount account = task.getResult();
                            // An account with id g1 and token tok gives
                            // sdk_gp.logined('0,g1,tok').
                            SDKWrapper.n7calltojs("sdk_gp.logined", "0," + account.getId() + "," + account.getIdToken());
                        } else if (task.getException() instanceof ApiException
                                && ((ApiException) task.getException()).getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                            // Only the SIGN_IN_CANCELLED status maps to 1; every other failure,
                            // including ApiExceptions with other codes, falls through to -1.
                            SDKWrapper.n7calltojs("sdk_gp.logined", "1,");
                        } else {
                            // ApiException's message puts the status code in front of the text, so
                            // code 7 with "network" reaches the script as '-1,7: network'.
                            SDKWrapper.n7calltojs("sdk_gp.logined", "-1," + task.getException().getMessage());
                        }
                    }
                });
    }
}

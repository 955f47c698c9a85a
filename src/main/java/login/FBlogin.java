/*
 * Wraps Facebook sign-in and a plain-text share behind a single lazily built instance. The private
 * constructor registers one callback on the shared LoginManager, tied to this instance's
 * CallbackManager, so outcomes are reported only once getInstance has run. login starts the
 * public_profile read-permission flow from the running AppActivity, and the result comes back
 * through that callback and is posted to the script.
 */
package login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.cocos2dx.javascript.SDKWrapper;

/**
 * Facebook sign-in and the platform's text share. The sign-in outcome goes to the script as
 * "sdk_fb.logined": "0,userId,token", "1," when cancelled, "-1,message" on an error.
 */
public class FBlogin {
    /**
     * Built on the first getInstance call; later calls return the same object, so the login
     * callback is registered once.
     */
    private static FBlogin mInstace;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static FBlogin getInstance() {
        if (mInstace == null) {
            mInstace = new FBlogin();
        }
        return mInstace;
    }

    private FBlogin() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // For user 42 with token abc the script receives sdk_fb.logined('0,42,abc'), after
                // SDKWrapper escapes any quote or backslash.
                SDKWrapper.n7calltojs("sdk_fb.logined", "0," + token.getUserId() + "," + token.getToken());
            }

            @Override
            public void onCancel() {
                SDKWrapper.n7calltojs("sdk_fb.logined", "1,");
            }

            @Override
            public void onError(FacebookException e) {
                SDKWrapper.n7calltojs("sdk_fb.logined", "-1," + e.getMessage());
            }
        });
    }

    public void login() {
        // Needs AppActivity.onCreate to have called SDKWrapper.init; before that getAppActivity
        // returns null.
        LoginManager.getInstance().logInWithReadPermissions(SDKWrapper.getAppActivity(), Arrays.asList("public_profile"));
    }

    public void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Android throws ActivityNotFoundException here if no installed app handles ACTION_SEND
        // with text/plain.
        intent.putExtra(Intent.EXTRA_TEXT, text);
        SDKWrapper.getAppActivity().startActivity(intent);
    }
}

package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * A platform module that AppActivity starts with vinit and hands each of its events on to.
 */
public interface pf_interface {

    public void vinit(Context msgC);
    public void onCreate(Context msgC);
    public void onRestart();
    public void onStart();
    public void onResume();
    public void onPause();
    public void onStop();
    public void onDestroy();
    public void onNewIntent(Intent intent);
    public void onActivityResult(Context msgC, int requestCode, int resultCode, Intent data);
    public void onBackPressed();
    public void onConfigurationChanged(Configuration newConfig);
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}

/*
 * Host activity of the Cocos2d-x game. onCreate first records itself in SDKWrapper, then builds
 * the two platform modules and starts each with vinit, and finally starts the N7Ad ad bridge.
 * Every later lifecycle, intent, result, back, configuration and permission event is forwarded to
 * the modules in array order, JGooglePlay before YunbuPay. Resume, pause and destroy also go to
 * N7Ad, after the modules.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import ad.N7Ad;

import org.cocos2dx.lib.Cocos2dxActivity;

import pay.YunbuPay;

/**
 * The launcher activity: starts the platform modules and the ad bridge, and hands every activity
 * event on to them.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Filled in onCreate. Every forwarding method below loops over it, so it must not be null when
     * those methods run.
     */
    private pf_interface[] modules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes first so that any call through SDKWrapper during module or ad setup finds the
        // activity and can reach the script bridge.
        SDKWrapper.init(this);
        modules = new pf_interface[]{JGooglePlay.getInstance(), YunbuPay.getInstance()};
        for (pf_interface m : modules) m.vinit(this);
        // N7Ad is not a pf_interface. It is started separately, after both modules, and only
        // resume, pause and destroy are passed to it.
        N7Ad.vinit2(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (pf_interface m : modules) m.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (pf_interface m : modules) m.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (pf_interface m : modules) m.onResume();
        N7Ad.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (pf_interface m : modules) m.onPause();
        N7Ad.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (pf_interface m : modules) m.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (pf_interface m : modules) m.onDestroy();
        N7Ad.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (pf_interface m : modules) m.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every module sees every result, so each one must check requestCode itself to find its
        // own.
        for (pf_interface m : modules) m.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Modules hear the back press before the default handling, which may finish the activity.
        for (pf_interface m : modules) m.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (pf_interface m : modules) m.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (pf_interface m : modules) m.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

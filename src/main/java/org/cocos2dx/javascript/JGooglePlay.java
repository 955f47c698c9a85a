/*
 * Turns string commands from static entry points into login, share, payment and store actions. It
 * implements pf_interface so the host can forward lifecycle events to it. vinit or onCreate must
 * run first with an Activity, because the stored context is later cast to Activity. Payment calls
 * pass their string unchanged to the YunbuPay singleton, while app and URL jumps become
 * ACTION_VIEW intents.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import java.util.Arrays;

import com.facebook.applinks.AppLinkData;

import log.JLog;

import login.FBlogin;
import login.GoogleLogin;

import pay.YunbuPay;

public class  JGooglePlay implements pf_interface {
	
	/**
	 * Read only by msgbox; while it is false, as set here, messages go to the log instead of being
	 * shown as toasts.
	 */
	private static boolean _GM_ = false;
	public static JGooglePlay mInstace; 
	public Context context = null;
	public static JGooglePlay getInstance() {
		if(mInstace == null){
			mInstace = new JGooglePlay();
		}
		return mInstace;
	}

	@Override
	public void vinit(Context msgC) {
		onCreate(msgC);
	}
	
	@Override
	public void onRestart() {
		
	}

	@Override
	public void onStart() {

	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}
	
	/**
	 * Stores the context for the later Activity casts, then starts the Facebook deferred app-link
	 * fetch for it; the completion handler body is empty.
	 */
	@Override
	public void onCreate(Context msgC) {
		context = msgC;
		msgbox("onCreate");
		
		AppLinkData.fetchDeferredAppLinkData(msgC, 
			    new AppLinkData.CompletionHandler() {
			        @Override
			        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
			        }
			    }
		);
	}

	@Override
	public void onNewIntent(Intent intent) {

	}
	
	@Override
	public void onActivityResult(Context msgC, int requestCode, int resultCode, Intent data) {
		SDKWrapper.n7jlog("JGooglePlay:onActivityResult:" + requestCode + "," + resultCode);
	}

	@Override
	public void onBackPressed() {

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

	}

	/**
	 * Chooses the provider by exact match: "fb" starts FBlogin and "gp" starts GoogleLogin. Any
	 * other string is only logged.
	 */
	public static void login(String json_str){
		SDKWrapper.n7jlog("FBLogin:" + json_str);
		if(json_str.equals("fb")){
			FBlogin.getInstance().login();
		}else if(json_str.equals("gp")) {
			GoogleLogin.getInstance().login();
		}
	}
	
	public static void logout(String json_str){
		
	}
	
	public static void query(String json_str){
		YunbuPay.getInstance().query(json_str);
	}
	
	public static void stuckOrder (String json_str){
		YunbuPay.getInstance().stuckOrder(json_str);
	}

	public static void repairOrder (String json_str){
		YunbuPay.getInstance().repairOrder(json_str);
	}
	
	public static void subs (String json_str){
		YunbuPay.getInstance().subs(json_str);
	}
	
	public static void pay (String json_str){
		YunbuPay.getInstance().pay(json_str);		
	}

	/**
	 * Adds the "JP:" prefix. The toast branch is posted with runOnUiThread because a Toast must be
	 * shown from the main thread, and that branch needs context to be an Activity.
	 */
	private static void msgbox(String t){
		final String _msg_ = "JP:"+ t;
		if(_GM_){
			final Activity _c_ = (Activity)getInstance().context;
			_c_.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(_c_, _msg_, Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			SDKWrapper.n7jlog(_msg_);
		}
	}
	
	/**
	 * Opens the store page of this app itself, with no call_url and no suffix; json_str is not
	 * read.
	 */
	public static void evaluateApp(String json_str){
		_evaluateApp(((Activity)getInstance().context).getPackageName(), "", "");
	}	

	/**
	 * Expects at least three '|'-separated fields: package, call_url and suffix. For
	 * "a.b|ref|.pro" the store page of "a.b.pro" is opened, and "ref" is sent only with the
	 * fallback event.
	 */
	public static void jumpApp(String json_str){
		String[] split = json_str.split("\\|");
		msgbox("jumpapp.json:" + Arrays.toString(split));
		_evaluateApp(split[0], split[1], split[2]);
	}

	/**
	 * Only the first '|'-separated field is used as the URI. Any exception, such as no activity
	 * handling the intent, is caught and logged.
	 */
	public static void jumpUrl(String json_str){
		try {
			String[] split = json_str.split("\\|");
			Uri myUs = Uri.parse(split[0]);
			Intent intent = new Intent(Intent.ACTION_VIEW, myUs);
			Activity _c_ = (Activity)getInstance().context;
			_c_.startActivity(intent);
		}catch (Exception ex) {
			SDKWrapper.n7jlog("jumpUrl Intent not found");
		}
	}

	public static void _evaluateApp(String app_package_name ,String call_url, String suffix){
		if(suffix != null && suffix != ""){
			app_package_name += suffix;
		}
		msgbox("jumpapp:" + app_package_name + call_url);
		Activity _c_ = (Activity)getInstance().context;
		try {
			Uri myUs = Uri.parse("market://details?id=" + app_package_name);
			Intent intent = new Intent(Intent.ACTION_VIEW, myUs);
			intent.setPackage("com.android.vending");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The intent is limited to the Play Store app package, and resolveActivity returns
			// null when nothing installed can handle it. In that case a GA event carrying call_url
			// and code 0 is logged, and the web store page is tried. That page is started only if
			// some activity resolves it.
			if (intent.resolveActivity(_c_.getPackageManager()) != null) {
				_c_.startActivity(intent);
			}else{
				Intent inbrowser = new Intent(Intent.ACTION_VIEW);
				JLog.onGAEvent("eaginrad_", new String[]{"name " ,call_url,
						"respondcode", "0"});
				inbrowser.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name));
				if(inbrowser.resolveActivity(_c_.getPackageManager()) != null){
					_c_.startActivity(inbrowser);
				}
			}
		}catch (Exception ex) {
			SDKWrapper.n7jlog("GoogleMarket Intent not found");
		}
	}

	public static void share(String json_str){
		FBlogin.getInstance().share(json_str);
	}
}

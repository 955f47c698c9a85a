/*
 * Collects several device identifiers and hashes them into one fingerprint, asks for phone-state
 * and storage permissions, and opens a vendor's permission settings screen, with a few unrelated
 * helpers alongside. getDeviceId gathers the identifiers, joins the non-empty ones with "|" and
 * turns the SHA-1 of that string into uppercase hex, or uses a random UUID if that fails. Both
 * permission requests use one request code and one static listener, so the host activity must pass
 * its permission result to onRequestPermissionsResult for the listener to fire. The other helpers
 * show a confirm dialog, end the process, append one file to another, map two-letter codes to
 * numbers and return random ints.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.note7g.merge.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class DeviceIdUtil {
	/**
	 * Callback for the permission helpers; onPermissionFail gets -1 when the first result is a
	 * denial and -2 when the result array is empty or holds another value.
	 */
	public interface CheckPermissionLister
	{
		public void onPermissionOK();
		public void onPermissionFail(int err);
	}
	/**
	 * Holds the listener of the single pending request; a second request made before the result
	 * comes back replaces it, so only the latest caller is told.
	 */
	private static CheckPermissionLister cplister;
	/**
	 * Shared by both permission requests; onRequestPermissionsResult ignores any other code and
	 * keeps the listener.
	 */
	public final static int REQUEST_APPLY_PERM = 990;
	private static Random s_random;
	public interface ConfirmDlgClick
	{
		public void onClick();
	}
	/**
	 * Returns six slots: 0 IMEI, 1 Android ID, 2 serial, 3 dashless UUID, 4 fingerprint, 5 MEID.
	 * MEID is not part of the fingerprint. Example: IMEI "", Android ID "a1", serial "S9", UUID
	 * "u7" gives the text "a1|S9|u7", whose SHA-1 becomes 40 uppercase hex characters.
	 */
	public static String[] getDeviceId(Context context) {
		StringBuilder sb = new StringBuilder();
		String[] ids = new String[6] ;

		ids[0] = getIMEI(context);
		ids[1] = getAndroidId(context);
		ids[2] = getSERIAL();
		// getDeviceUUID returns "" rather than null on failure, so replace cannot fail here.
		ids[3] = getDeviceUUID().replace("-", "");
		ids[5] = getMEID(context);
		SDKWrapper.n7jlog("imei:"+ids[0]+",androidid:"+ids[1]+",serial:"+ids[2]+",uuid:"+ids[3]+",meid:"+ids[5]);
		if(ids[0] != null && ids[0].length() > 0){
			sb.append(ids[0]);
			sb.append("|");
		}
		if(ids[1] != null && ids[1].length() > 0){
			sb.append(ids[1]);
			sb.append("|");
		}
		if(ids[2] != null && ids[2].length() > 0){
			sb.append(ids[2]);
			sb.append("|");
		}
		// No "|" follows this part, but if it is empty the text ends with the separator of the
		// last non-empty part.
		if(ids[3] != null && ids[3].length() > 0){
			sb.append(ids[3]);
		}
		if(sb.length() > 0){
			try{
				// getHashByString returns an empty array on failure, which gives "" here and so
				// falls through to the random value.
				ids[4] = bytesToHex(getHashByString(sb.toString()));
				if(ids[4] != null && ids[4].length() > 0)return ids;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// A random value differs on each call, so this fallback is not stable across runs.
		ids[4] = UUID.randomUUID().toString().replace("-", "");
		return ids;
	}

	/**
	 * Before API 21 uses getDeviceId; later looks up getImei by reflection. Any exception, such as
	 * a missing permission or a missing method, gives "".
	 */
	public static String getIMEI(Context c) {
		try {
			TelephonyManager m = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)return m.getDeviceId();
			Method method = m.getClass().getMethod("getImei");
			return (String) method.invoke(m);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	public static String getMEID(Context c) {
		try {
			TelephonyManager m = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			// getMeid exists from API 26 on; below it the call would throw NoSuchMethodError.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)return "";
			return m.getMeid();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The setting may be null; getDeviceId checks for null before appending.
	 */
	public static String getAndroidId(Context c) {
		try {
			return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	public static String getSERIAL() {
		try {
			return Build.SERIAL;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds a digit string from a fixed prefix plus the last decimal digit of eight Build field
	 * lengths. For example, a BOARD of length 12 adds "2". The string's hash is the high 64 bits
	 * and the serial's hash the low 64 bits, so the result depends only on build values.
	 */
	private static String getDeviceUUID() {
		try {
			String id = "3883756"
					+ Build.BOARD.length() % 10 + Build.BRAND.length() % 10
					+ Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10
					+ Build.ID.length() % 10 + Build.MODEL.length() % 10
					+ Build.PRODUCT.length() % 10 + Build.SERIAL.length() % 10;
			return new UUID(id.hashCode(), Build.SERIAL.hashCode()).toString();
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * SHA-1 of the UTF-8 bytes gives 20 bytes; any failure returns an empty array instead of
	 * throwing.
	 */
	private static byte[] getHashByString(String info) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			digest.reset();
			digest.update(info.getBytes("UTF-8"));
			return digest.digest();
		} catch (Exception e) {
			return "".getBytes();
		}
	}

	/**
	 * Masking with 0xFF stops sign extension and single digits get a leading zero: byte -1 becomes
	 * "FF" and byte 10 becomes "0A". A fixed locale keeps the uppercasing the same on every
	 * device.
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder sig = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				sig.append('0');
			}
			sig.append(hex);
		}
		return sig.toString().toUpperCase(Locale.CHINA);
	}
	
	/**
	 * If the permission is already held, onPermissionOK runs at once on the caller's thread.
	 * Otherwise the listener is stored and the answer comes later through
	 * onRequestPermissionsResult.
	 */
	public static void checkPermissionPhoneState(Activity c,CheckPermissionLister cplr){
		if (ActivityCompat.checkSelfPermission(c, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
				cplister = cplr;
			ActivityCompat.requestPermissions(c,
					new String[]{Manifest.permission.READ_PHONE_STATE},
					REQUEST_APPLY_PERM);
		}
		else{
			cplr.onPermissionOK();
		}
	}

	/**
	 * Only grantResults[0] is read, so for the storage request only the first requested permission
	 * decides the outcome. An empty result, as from a cancelled request, fails with -2. The
	 * listener is cleared after one callback, so it fires at most once per request.
	 */
	public static void onRequestPermissionsResult(Context c, int requestCode, String[] permissions, int[] grantResults){
		Activity activity = (Activity)c;
		// Results for other request codes leave the pending listener in place.
		if (requestCode == REQUEST_APPLY_PERM) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				SDKWrapper.n7jlog("imei:permission is granted after requested！");
				if(cplister != null)
				{
					cplister.onPermissionOK();
					cplister = null;
				}
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				SDKWrapper.n7jlog("imei:permission is not granted after requested！");
				if(cplister != null)
				{
					cplister.onPermissionFail(-1);
					cplister = null;
				}
			}
			else{
				SDKWrapper.n7jlog("imei:permission is not granted after requested！");
				if(cplister != null)
				{
					cplister.onPermissionFail(-2);
					cplister = null;
				}
			}
		}
	}

	/**
	 * The brand is lowercased before matching, so "Xiaomi" and "XIAOMI" both go to the MIUI
	 * screen.
	 */
	public static void toSetting(Activity c) {
		String BRAND = Build.BRAND;
		if(TextUtils.equals(BRAND.toLowerCase(), "redmi")||TextUtils.equals(BRAND.toLowerCase(), "xiaomi")){
			gotoMiuiPermission(c);
		}else if(TextUtils.equals(BRAND.toLowerCase(), "meizu")){
			gotoMeizuPermission(c);
		}else if(TextUtils.equals(BRAND.toLowerCase(), "huawei")||TextUtils.equals(BRAND.toLowerCase(), "honor")){
			gotoHuaweiPermission(c);
		}
		else {
			//其他一般情况下默认进入设置页面
			c.startActivity(getAppDetailSettingIntent(c));
		}
	}
	/**
	 * Tries two MIUI editor activities in turn. startActivity throws when the target does not
	 * exist, and that exception moves on to the next choice.
	 */
	private static void gotoMiuiPermission(Activity c) {
		try {
			Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
			localIntent.putExtra("extra_pkgname", c.getPackageName());
			c.startActivity(localIntent);
		} catch (Exception e) {
			try {
				Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
				localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				localIntent.putExtra("extra_pkgname", c.getPackageName());
				c.startActivity(localIntent);
			} catch (Exception e1) {// 否则跳转到应用详情
				c.startActivity(getAppDetailSettingIntent(c));
			}
		}
	}
	/**
	 * 跳转到魅族的权限管理系统
	 */
	private static void gotoMeizuPermission(Activity c) {
		try {
			// If no activity handles this action, the catch opens the app details screen instead.
			Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("packageName", "com.note7g.merge");
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			c.startActivity(getAppDetailSettingIntent(c));
		}
	}
	/**
	 * 华为的权限管理页面
	 */
	private static void gotoHuaweiPermission(Activity c) {
		try {
			Intent intent = new Intent();
			// NEW_TASK lets the settings screen start in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
			intent.setComponent(comp);
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			c.startActivity(getAppDetailSettingIntent(c));
		}
	}
	/**
	 * Between them the two branches cover every API level, since Gingerbread is 9 and Froyo is 8.
	 * Newer levels get the app details action with a "package:" URI; older ones get the
	 * InstalledAppDetails activity with the package as an extra.
	 */
	private static Intent getAppDetailSettingIntent(Activity c) {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", c.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", c.getPackageName());
		}
		return localIntent;
	}

	/**
	 * Kills the current process by its own pid, then calls System.exit(0).
	 */
	public static void exit(Activity c){
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Posts to the UI thread, so it may be called from any thread. The single button calls cb, so
	 * cb must not be null when the button is pressed.
	 */
	public static void confirmDialog(final Activity activity, final String title, final String txt, final ConfirmDlgClick cb){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.AlertDialogCustom);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setTitle(title);
				builder.setMessage(txt);
				builder.setPositiveButton("confirm", new DialogInterface.OnClickListener() { //设置确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cb.onClick();
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Below API 23 this returns without calling the listener at all, so callers must not wait for
	 * a callback there. Otherwise both storage permissions must be held to report OK.
	 */
	public static void per_external_storage(Context context, CheckPermissionLister cplr) {
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		boolean isGranted = false;
		isGranted = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
		// Combined with &= so that granting only one of the two still counts as not granted.
		isGranted &= context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
		SDKWrapper.n7jlog("isGranted == " + isGranted);
		if (!isGranted) {
			// The cast needs an Activity here, and only on this path.
			cplister = cplr;
			((Activity) context).requestPermissions(
					new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					},
					REQUEST_APPLY_PERM
			);
		}
		else{
			cplr.onPermissionOK();
		}
	}

	/**
	 * Appends src to dst and returns 0 on success, -1 for a null argument, -2 if src cannot be
	 * opened, -3 if dst cannot be opened, and -4 if reading or writing fails.
	 */
	public static int copyFile(File src, String dst)
	{
		if(src == null || dst == null )
		{
			return -1;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(src);
		} catch ( Exception e) {
			SDKWrapper.n7jlog("copyFile1:"+e.getMessage());
			return -2;
		}
		FileOutputStream fos = null;
		try {
			// Append mode keeps what dst already holds, so copying the same file twice stores its
			// bytes twice.
			fos = new FileOutputStream(dst, true);
		} catch ( Exception e) {
			SDKWrapper.n7jlog("copyFile2:"+e.getMessage());
			// Closed here because the later finally block is not reached on this path.
			try { fis.close(); } catch (Exception e1) { }
			return -3;
		}
		try {
			byte[] b = new byte[1024];
			int length = 0;
			while ((length = fis.read(b)) != -1)
			{
				fos.write(b, 0, length);
			}
			fis.close();
			fos.flush();
			fos.close();
		} catch (Exception e) {
			SDKWrapper.n7jlog("copyFile3:"+e.getMessage());
			return -4;
		} finally {
			// A second close after the normal close is allowed; any error from it is ignored.
			try { fis.close(); } catch (Exception e) { }
			try { fos.close(); } catch (Exception e) { }
		}
		return 0;
	}

	/**
	 * Matches case-sensitively on a string switch, so cc must not be null. "GB" returns 826, while
	 * "gb" or any unlisted code returns 840.
	 */
	public static int CCodeToNumber(String cc){
		switch(cc){
			case "AD": return 20;
			case "AE": return 784;
			case "AF": return 4;
			case "AG": return 28;
			case "AI": return 660;
			case "AL": return 8;
			case "AM": return 51;
			case "AO": return 24;
			case "AQ": return 10;
			case "AR": return 32;
			case "AS": return 16;
			case "AT": return 40;
			case "AU": return 36;
			case "AW": return 533;
			case "AX": return 248;
			case "AZ": return 31;
			case "BA": return 70;
			case "BB": return 52;
			case "BD": return 50;
			case "BE": return 56;
			case "BF": return 854;
			case "BG": return 100;
			case "BH": return 48;
			case "BI": return 108;
			case "BJ": return 204;
			case "BL": return 652;
			case "BM": return 60;
			case "BN": return 96;
			case "BO": return 68;
			case "BQ": return 535;
			case "BR": return 76;
			case "BS": return 44;
			case "BT": return 64;
			case "BV": return 74;
			case "BW": return 72;
			case "BY": return 112;
			case "BZ": return 84;
			case "CA": return 124;
			case "CC": return 166;
			case "CD": return 180;
			case "CF": return 140;
			case "CG": return 178;
			case "CH": return 756;
			case "CI": return 384;
			case "CK": return 184;
			case "CL": return 152;
			case "CM": return 120;
			case "CN": return 156;
			case "CO": return 170;
			case "CR": return 188;
			case "CU": return 192;
			case "CV": return 132;
			case "CX": return 162;
			case "CY": return 196;
			case "CZ": return 203;
			case "DE": return 276;
			case "DJ": return 262;
			case "DK": return 208;
			case "DM": return 212;
			case "DO": return 214;
			case "DZ": return 12;
			case "EC": return 218;
			case "EE": return 233;
			case "EG": return 818;
			case "EH": return 732;
			case "ER": return 232;
			case "ES": return 724;
			case "ET": return 231;
			case "FI": return 246;
			case "FJ": return 242;
			case "FK": return 238;
			case "FM": return 583;
			case "FO": return 234;
			case "FR": return 250;
			case "GA": return 266;
			case "GB": return 826;
			case "GD": return 308;
			case "GE": return 268;
			case "GF": return 254;
			case "GG": return 831;
			case "GH": return 288;
			case "GI": return 292;
			case "GL": return 304;
			case "GM": return 270;
			case "GN": return 324;
			case "GP": return 312;
			case "GQ": return 226;
			case "GR": return 300;
			case "GS": return 239;
			case "GT": return 320;
			case "GU": return 316;
			case "GW": return 624;
			case "GY": return 328;
			case "HK": return 344;
			case "HM": return 334;
			case "HN": return 340;
			case "HR": return 191;
			case "HT": return 332;
			case "HU": return 348;
			case "ID": return 360;
			case "IE": return 372;
			case "IL": return 376;
			case "IM": return 833;
			case "IN": return 356;
			case "IO": return 86;
			case "IQ": return 368;
			case "IR": return 364;
			case "IS": return 352;
			case "IT": return 380;
			case "JE": return 832;
			case "JM": return 388;
			case "JO": return 400;
			case "JP": return 392;
			case "KE": return 404;
			case "KG": return 417;
			case "KH": return 116;
			case "KI": return 296;
			case "KM": return 174;
			case "KN": return 659;
			case "KP": return 408;
			case "KR": return 410;
			case "KW": return 414;
			case "KY": return 136;
			case "KZ": return 398;
			case "LA": return 418;
			case "LB": return 422;
			case "LC": return 662;
			case "LI": return 438;
			case "LK": return 144;
			case "LR": return 430;
			case "LS": return 426;
			case "LT": return 440;
			case "LU": return 442;
			case "LV": return 428;
			case "LY": return 434;
			case "MA": return 504;
			case "MC": return 492;
			case "MD": return 498;
			case "ME": return 499;
			case "MF": return 663;
			case "MG": return 450;
			case "MH": return 584;
			case "MK": return 807;
			case "ML": return 466;
			case "MM": return 104;
			case "MN": return 496;
			case "MO": return 446;
			case "MP": return 580;
			case "MQ": return 474;
			case "MR": return 478;
			case "MS": return 500;
			case "MT": return 470;
			case "MU": return 480;
			case "MV": return 462;
			case "MW": return 454;
			case "MX": return 484;
			case "MY": return 458;
			case "MZ": return 508;
			case "NA": return 516;
			case "NC": return 540;
			case "NE": return 562;
			case "NF": return 574;
			case "NG": return 566;
			case "NI": return 558;
			case "NL": return 528;
			case "NO": return 578;
			case "NP": return 524;
			case "NR": return 520;
			case "NU": return 570;
			case "NZ": return 554;
			case "OM": return 512;
			case "PA": return 591;
			case "PE": return 604;
			case "PF": return 258;
			case "PG": return 598;
			case "PH": return 608;
			case "PK": return 586;
			case "PL": return 616;
			case "PM": return 666;
			case "PN": return 612;
			case "PR": return 630;
			case "PS": return 275;
			case "PT": return 620;
			case "PW": return 585;
			case "PY": return 600;
			case "QA": return 634;
			case "RE": return 638;
			case "RO": return 642;
			case "RS": return 688;
			case "RU": return 643;
			case "RW": return 646;
			case "SA": return 682;
			case "SB": return 90;
			case "SC": return 690;
			case "SD": return 729;
			case "SE": return 752;
			case "SG": return 702;
			case "SH": return 654;
			case "SI": return 705;
			case "SJ": return 744;
			case "SK": return 703;
			case "SL": return 694;
			case "SM": return 674;
			case "SN": return 686;
			case "SO": return 706;
			case "SR": return 740;
			case "SS": return 728;
			case "ST": return 678;
			case "SV": return 222;
			case "SY": return 760;
			case "SZ": return 748;
			case "TC": return 796;
			case "TD": return 148;
			case "TF": return 260;
			case "TG": return 768;
			case "TH": return 764;
			case "TJ": return 762;
			case "TK": return 772;
			case "TL": return 626;
			case "TM": return 795;
			case "TN": return 788;
			case "TO": return 776;
			case "TR": return 792;
			case "TT": return 780;
			case "TV": return 798;
			case "TW": return 158;
			case "TZ": return 834;
			case "UA": return 804;
			case "UG": return 800;
			case "UM": return 581;
			case "UY": return 858;
			case "UZ": return 860;
			case "VA": return 336;
			case "VC": return 670;
			case "VE": return 862;
			case "VG": return 92;
			case "VI": return 850;
			case "VN": return 704;
			case "VU": return 548;
			case "WF": return 876;
			case "WS": return 882;
			case "YE": return 887;
			case "YT": return 175;
			case "ZA": return 710;
			case "ZM": return 894;
			case "ZW": return 716;
		}
		return 840;
	}

	/**
	 * Creates the shared Random on first use. Returns a value in [0, bound), and bound must be
	 * positive or Random throws.
	 */
	public static int nextInt(int bound){
		if(s_random == null){
			s_random = new Random();
		}
		return s_random.nextInt(bound);
	}
}

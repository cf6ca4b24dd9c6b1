package com.ralvilin.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class CommonUtil {

	private static final String TAG = "game2144Common";

	private static String sDeviceID = null;

	private static long RLong = 0;

	public static long GetLong(Context context, String name, String key) {

		long result = 0;
		try {
			SharedPreferences prefs = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			RLong = prefs.getLong(key, 0);
			if (RLong == 0) {
				RLong = System.currentTimeMillis();
			}
			result = RLong;

		} catch (Exception e) {
		}
		return result;
	}

	public static boolean checkAppid(String appid) {
		return !isNullOrEmpty(appid);
	}

	/**
	 * check permission for call
	 * 
	 * @param context
	 * @param permission
	 * @return false if context or packagemanager is null, otherwise whether
	 *         the permission is granted.
	 */
	public static boolean checkPermissions(Context context, String permission) {

		if (context == null) {
			return false;
		}

		PackageManager pm = context.getPackageManager();
		if (null == pm) {
			return false;
		}
		boolean easyCheckPermission = false;
		try {
			easyCheckPermission = pm.checkPermission(permission,
					context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
		}
		return easyCheckPermission;
	}

	public static boolean checkPhoneState(Context context) {
		final String permission = "android.permission.READ_PHONE_STATE";
		final String basePackageName = context.getPackageName();
		final PackageManager pkgManager = context.getPackageManager();

		return pkgManager.checkPermission(permission, basePackageName) == PackageManager.PERMISSION_GRANTED;
	}

	public static String checkStringValue(String value, String defaultValue,
			String errMsg) {
		String newValue = value;
		if (isNullOrEmpty(value)) {
			newValue = defaultValue;
		}

		if (defaultValue.equals(newValue)) {
			printWarningLog(TAG, errMsg);
		}
		return newValue;
	}

	public final static String compressString(String str) {

		StringBuffer sb = new StringBuffer();

		byte[] widechars = null;
		try {
			widechars = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (widechars != null) {
			for (int i = 0; i < widechars.length; i = i + 2) {
				char c = (char) (widechars[i]);
				c = (char) (c << 8);
				char low = 0;
				if (i + 1 < widechars.length) {
					low = (char) (widechars[i + 1]);
				}
				c = (char) (c + low);
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @param ctx
	 * @return "WIFI", the mobile network type, or "unknown"
	 */
	@SuppressLint("MissingPermission")
	public static String getConnectType(Context ctx) {

		String strNetworkType = "unknown";
		try {

			if (checkPermissions(ctx, "android.permission.INTERNET")) {

				ConnectivityManager connManager = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiInfo = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileInfo = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (wifiInfo != null && wifiInfo.isAvailable()
						&& wifiInfo.isConnected()) {
					strNetworkType = "WIFI";
				} else if (mobileInfo != null && mobileInfo.isAvailable()
						&& mobileInfo.isConnected()) {
					strNetworkType = getNetworkType(ctx);
				}

			} else {
				if (DebugMode)
					Log.w(" lost  permission", "lost----> "
							+ android.Manifest.permission.INTERNET);
			}

		} catch (Exception ex) {
		}

		return strNetworkType;
	}

	public static String getDeviceId(Context context) {
		if (sDeviceID != null && !"unknown".equals(sDeviceID)) {
			return sDeviceID;
		}

		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			sDeviceID = manager.getDeviceId();
			if (sDeviceID == null || sDeviceID.length() == 0) {
				sDeviceID = getAndroidId(context);
			}
		} catch (Exception e) {

			sDeviceID = getAndroidId(context);
		}
		return sDeviceID;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
	public static boolean isTablet(Context context) {
		if (context == null) {
			return false;
		}

		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getVersion(Context context) {
		String version = "unknown";
		try {
			PackageInfo packageinfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			version = packageinfo.versionName;
			if (version == null || version.length() <= 0) {
				return "unknown";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return version;
		}
		return version;
	}

	public static String getTimeZone() {

		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getRawOffset() / 1000 / 3600;

		if (offset > 0) {
			return "+" + offset;
		}

		return "" + offset;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTime(long t) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return formatter.format(t);
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneResolution(Context context) {
		String ret = "unknown";
		try {
			WindowManager wmManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dMetrics = new DisplayMetrics();
			wmManager.getDefaultDisplay().getMetrics(dMetrics);
			ret = dMetrics.widthPixels + "*" + dMetrics.heightPixels;
		} catch (Exception e) {
		}

		return ret;
	}

	public static String getOperatorName(Context context) {

		if (checkPermissions(context, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm.getSimOperatorName();
			if (null != op) {
				if (op.equals("")) {
					op = "unknown";
				}
				if (DebugMode)
					printLog("commonUtil", "op:" + op);
			} else {
				if (DebugMode)
					Log.w("commonUtil", "deviceId is null");
				op = "unknown";
			}
			return op;
		} else {
			if (DebugMode)
				Log.w("lost permissioin",
						"lost----->" + android.Manifest.permission.READ_PHONE_STATE);

			return "unknown";
		}
	}

	/** Check whether the application is in the foreground */
	public static boolean isAppOnForeground(Context context) {

		if (context == null) {
			return false;
		}

		try {

			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				List<ActivityManager.RunningAppProcessInfo> pList = am
						.getRunningAppProcesses();
				if (pList != null) {

					for (ActivityManager.RunningAppProcessInfo appProcess : pList) {
						if (appProcess.processName == null) {
							if (DebugMode)
								Log.w(TAG, "appProcess.processName is null!");
							return false;
						}

						if (context == null) {
							if (DebugMode)
								Log.w(TAG, "=====context is null!====");
							return false;
						}

						if (appProcess.processName.equals(context
								.getPackageName())) {
							// only the first process with the package name is checked
							return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
						}
					}
				}
			}
		} catch (Exception e) {
			printLog(TAG, "isAppOnForeground!" + e.getMessage());
		}

		return false;
	}

	public static String loadFileAsString(String path) throws Exception {
		FileReader reader = new FileReader(path);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}

	public static String getPackageName(Context context) {
		if (context == null)
			return "unknown";
		return context.getPackageName();

	}

	public static String getActions() {
		return "unknown";
	}

	private static String getAppFirstTime(ApplicationInfo pkg) {
		return "unknown";
	}

	private static String getAppUsageTime(ApplicationInfo pkg) {
		return "unknown";
	}

	private static String ConvertMacAddressBytesToString(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02X:", b));
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	@SuppressLint("MissingPermission")
	public static String getLocalMacAddress(Context context) {

		String macAddress = "unknown";
		try {
			String permission = "android.permission.ACCESS_WIFI_STATE";

			if (!checkPermissions(context, permission)) {
				Log.w(TAG, "!!!MISSING permission [" + permission
						+ "]");
				macAddress = "unknown";
			} else {

				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				if (info == null) {
				} else {
					macAddress = info.getMacAddress();
				}
			}

		} catch (Exception ex) {
		}
		return macAddress;
	}

	private static String getAppLabelName(PackageManager pm,
			ApplicationInfo pkg) {
		return pm.getApplicationLabel(pkg).toString();
	}

	private static String getAppPackageName(ApplicationInfo pkg) {
		return pkg.packageName;
	}

	private static String getAppUsageCount(Context context, ApplicationInfo pkg) {

		return String.valueOf(getLuanchCountOfApp(context, pkg));
	}

	private static String getNetworkType(Context context) {
		String strNetworkType = "unknown";

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int type = telephonyManager.getNetworkType();
		if (type == TelephonyManager.NETWORK_TYPE_CDMA) {
			strNetworkType = "2G";
		} else if (type == TelephonyManager.NETWORK_TYPE_EDGE) {
			strNetworkType = "2G";
		} else if (type == TelephonyManager.NETWORK_TYPE_EVDO_0) {
			strNetworkType = "3G";
		} else if (type == TelephonyManager.NETWORK_TYPE_EVDO_A) {
			strNetworkType = "3G";
		} else if (type == TelephonyManager.NETWORK_TYPE_GPRS) {
			strNetworkType = "2G";
		} else if (type == TelephonyManager.NETWORK_TYPE_HSDPA) {
			strNetworkType = "3G";
		} else if (type == TelephonyManager.NETWORK_TYPE_HSPA) {
			strNetworkType = "HSPA";
		} else if (type == TelephonyManager.NETWORK_TYPE_HSUPA) {
			strNetworkType = "HSUPA";
		} else if (type == TelephonyManager.NETWORK_TYPE_UMTS) {
			strNetworkType = "3G";
		} else if (type == TelephonyManager.NETWORK_TYPE_LTE) {
			strNetworkType = "4G";
		} else if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
			strNetworkType = "UNKOWN";
		}
		return strNetworkType;
	}

	public static int getLuanchCountOfApp(Context context, ApplicationInfo pkg) {
		int launchCount = 0;

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("luanchCount",
					Context.MODE_PRIVATE);
			if (sp != null) {
				launchCount = sp.getInt(pkg.packageName, 0);
			}
			printLog(TAG, pkg.packageName + " luanched " + launchCount);
		}
		return launchCount;

	}

	public static String getLocalMacAddressForAndroid6() {

		String mac = getMacAddress1();
		if (isNullOrEmpty(mac)) {
			mac = getMacAddress3();
			if (isNullOrEmpty(mac)) {
				mac = getMacAddress2();
			}
		}
		return mac;
	}

	public static String getMacAddress1() {
		String macAddress = null;
		try {
			String mac = null;

			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				if (intf == null) {
					continue;
				}

				byte[] byMac = intf.getHardwareAddress();
				if (byMac == null || byMac.length == 0) {
					continue;
				}

				mac = ConvertMacAddressBytesToString(byMac);
				if (intf.getName().equals("wlan0")) {
					return mac;
				}
			}

		} catch (Exception e) {

		}
		return macAddress;
	}

	public static String getMacAddress2() {

		String strMacAddr = "";
		try {

			String line = "";
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			while (null != line) {
				line = input.readLine();
				if (null != line) {
					strMacAddr = line.trim();
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (Exception ex) {
		}

		if (strMacAddr == null || "".equals(strMacAddr)) {
			try {
				String eth0_mac = loadFileAsString("/sys/class/net/eth0/address");
				eth0_mac = eth0_mac.toUpperCase(Locale.getDefault());
				eth0_mac = eth0_mac.substring(0, 17);
				strMacAddr = eth0_mac;
			} catch (Exception e) {

			}
		}

		if (strMacAddr == null || "".equals(strMacAddr)) {
			strMacAddr = "unknown";
		}

		return strMacAddr;
	}

	/**
	 * Reads the hardware address of wlan0 as hex bytes joined by ':'.
	 */
	public static String getMacAddress3() {
		String macAddress = null;
		try {

			NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");

			if (networkInterface != null) {
				byte[] addrs = networkInterface.getHardwareAddress();
				macAddress = ConvertMacAddressBytesToString(addrs);

			}
		} catch (Exception ex) {

		}
		return macAddress;
	}

	/**
	 * Lists the non-system installed apps, compressed.
	 * 
	 * @param context
	 * @return apps
	 */
	public static String getInstalledApplications(Context context) {

		String strBuildInfo = null;
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> pkgs = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		final StringBuilder builder = new StringBuilder();

		for (int i = 0, size = pkgs.size(); i < size; i++) {
			ApplicationInfo pkg = pkgs.get(i);

			if ((pkg.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				builder.append(getAppPackageName(pkg));
				builder.append('\u0005');
				builder.append(getAppLabelName(pm, pkg));
				builder.append('\u0005');
				builder.append(getAppFirstTime(pkg));
				builder.append('\u0005');
				builder.append(getAppUsageTime(pkg));
				builder.append('\u0005');
				builder.append(getAppUsageCount(context, pkg));
				builder.append('\u0006');
			}
		}

		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		strBuildInfo = builder.toString();
		printLog(TAG, "pkglist before compress:" + strBuildInfo);
		strBuildInfo = compressString(strBuildInfo);

		return strBuildInfo;
	}

	/**
	 * get device ip
	 * 
	 * @return ip
	 */
	public static String getDeviceIps() {
		String ip = "unknown";
		try {
			found: for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!(inetAddress instanceof Inet6Address)
							&& !"127.0.0.1".equals(inetAddress
									.getHostAddress())) {
						ip = inetAddress.getHostAddress();
						break found;
					}
				}

			}
		} catch (Exception e) {
		}
		return ip;
	}

	/**
	 * get netflow Total
	 * 
	 * @param context
	 * @return total netflow
	 */
	public static String getNetflow(Context context) {

		long netflow = 0;
		SharedPreferences preferences = context.getSharedPreferences(
				"netflow", Context.MODE_PRIVATE);
		long lastData = preferences.getLong("netflow_total", 0);
		long newData = TrafficStats.getTotalRxBytes()
				+ TrafficStats.getTotalTxBytes();
		preferences = context.getSharedPreferences("netflow",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("netflow_total", newData);
		edit.commit();
		if (lastData > newData) {
			netflow = newData;
		} else {
			netflow = newData - lastData;
		}
		return String.valueOf(netflow);
	}

	/**
	 * get netflow mobile
	 * 
	 * @param context
	 * @return mobile netflow
	 */
	public static String getNetflowMobile(Context context) {

		long netflow = 0;
		SharedPreferences preferences = context.getSharedPreferences(
				"netflow", Context.MODE_PRIVATE);
		long lastData = preferences.getLong("netflow_mobile", 0);
		long newData = TrafficStats.getMobileRxBytes()
				+ TrafficStats.getMobileTxBytes();
		preferences = context.getSharedPreferences("netflow",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("netflow_mobile", newData);
		edit.commit();
		if (lastData > newData) {
			netflow = newData;
		} else {
			netflow = newData - lastData;
		}
		return String.valueOf(netflow);
	}

	/**
	 * get netflow wifi
	 * 
	 * @param context
	 * @return wifi netflow
	 */
	public static String getNetflowWifi(Context context) {

		long netflow = 0;
		long lastData = 0;
		long newData = 0;
		SharedPreferences preferences = context.getSharedPreferences(
				"netflow", Context.MODE_PRIVATE);
		newData = preferences.getLong("netflow_total", 0)
				- preferences.getLong("netflow_mobile", 0);
		lastData = preferences.getLong("netflow_wifi", 0);
		preferences = context.getSharedPreferences("netflow",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("netflow_wifi", newData);
		edit.commit();
		if (lastData > newData) {
			netflow = newData;
		} else {
			netflow = newData - lastData;
		}
		return String.valueOf(netflow);
	}

	public static String getAndroidId(Context context) {
		String androidId = "unknown";

		try {
			androidId = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (androidId == null
				|| (androidId != null && androidId.length() == 0)) {
			androidId = "unknown";
		}

		return androidId;
	}

	/**
	 * print info log
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logi(String tag, String msg) {
		if (!DebugMode) {
			return;
		}

		Log.i(tag, msg);
	}

	public static void printLog(String tag, String msg) {
		if (!DebugMode) {
			return;
		}
		Log.d(tag, msg);
	}

	public static void printWarningLog(String tag, String msg) {
		if (!DebugMode) {
			return;
		}
		Log.w(tag, msg);
	}

	public static void printErrLog(String tag, String msg) {
		if (!DebugMode) {
			return;
		}
		Log.w(tag, msg);
	}

	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs != null) {
			for (ActivityManager.RunningAppProcessInfo procInfo : procs) {
				if (procInfo != null && procInfo.pid == pid) {
					return procInfo.processName;
				}
			}
		}
		return null;
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	private static SensorManager s_sensorManager = null;
	private static float sBatteryPercents = 0;
	private static long sBatteryStartTime = 0;
	private static JSONArray sBatteryData = null;
	private static Runnable sBatteryHandlerRunnable = null;
	public static boolean DebugMode = false;

	private static final long BATTERY_INTERVAL = 60 * 1000;
	private static final long BATTERY_UPLOAD_INTERVAL = 5 * 60 * 1000;

}

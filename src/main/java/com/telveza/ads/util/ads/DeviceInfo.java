/*
 * Static helpers that read device, network and build properties for reporting. System-service
 * lookups are wrapped in try blocks, so a failure yields null or an empty string instead of an
 * exception, and callers must handle those values. The operator helpers split the network operator
 * string into its country-code and network-code parts.
 */
package com.telveza.ads.util.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.telveza.ads.util.resources.ResourceResolver;

public class DeviceInfo {

	/**
	 * Returns null if the telephony service is missing or the call throws.
	 */
	public static String getCarrierName(Context mContext) {
		String carrier = null;
		try {
			TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			carrier = manager.getNetworkOperatorName();
		} catch (Throwable e) {
		}
		return carrier;
	}

	/**
	 * Prefers an app_version string resource; if that lookup throws, it falls back to the package
	 * versionCode as text, and returns null when the package cannot be found.
	 */
	public static String getAppVersion(Context mContext) {
		String version = null;
		try
		{
			version = mContext.getString(ResourceResolver.getInstance().getIdentifier("app_version", "string", mContext));
		} catch (Exception e) {
			D.debug("AnalyticsException", "there is no app version in strings.xml");
			try {
				version = Integer.toString(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e1) {
			}
		}
		return version;
	}

	public static String getSdkVersion() {
		return Integer.toString(Build.VERSION.SDK_INT);
	}

	/**
	 * Any Throwable, such as one caused by a missing permission, yields null.
	 */
	public static String getDeviceId2(Context mContext) {
		String deviceId = null;
		try {
			TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = manager.getDeviceId();
		} catch (Throwable e) {
		}
		return deviceId;
	}

	/**
	 * Null when the Wi-Fi service, the connection info or the address is unavailable.
	 */
	public static String getMacAddress2(Context mContext) {
		String address = null;

		try {
			WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			address = info.getMacAddress();
		} catch (Throwable e) {
		}
		return address;
	}

	/**
	 * The mask keeps only the size bits of screenLayout, so both large and xlarge sizes count as
	 * tablet.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getDeviceType(Context context) {
		if(isTablet(context))
			return "tablet";
		return "phone";
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * The operator string is the three-digit country code followed by the network code, so
	 * "310260" yields "260"; strings of four characters or fewer return an empty string.
	 */
	public static String getMobileNetworkCode(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = telephonyManager.getNetworkOperator();
			if (networkOperator != null && networkOperator.length() > 4) {
				return networkOperator.substring(3);
			}
		} catch (Exception e) {
			D.error("DeviceStat", LogHelper.stackTraceToString(e));
		}
		return "";

	}

	/**
	 * A non-empty operator yields its first three characters, so "310260" gives "310"; a shorter
	 * string throws inside the try and returns an empty string after logging.
	 */
	public static String getMobileCountryCode(Context context) {

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = telephonyManager.getNetworkOperator();
			if (networkOperator != null && networkOperator.length() > 0) {
				return networkOperator.substring(0, 3);

			}
		} catch (Exception e) {
			D.error("DeviceStat", LogHelper.stackTraceToString(e));
		}
		return "";

	}

	/**
	 * Fixed string reported as the library version.
	 */
	public static String getLibraryVersion() {
		return "1.1.9";
	}


	/**
	 * Fixed string, independent of the host app's package name.
	 */
	public static String getLibraryPackage() {
		return "com.telveza.ads";
	}


}

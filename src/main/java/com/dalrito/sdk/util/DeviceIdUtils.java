/*
 * Supplies two device identifiers: the telephony id, gated on the READ_PHONE_STATE permission, and
 * a SHA-1 hash of ANDROID_ID turned into text by HexEncoder. Both methods return null rather than
 * throw when the id cannot be had.
 */
package com.dalrito.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.dalrito.net.HexEncoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device identifiers sent with the ad SDK's requests. Runs off the main thread.
 */
public final class DeviceIdUtils {

	/**
	 * The telephony device id, or null when the app may not read the phone state or the device has
	 * none.
	 */
	public static String getDeviceId(Context context) {
		// Checked first so that no telephony call is made without the permission; a denial returns
		// null at once.
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telephony == null ? null : telephony.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * A device id derived from ANDROID_ID: the lowercase hex SHA-1 of its UTF-8 bytes.
	 */
	public static String fromAndroidId(String androidId) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			// SHA-1 always gives 20 bytes, whatever the length of the input.
			return HexEncoder.toHex(digest.digest(androidId.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	private DeviceIdUtils() {
	}
}

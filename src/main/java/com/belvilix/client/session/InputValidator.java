/*
 * Static input checks plus the MD5 digest used for passwords. Patterns compile once and run
 * through matches(), which must cover the whole string, so they carry no anchors. The account,
 * password and IP checks return false for null.
 */
package com.belvilix.client.session;

import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Input checks, and the digest the cloud expects for passwords.
 */
public final class InputValidator {
	private static final Pattern EMAIL = Pattern
			.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
	private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{6,15}");
	private static final Pattern PASSWORD = Pattern.compile("[!-~]{6,16}");
	/**
	 * Leading zeros and values past 255 fail: 01 and 256 match no alternative.
	 */
	private static final Pattern IP = Pattern
			.compile("(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])){3}");

	private InputValidator() {
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of text (32 characters).
	 */
	public static String encrypt(String text) {
		try {
			// Every Java platform must provide MD5, so the checked exception is rethrown unchecked
			// rather than declared.
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff makes the signed byte 0 to 255, so -1 prints ff; %02x pads 10 to 0a, two
				// chars per byte.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An e-mail address or a phone number. */
	public static boolean isValidAccount(String account) {
		return account != null
				&& (EMAIL.matcher(account).matches() || PHONE.matcher(account).matches());
	}

	/** 6 to 16 printable ASCII characters without space. */
	public static boolean isValidPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/** Same rule as an account. */
	public static boolean isValidContact(String contact) {
		return isValidAccount(contact);
	}

	/** An emoji (surrogate) or a control character other than \n, \r, \t. */
	public static boolean hasIllegalContent(String text) {
		// Scans chars, not code points, so either half of any supplementary character is flagged,
		// not only emoji.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isSurrogate(c)
					|| (Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\t')) {
				return true;
			}
		}
		return false;
	}

	/** Empty after trim, longer than 32, or holding a reserved or control character or an emoji. */
	public static boolean isInvalidName(String name) {
		// Length counts UTF-16 chars before trimming, so surrounding spaces count toward the 32.
		if (name.trim().isEmpty() || name.length() > 32) {
			return true;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if ("\\/:*?\"<>|&'%".indexOf(c) >= 0 || Character.isISOControl(c)
					|| Character.isSurrogate(c)) {
				return true;
			}
		}
		return false;
	}

	/** Four dot-separated decimal parts 0-255. */
	public static boolean isValidIp(String ip) {
		return ip != null && IP.matcher(ip).matches();
	}

	/** The SSID without surrounding quotes; "" when there is none. */
	public static String normalizeSsid(String ssid) {
		// <unknown ssid> is what Android reports when the SSID is not known; it and 0x both map to
		// empty.
		if (ssid == null || ssid.equals("<unknown ssid>") || ssid.equals("0x")) {
			return "";
		}
		// Quotes are removed only as a pair, so a lone " (length 1) is returned unchanged.
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** The app's versionCode, 0 if not found. */
	public static int getVersionCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}

/*
 * Static helpers for an Android app: decimal rounding, dp/px conversion, screen size lookup, regex
 * checks on strings, readable messages from exception chains, full-width to half-width text
 * conversion, random UUIDs and the device's current IP address. The methods keep no state between
 * calls. getExceptionMsg hands SQL errors to the two SQL message helpers, and getLocalIpAddress
 * picks intToIp or getLocalMobileIp depending on the network type. The screen size methods need a
 * Context that is an Activity, and the IP lookup reads system services through UserApp.curApp().
 */
package com.weltaria.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.weltaria.common.PubInterface;
import com.weltaria.common.UserApp;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil implements PubInterface {
	public static double round(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// Going through Double.toString keeps the short decimal form, so round(2.345, 2) divides
		// the exact 2.345 by one at scale 2 with half-up and yields 2.35, rather than working on
		// the binary expansion of 2.345.
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Standard display pixels and pixel density scale
	 * 
	 * @param context
	 * @param dipValue
	 * @return Size pixels
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10.3 dp at
		// density 2.0 gives 20.6 + 0.5 = 21.1, cast to 21.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 单位转换 将px的单位转换为dip单位
	 * 
	 * @param pxValue
	 *            像素值
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 45 px at density 3.0 gives 15.0 + 0.5, cast to 15.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Gets screen width
	 * 
	 * @param ctx
	 * @return int
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static int getScreenWidth(Context ctx) {
		// ctx is cast to Activity below, so passing any other kind of Context throws
		// ClassCastException.
		int nScreenWidth = -1;
		// Window property manager, you can get the resolution of screen, etc
		WindowManager windowManager = (WindowManager) ((Activity) ctx).getSystemService(Context.WINDOW_SERVICE);
		// Get the default display
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		nScreenWidth = displayMetrics.widthPixels;
		// Before API 17 getRealMetrics is not available, so the older getWidth is used. From 17
		// on, the full physical width is read into displayMetrics and replaces the value set
		// above.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			nScreenWidth = display.getWidth();
		} else {
			// Real size, including system decorations
			display.getRealMetrics(displayMetrics);
			nScreenWidth = displayMetrics.widthPixels;
		}

		return nScreenWidth;
	}

	/**
	 * Gets screen height
	 * 
	 * @param ctx
	 * @return int
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static int getScreenHeight(Context ctx) {
		int nScreenHeight = -1;
		// Window property manager, you can get the resolution of screen, etc
		WindowManager windowManager = (WindowManager) ((Activity) ctx).getSystemService(Context.WINDOW_SERVICE);
		// Get the default display
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		nScreenHeight = displayMetrics.heightPixels;
		// Mirrors getScreenWidth: the API level decides between getHeight and the real height
		// including system decorations.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			nScreenHeight = display.getHeight();
		} else {
			// Real size, including system decorations
			display.getRealMetrics(displayMetrics);
			nScreenHeight = displayMetrics.heightPixels;
		}

		return nScreenHeight;
	}

	public static boolean isAlph(String str) {
		// At least one character is required, so an empty string returns false; only ASCII letters
		// count.
		String rgEx = "^[a-zA-Z]+$";
		Pattern rgPt = Pattern.compile(rgEx);
		Matcher rgMc = rgPt.matcher(str);
		return rgMc.matches();
	}

	public static boolean isNum(String str) {
		String rgEx = "^[0-9]+$";
		Pattern rgPt = Pattern.compile(rgEx);
		Matcher rgMc = rgPt.matcher(str);
		return rgMc.matches();
	}

	public static boolean isNumAlph(String str) {
		String rgEx = "^[a-zA-Z0-9]+$";
		Pattern rgPt = Pattern.compile(rgEx);
		Matcher rgMc = rgPt.matcher(str);
		return rgMc.matches();
	}

	public static boolean isMobile(String str) {
		// Matches exactly 11 digits whose first digit is 1, e.g. 13812345678; spaces, a plus sign
		// or a country code make it fail.
		String rgEx = "^(1[0-9])\\d{9}$";
		Pattern rgPt = Pattern.compile(rgEx);
		Matcher rgMc = rgPt.matcher(str);
		return rgMc.matches();
	}

	public static boolean isEmail(String str) {
		// Local part: runs of letters or digits, each optionally followed by one character from
		// the bracket class, ending in a letter or digit. Domain: one or more labels, each with at
		// most one hyphenated segment and ending in a dot, then at least two letters.
		String rgEx = "^([a-z0-9A-Z]+[-|\\.|_]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern rgPt = Pattern.compile(rgEx);
		Matcher rgMc = rgPt.matcher(str);
		return rgMc.matches();
	}

	public static String getExceptionMsg(Throwable error) {
		// Walks to the root cause; the self-reference check stops on an exception whose cause is
		// itself.
		while (error.getCause() != null && error.getCause() != error) {
			error = error.getCause();
		}

		String msg = error.getMessage();

		// The simple-name test also matches java.sql.SQLException itself, so that class goes to
		// the ORA parser. Only SQLException subclasses with other names reach getSqlErrorMsg.
		if (error.getClass().getSimpleName().equals("SQLException")) {
			msg = getOraExceptionMessage(error);
		} else if (error instanceof java.sql.SQLException) {
			msg = getSqlErrorMsg(error);
		}

		return (msg);
	}

	public static String getOraExceptionMessage(Throwable e) {
		Throwable x = e;
		// Stops at the first exception in the chain whose simple name is SQLException, or at the
		// root if there is none.
		while (x.getCause() != null && !x.getClass().getSimpleName().equals("SQLException")) {
			x = x.getCause();
		}

		String sMsg = (x.getMessage());
		if (sMsg != null && sMsg.indexOf("ORA-") != -1) {
			int iPos = "ORA-00000:".length();
			sMsg = sMsg.replaceAll("PL/SQL: ORA-", "PL/SQL: ORA_");
			if (sMsg.indexOf("ORA-", iPos) != -1)
				sMsg = sMsg.substring(iPos, sMsg.indexOf("ORA-", iPos)).trim();
			else
				sMsg = sMsg.substring(iPos).trim();

			sMsg = sMsg.replaceAll("PL/SQL: ORA_", "PL/SQL: ORA-");
		}

		return (sMsg);
	}

	public static String getSqlErrorMsg(Throwable error) {
		while (error.getCause() != null && error.getCause() != error) {
			error = error.getCause();
		}
		String msg = error.getMessage();
		if (error instanceof java.sql.SQLException && msg != null) {
			// Keep only the first line of the message
			int lineEnd = msg.indexOf("\n");
			if (lineEnd != -1) {
				msg = msg.substring(0, lineEnd);
			}
			// Keeps the text after the first colon, including the space after it, so Error:
			// duplicate key becomes a leading space plus duplicate key. With no colon-space,
			// indexOf gives -1 and the whole line is kept.
			msg = msg.substring(msg.indexOf(": ") + 1);
		}

		return (msg);
	}

	public static int getLineNumber(Exception e) {
		StackTraceElement[] trace = e.getStackTrace();
		// Returns the line of the frame where the exception was created, or -1 for an empty trace;
		// a frame without line info gives a negative number.
		if (trace == null || trace.length == 0)
			return -1;

		return (trace[0].getLineNumber());
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串
	 */
	public static String ToDBC(String input) {

		char[] c = input.toCharArray();
		// Converts char by char in place: full-width Ａ (65313) becomes A (65). Characters outside
		// the two handled cases are left unchanged.
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {// 如果是全角空格
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {// 根据编码规则，全角字符的编码等于半角字符编码+65248
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 
	 * 功能描述：产生GUID
	 * 
	 * @return GUID
	 */
	public static String createGUID() {
		// Random version-4 UUID in the 36-character hyphenated form.
		return UUID.randomUUID().toString();
	}

	public static String getLocalIpAddress() {
		// Stays empty when there is no active network or its type is neither Wi-Fi nor mobile.
		String ip = "";
		ConnectivityManager conMann = (ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMann.getActiveNetworkInfo();
		if (activeNetwork != null) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiManager = (WifiManager) UserApp.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// WifiManager gives the address as an int with the first octet in the lowest byte,
				// which is the order intToIp reads.
				int ipAddress = wifiInfo.getIpAddress();
				ip = intToIp(ipAddress);
				UserApp.LogD("wifi_ip地址为------" + ip);
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				ip = getLocalMobileIp();
				UserApp.LogD("本地ip-----" + ip);
			}
		}

		return ip;
	}

	private static String intToIp(int ipInt) {
		StringBuilder sb = new StringBuilder();
		// Reads the lowest byte first: 0x0100A8C0 becomes 192.168.0.1.
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	private static String getLocalMobileIp() {
		try {
			ArrayList<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : nilist) {
				ArrayList<InetAddress> ialist = Collections.list(ni.getInetAddresses());
				for (InetAddress address : ialist) {
					// Returns the first address, IPv4 or IPv6, that is neither loopback nor
					// link-local, in interface enumeration order. The method returns an empty
					// string when there is no such address or on SocketException.
					if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}

		return "";
	}

}

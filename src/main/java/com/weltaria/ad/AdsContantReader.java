/*
 * Looks up a public static boolean field of AdsConstant by name through reflection and returns the
 * given default when the field is missing or unreadable.
 */
package com.weltaria.ad;

import java.lang.reflect.Field;

/**
 * Reads an AdsConstant switch by its name, so callers can ask for switches that this project's
 * AdsConstant may not have.
 */
public class AdsContantReader {

	// AdsConstant 中名为 name 的 boolean 字段，没有这个字段时返回 def
	public static boolean getAdsContantValueBool(String name, boolean def) {
		try {
			// getField finds only public fields. A field that is not boolean makes getBoolean
			// throw IllegalArgumentException, and def is returned; for example, a missing
			// "ShowSplashAd" with def false gives false.
			Field field = AdsConstant.class.getField(name);
			return field.getBoolean(null);
		} catch (NoSuchFieldException e) {
			return def;
		} catch (IllegalArgumentException e) {
			return def;
		} catch (IllegalAccessException e) {
			return def;
		}
	}
}

/*
 * Null-tolerant toString: null gives the default (an empty string for ObjectToString), and
 * anything else gives its toString().
 */
package com.weltaria.api.utils;

public class TypeUtil {

	public static String ObjectToString(Object obj) {
		return ObjectToStringDef(obj, "");
	}

	public static String ObjectToStringDef(Object obj, String def) {
		if (obj == null) {
			return def;
		}
		return obj.toString();
	}
}

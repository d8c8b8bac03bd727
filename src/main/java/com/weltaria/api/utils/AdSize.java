/*
 * A width and height pair for an ad, set by the constructor and public for direct change.
 */
package com.weltaria.api.utils;

public class AdSize {
	public int width;
	public int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

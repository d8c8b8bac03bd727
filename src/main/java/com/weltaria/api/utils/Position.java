package com.weltaria.api.utils;

/**
 * 点击位置，r为相对广告View的千分比
 */
public class Position {
	/**
	 * A plain holder for the down and up coordinates of a click, in both absolute and relative
	 * form. All eight fields start at 0, and nothing here fills them.
	 */
	public int down_x;
	public int down_y;
	public int up_x;
	public int up_y;
	public int down_r_x;
	public int down_r_y;
	public int up_r_x;
	public int up_r_y;
}

/*
 * Plain data holder for one row of per-day track counts, with public fields that are set directly.
 */
package com.weltaria.api.utils;

/**
 * 本地上报计数(track_data表的一行)
 */
public class Track {
	public int _id;
	public int api_id;
	public String ad_type;
	public String track_type;
	public int count;
	public String day;
}

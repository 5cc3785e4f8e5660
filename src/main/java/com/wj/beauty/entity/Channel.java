/*
 * Plain data holder with public fields describing a single channel entry.
 */
package com.wj.beauty.entity;

public class Channel {
	public int sort_id;
	public String title;
	public String name;
	public int id;
	public int is_price;
	public String thumb_path;
}

/*
 * Holds one grid cell as parsed from the API JSON. Only the date has a setter, so it is the one
 * field that can be changed after parsing.
 */
package com.wj.beauty.entity;

/**
 * An album of the grid; an Album with id 0 is a date header. Gson fills it by field name.
 */
public class Album {
	private int id;
	private String title;
	private String img_url;
	private int sum_item;
	private String add_time;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getSum_item() {
		return sum_item;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}

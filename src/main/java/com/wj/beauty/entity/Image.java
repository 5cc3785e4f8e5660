/*
 * Holds one picture as parsed from the API. The id and url can also be set in code, while item_id
 * comes only from the JSON.
 */
package com.wj.beauty.entity;

/**
 * A picture of an album or of the favourites. Gson fills it by field name.
 */
public class Image {
	private int id;
	private String img_url;
	private int item_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public int getItem_id() {
		return item_id;
	}
}

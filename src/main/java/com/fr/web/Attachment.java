/*
 * An image with an id and display size; toConfig puts only id, width and height into the page's
 * JSON, never the image itself.
 */
package com.fr.web;

import com.fr.json.JSONObject;

import java.awt.Image;

/**
 * 附件：一张图片和它显示的大小
 */
public class Attachment {
	private final String id;
	private final Image image;
	private final int width;
	private final int height;

	public Attachment(String id, Image image, int width, int height) {
		this.id = id;
		this.image = image;
		this.width = width;
		this.height = height;
	}

	/**
	 * 前台用的附件配置
	 */
	public JSONObject toConfig() {
		JSONObject config = new JSONObject();
		config.put("attach_id", id);
		config.put("width", width);
		config.put("height", height);
		return config;
	}
}

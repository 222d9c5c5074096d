/*
 * Creates attachments with a random UUID id, so the same image yields a new id each call; without
 * sizes the image's own width and height are used.
 */
package com.fr.web;

import java.awt.Image;
import java.util.UUID;

/**
 * 生成附件
 */
public class AttachmentHelper {
	/**
	 * 按图片自身大小生成附件
	 */
	public static Attachment addAttachment(Image image) {
		return addAttachment(image, image.getWidth(null), image.getHeight(null));
	}

	public static Attachment addAttachment(Image image, int width, int height) {
		return new Attachment(UUID.randomUUID().toString(), image, width, height);
	}
}

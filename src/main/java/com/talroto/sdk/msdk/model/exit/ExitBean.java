/*
 * Immutable pair of an image path and the URL it links to; ExitManager starts with both empty.
 */
package com.talroto.sdk.msdk.model.exit;

/**
 * The exit page from the init reply: the image to show and the link it opens.
 */
public class ExitBean {

	private final String imgPath;
	private final String imgUrl;

	public ExitBean(String imgPath, String imgUrl) {
		this.imgPath = imgPath;
		this.imgUrl = imgUrl;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}

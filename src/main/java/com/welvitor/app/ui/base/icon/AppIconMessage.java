package com.welvitor.app.ui.base.icon;

import android.widget.ImageView;

/**
 * Message on the AppIconBus: which receiver key it is for, the icon URL and the ImageView that
 * shows it.
 */
public class AppIconMessage {

	private final String key;
	private String url;
	private ImageView imageView;

	public AppIconMessage(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}

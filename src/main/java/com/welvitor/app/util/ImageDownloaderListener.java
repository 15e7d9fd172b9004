/*
 * Callback receiving the file path of a downloaded image.
 */
package com.welvitor.app.util;

public interface ImageDownloaderListener {

	public void imageDownloaded(String filepath);

}

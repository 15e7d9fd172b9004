/*
 * Final concrete class exposing every endpoint from BusiURLs and BaseURLs.
 */
package com.welvitor.app;

/**
 * 定义 URLs
 */
public final class URLs extends BusiURLs {

	private static final long serialVersionUID = 3076373383884715500L;

}

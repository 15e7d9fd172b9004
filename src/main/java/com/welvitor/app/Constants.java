package com.welvitor.app;

/**
 * 定义 OAM APP Constants
 */

public final class Constants extends BusiConstants {

	/**
	 * Declares nothing of its own. Every constant is inherited from BusiConstants.
	 */
	private static final long serialVersionUID = -3657927264292407931L;
}

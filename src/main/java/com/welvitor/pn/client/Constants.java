/*
 * Defines string constants for the push-notification client: key names, a preferences name, a
 * config file name, a log prefix and three action strings. Every field is a static final String
 * literal, so each is a compile-time constant copied into the classes that read it, and a changed
 * value takes effect only after those classes are recompiled.
 */
package com.welvitor.pn.client;

/**
 * Package-private, so only classes in com.welvitor.pn.client can read these constants.
 */
class Constants {

	/**
	 * Most constants from here on use their own name as their value, so renaming a field leaves
	 * the stored text unchanged unless the literal is edited too.
	 */
	public static final String XMPP_USERNAME = "XMPP_USERNAME";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";
	public static final String XMPP_HOST = "XMPP_HOST";
	public static final String XMPP_PORT = "XMPP_PORT";
    
    public static final String VERSION = "VERSION";
    
    public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
    public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
    public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
    public static final String NOTIFICATION_URI = "NOTIFICATION_URI";

	public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";
	public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";

	/**
	 * Unlike the key names around it, this value does not repeat its constant name.
	 */
	public static final String SHARED_PREFERENCE_NAME = "secrecy";

	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";
	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
	public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";
    
    public static final String PN_CONFIG_FILE = "welvitor_android_pn";
    
    public static final String PN_LOGCAT_PREFIX = "welvitor_andorid_pn_";

	/**
	 * These three actions share one dotted prefix and differ only in the last segment, so each
	 * final segment must stay distinct to keep the actions apart.
	 */
	public static final String ACTION_NOTIFICATION_CLICKED = "com.welvitor.mobile.pn.client.NOTIFICATION_CLICKED";
	public static final String ACTION_NOTIFICATION_CLEARED = "com.welvitor.mobile.pn.client.NOTIFICATION_CLEARED";
    public static final String ACTION_SHOW_NOTIFICATION = "com.welvitor.mobile.pn.client.SHOW_NOTIFICATION";

    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";

    /**
     * API_KEY follows the name-as-value pattern, while API_KEY_VALUE holds a separate literal.
     */
    public static final String API_KEY = "API_KEY";
	public static final String API_KEY_VALUE = "YOUR_API_KEY";

    public static final String NOTI_ENABLED_STRING = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0379\ufffd\ufffd\ufffd";
    public static final String NOTI_DISABLED_STRING = "\ufffd\u0631\ufffd\ufffd\ufffd\ufffd\u0379\ufffd\ufffd\ufffd";

    public static final String NOTI_RECEIVED_STRING = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2";
    public static final String NOTI_UNRECEIVED_STRING = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2";
    
}

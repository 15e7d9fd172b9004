package com.welvitor.app;

public final class Manifest {
    /**
     * The nested lowercase class mirrors Android's Manifest.permission shape, so callers write
     * Manifest.permission.X.
     */
    public static final class permission {
        /**
         * BaiduLocation Server SDK Permission.
         * required to use baidu location service.
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}

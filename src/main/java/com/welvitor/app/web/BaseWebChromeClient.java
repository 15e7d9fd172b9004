/*
 * Empty subclass of WebChromeClient that inherits every callback unchanged.
 */
package com.welvitor.app.web;

import android.webkit.WebChromeClient;

public class BaseWebChromeClient extends WebChromeClient {

}

/*
 * Empty package-private base type that JsonCallbackHandler extends.
 */
package com.welvitor.app.core;

abstract class AbstractJsonCallbackHandler {
}

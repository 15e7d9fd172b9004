package com.welvitor.app.common;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public final class UIHelper extends BusiUIHelper {

}

package com.welvitor.app.ui.workform.revision.bz;

/**
 * 更换 IPTV 机顶盒：与更换ONU同一页面框架，打开服务端的更换IPTV页面。
 * 由故障待办的操作菜单（OptDialog，PrivilegeManager.changIptv）打开，extras 来自所选工单。
 */
public class changIptvActivity extends changOnuActivity {

	@Override
	protected String titleName() {
		return "更换IPTV";
	}

	@Override
	protected String pageUrl() {
		return "http://203.0.113.10:9001/MOBILE/changeOnu/page/changeIptv.html";
	}
}

package com.welvitor.app.bean.workform.shanghai;

import com.welvitor.app.bean.Entity;

/**
 * 资源变更可选端口。
 */
public class Res_change_port extends Entity {

	private static final long serialVersionUID = 1L;

	private String port;	// 端口

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}

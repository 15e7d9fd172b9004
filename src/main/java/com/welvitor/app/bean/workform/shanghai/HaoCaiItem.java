package com.welvitor.app.bean.workform.shanghai;

import com.welvitor.app.bean.Entity;

/**
 * 回单耗材（材料）项：名称与单位。
 */
public class HaoCaiItem extends Entity {

	private static final long serialVersionUID = 1L;

	private String name;	// 材料名称
	private String danwei;	// 单位

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDanwei() {
		return danwei;
	}

	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}
}

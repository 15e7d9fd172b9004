package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 系统参数
 */
public class AppParam extends Entity {
	private static final long serialVersionUID = 4263862597268821456L;
	/**
	 * 参数组编码
	 */
	private String gcode;
	/**
	 * 参数编码
	 */
	private int mcode;
	/**
	 * 参数名称
	 */
	private String mname;

	public AppParam() {
		super();
	}

	public String getGcode() {
		return gcode;
	}
	public void setGcode(String gcode) {
		this.gcode = gcode;
	}
	public int getMcode() {
		return mcode;
	}
	public void setMcode(int mcode) {
		this.mcode = mcode;
	}
	public String getMname() {
		return mname;
	}
	public void setMname(String mname) {
		this.mname = mname;
	}
}

package com.welvitor.app.bean.workform.shanghai;

import com.welvitor.app.bean.Entity;

/**
 * 客户联系记录（提客户查询）的一行：联系人、部门、时间、次数。
 */
public class QueryMess extends Entity {

	private static final long serialVersionUID = 1L;

	private String name;	// 姓名
	private String apartment;	// 部门
	private String time;	// 时间
	private String count;	// 次数

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApartment() {
		return apartment;
	}

	public void setApartment(String apartment) {
		this.apartment = apartment;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}

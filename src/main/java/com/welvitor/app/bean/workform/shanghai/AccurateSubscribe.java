package com.welvitor.app.bean.workform.shanghai;

import com.welvitor.app.bean.Entity;

/**
 * 精准预约信息：客户联系方式与两段预约时间（起止均为服务端给出的时间文本），由 Jackson 映射。
 */
public class AccurateSubscribe extends Entity {

	private static final long serialVersionUID = 1L;

	private String custName;	// 联系人
	private String phone;	// 联系电话
	private String addrName;	// 联系地址
	private String bespDate;	// 预约开始时间
	private String eespDate;	// 预约结束时间
	private String bespDate2;	// 第二预约开始时间
	private String eespDate2;	// 第二预约结束时间

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddrName() {
		return addrName;
	}

	public void setAddrName(String addrName) {
		this.addrName = addrName;
	}

	public String getBespDate() {
		return bespDate;
	}

	public void setBespDate(String bespDate) {
		this.bespDate = bespDate;
	}

	public String getEespDate() {
		return eespDate;
	}

	public void setEespDate(String eespDate) {
		this.eespDate = eespDate;
	}

	public String getBespDate2() {
		return bespDate2;
	}

	public void setBespDate2(String bespDate2) {
		this.bespDate2 = bespDate2;
	}

	public String getEespDate2() {
		return eespDate2;
	}

	public void setEespDate2(String eespDate2) {
		this.eespDate2 = eespDate2;
	}
}

package com.welvitor.app.bean;

import org.codehaus.jackson.annotate.JsonPropertyOrder;

/**
 * 请求报文
 * <p>
 * Serialised by ParamHelper as {"method":..,"timestamp":..,"signMethod":..,"appToken":..,"data":".."};
 * data holds the business JSON as a string, not as a nested object.
 */
@JsonPropertyOrder({ "method", "timestamp", "signMethod", "appToken", "data" })
public class RequestEntity extends Entity {
	private static final long serialVersionUID = 8606986518227412831L;
	/**
	 * 请求方法
	 */
	private String method;
	/**
	 * 时间戳（毫秒）
	 */
	private Long timestamp;
	/**
	 * 签名方式
	 */
	private String signMethod;
	/**
	 * 应用令牌，未登录时为 -1
	 */
	private String appToken;
	/**
	 * 业务数据JSON字符串
	 */
	private String data;

	public RequestEntity() {
		super();
	}

	public RequestEntity(String data) {
		super();
		this.data = data;
	}

	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public Long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	public String getSignMethod() {
		return signMethod;
	}
	public void setSignMethod(String signMethod) {
		this.signMethod = signMethod;
	}
	public String getAppToken() {
		return appToken;
	}
	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}

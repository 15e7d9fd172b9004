package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 通知公告
 */
public class AppNotice extends Entity {
	private static final long serialVersionUID = -7973436077787560320L;
	/**
	 * 公告id
	 */
	private Long noticeId;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 来源
	 */
	private String source;
	/**
	 * 状态
	 */
	private Integer status;
	/**
	 * 类型
	 */
	private Integer type;
	/**
	 * 优先级
	 */
	private Integer priority;
	/**
	 * 发布时间
	 */
	private String noticeTime;
	/**
	 * 关联对象id
	 */
	private Long objectId;
	/**
	 * 关联对象名称
	 */
	private String objectName;
	/**
	 * 关联对象类型
	 */
	private Integer objectType;

	public AppNotice() {
		super();
	}

	public Long getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(Long noticeId) {
		this.noticeId = noticeId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getPriority() {
		return priority;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public String getNoticeTime() {
		return noticeTime;
	}
	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
	public Long getObjectId() {
		return objectId;
	}
	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public Integer getObjectType() {
		return objectType;
	}
	public void setObjectType(Integer objectType) {
		this.objectType = objectType;
	}
}

package com.welvitor.app.bean.base;

import android.view.View.OnClickListener;

import com.welvitor.app.bean.Entity;

/**
 * 操作弹框选项
 */
public class OptDialogInfo extends Entity {
	private static final long serialVersionUID = 6983885102923041804L;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 图标地址
	 */
	private String iconUri;
	/**
	 * 动作类型：0 按Activity类跳转，1 按包名跳转，2 自定义点击事件
	 */
	private int actionType;
	/**
	 * 跳转的Activity类
	 */
	private Class<?> activity;
	/**
	 * 跳转的应用包名
	 */
	private String packName;
	/**
	 * 跳转的Activity类名
	 */
	private String activityName;
	/**
	 * 自定义点击事件（不参与序列化）
	 */
	private transient OnClickListener onClickListener;
	/**
	 * 是否可用，默认可用
	 */
	private boolean use = true;

	public OptDialogInfo() {
		super();
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIconUri() {
		return iconUri;
	}
	public void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}
	public int getActionType() {
		return actionType;
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public Class<?> getActivity() {
		return activity;
	}
	public void setActivity(Class<?> activity) {
		this.activity = activity;
	}
	public String getPackName() {
		return packName;
	}
	public void setPackName(String packName) {
		this.packName = packName;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public OnClickListener getOnClickListener() {
		return onClickListener;
	}
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	public boolean isUse() {
		return use;
	}
	public void setUse(boolean use) {
		this.use = use;
	}
}

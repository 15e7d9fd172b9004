/*
 * Holds the logged-in user's session: the staff information, the default job and the currently
 * selected job, each set and read independently. The constants give keys for the session and for
 * each of its three parts.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 个人登录信息
 */
public class Session extends Entity {
	private static final long serialVersionUID = 3251649434501315732L;
	public static final String SESSION_NODE = "session";
	public static final String STAFF_INFO_NODE = "staffInfo";
	public static final String DEFAULT_JOB_NODE = "defaultJob";
	public static final String CURRENT_JOB_NODE = "currentJob";
	private StaffInfo staffInfo;
	private JobInfo defaultJob;
	private JobInfo currentJob;

	public Session() {	}

	public StaffInfo getStaffInfo() {
		return staffInfo;
	}

	public void setStaffInfo(StaffInfo staffInfo) {
		this.staffInfo = staffInfo;
	}

	public JobInfo getDefaultJob() {
		return defaultJob;
	}

	public void setDefaultJob(JobInfo defaultJob) {
		this.defaultJob = defaultJob;
	}

	public JobInfo getCurrentJob() {
		return currentJob;
	}

	/**
	 * Replacing the current job leaves the default job untouched.
	 */
	public void setCurrentJob(JobInfo currentJob) {
		this.currentJob = currentJob;
	}
}

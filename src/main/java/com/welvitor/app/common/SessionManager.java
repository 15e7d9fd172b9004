/*
 * Keeps one Session for the app behind a lazily created singleton and offers shortcuts into its
 * staff info, current job and default job. Most getters return null when that part of the session
 * is absent, but getAreaId and getOrgId require a current job.
 */
package com.welvitor.app.common;

import android.util.Log;

import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.base.StaffInfo;

/**
 * 用户会话工具类
 */
public class SessionManager {
	private static final String TAG = "SessionManager";
	/**
	 * Never reassigned here. Callers change the session through the object returned by getSession.
	 */
	private Session session = new Session();

	private static SessionManager instance = null;

	private SessionManager() {
		// 把构造函数私有化
	}

	/**
	 * The first call creates the instance and logs both messages. Later calls log only the second.
	 */
	public static SessionManager getInstance() {
		if (instance == null) {
			Log.d(TAG, "instance IS NULL");
			instance = new SessionManager();
		}
		Log.d(TAG, "instance IS NOT NULL");
		return instance;
	}

	/**
	 * @return the session
	 */
	public Session getSession() {
		return session;
	}
	
	public Long getStaffId() {
		return session.getStaffInfo() == null ? null : session.getStaffInfo().getStaffId();
	}
	
	public String getStaffName() {
		return session.getStaffInfo() == null ? null : session.getStaffInfo().getStaffName();
	}
	
	public String getUsername() {
		return session.getStaffInfo() == null ? null : session.getStaffInfo().getUsername();
	}
	
	public Long getJobId() {
		return session.getCurrentJob() == null ? null : session.getCurrentJob().getJobId();
	}
	public String getJobName() {
		return session.getCurrentJob() == null ? null : session.getCurrentJob().getJobName();
	}
	public String getAreaName() {
		return session.getCurrentJob() == null ? null : session.getCurrentJob().getAreaName();
	}
	public Long getDefaultJobId() {
		return session.getDefaultJob() == null ? null : session.getDefaultJob().getJobId();
	}
	public StaffInfo getStaffInfo() {
		return session.getStaffInfo();
	}
	public JobInfo getCurrentJob() {
		return session.getCurrentJob();
	}
	public JobInfo getDefaultJob() {
		return session.getDefaultJob();
	}
	
	public Long getAreaId() {
		// Unlike the getters above, this reads the current job without a null check, so calling it
		// with no current job throws NullPointerException.
		JobInfo currJob = session.getCurrentJob();
		return currJob.getAreaId();
	}
	public Long getOrgId() {
		JobInfo currJob = session.getCurrentJob();
		return currJob.getOrgId();
	}
	
}

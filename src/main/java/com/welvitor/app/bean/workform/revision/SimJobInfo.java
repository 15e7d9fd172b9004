package com.welvitor.app.bean.workform.revision;

import com.welvitor.app.bean.Entity;

/**
 * 岗位（选择岗位用）
 */
public class SimJobInfo extends Entity {
	private static final long serialVersionUID = 6890707648131396650L;
	/**
	 * 岗位id
	 */
	private long jobId;
	/**
	 * 岗位名称
	 */
	private String jobName;

	public SimJobInfo() {
		super();
	}

	public long getJobId() {
		return jobId;
	}
	public void setJobId(long jobId) {
		this.jobId = jobId;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
}

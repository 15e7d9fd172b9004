/*
 * Maps a staff account from a local sales execution system, identified by system code, id and
 * name, to a CRM staff id and name, together with the mapped job, role and user name. The static
 * strings provide the table name, a key for one mapping, a key for a list of mappings and one key
 * per field. Each accessor only stores or returns a value, so any field may be null.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 地销工号映射
 */
public class AppStaffMapping extends Entity {
	/**
	 * This key matches the mappingUsername field exactly. MAPPING_USER_NAME_NODE below has a
	 * capital N, so the two are different strings, and a lookup keyed on one will not find data
	 * stored under the other.
	 */
	public static final String MAPPING_USERNAME_NODE = "mappingUsername";
	/**
	 * Labels a collection of mappings rather than any single field.
	 */
	public static final String STAFF_MAPPING_LIST_NODE = "staffMappingList";
	public static final String STAFF_MAPPING_NODE = "staffMapping";
	public static final String TABLE_NAME = "APP_STAFF_MAPPING";
	public static final String BUSI_SYS_ID_NODE = "busiSysId";
	public static final String STAFF_ID_NODE = "staffId";
	public static final String STAFF_NAME_NODE = "staffName";
	public static final String MAPPING_STAFF_ID_NODE = "mappingStaffId";
	public static final String MAPPING_STAFF_NAME_NODE = "mappingStaffName";
	public static final String MAPPING_JOB_ID_NODE = "mappingJobId";
	public static final String MAPPING_JOB_NAME_NODE = "mappingJobName";
	public static final String MAPPING_ROLE_ID_NODE = "mappingRoleId";
	public static final String MAPPING_ROLE_NAME_NODE = "mappingRoleName";
	public static final String STAFF_MAPPING_ID_NODE = "staffMappingId";
	public static final String MAPPING_USER_NAME_NODE = "mappingUserName";
	
	private static final long serialVersionUID = -4291281286400281815L;
	/**
	* 主键ID
	*/
	private Long staffMappingId;
	/**
	* 地销执行工号系统代码
	*/
	private String busiSysId;
	
	/**
	* 地销执行工号id
	*/
	private Long staffId;
	
	/**
	* 地销执行工号名称
	*/
	private String staffName;
	
	/**
	* 工号映射的CRM工号Id
	*/
	private Long mappingStaffId;
	
	/**
	* 工号映射的CRM工号名称
	*/
	private String mappingStaffName;
	
	/**
	* 映射岗位id
	*/
	private Long mappingJobId;
	
	/**
	* 映射岗位名称
	*/
	private String mappingJobName;
	
	/**
	* 映射岗位角色id
	*/
	private Long mappingRoleId;
	
	/**
	* 映射岗位角色名称
	*/
	private String mappingRoleName;
	
	/**
	* 映射用户名称
	*/
	private String mappingUsername;

	public Long getStaffMappingId() {
		return staffMappingId;
	}

	public void setStaffMappingId(Long staffMappingId) {
		this.staffMappingId = staffMappingId;
	}

	/**
	 * The system code is a string, not a number, unlike the ids around it.
	 */
	public String getBusiSysId() {
		return busiSysId;
	}

	public void setBusiSysId(String busiSysId) {
		this.busiSysId = busiSysId;
	}

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	/**
	 * The CRM-side id is held separately from staffId; setting one never changes the other.
	 */
	public Long getMappingStaffId() {
		return mappingStaffId;
	}

	public void setMappingStaffId(Long mappingStaffId) {
		this.mappingStaffId = mappingStaffId;
	}

	public String getMappingStaffName() {
		return mappingStaffName;
	}

	public void setMappingStaffName(String mappingStaffName) {
		this.mappingStaffName = mappingStaffName;
	}

	public Long getMappingJobId() {
		return mappingJobId;
	}

	public void setMappingJobId(Long mappingJobId) {
		this.mappingJobId = mappingJobId;
	}

	public String getMappingJobName() {
		return mappingJobName;
	}

	public void setMappingJobName(String mappingJobName) {
		this.mappingJobName = mappingJobName;
	}

	public Long getMappingRoleId() {
		return mappingRoleId;
	}

	public void setMappingRoleId(Long mappingRoleId) {
		this.mappingRoleId = mappingRoleId;
	}

	public String getMappingRoleName() {
		return mappingRoleName;
	}

	public void setMappingRoleName(String mappingRoleName) {
		this.mappingRoleName = mappingRoleName;
	}

	/**
	 * Getter and setter spell the name with a lowercase n, matching the field and
	 * MAPPING_USERNAME_NODE.
	 */
	public String getMappingUsername() {
		return mappingUsername;
	}

	public void setMappingUsername(String mappingUsername) {
		this.mappingUsername = mappingUsername;
	}
}

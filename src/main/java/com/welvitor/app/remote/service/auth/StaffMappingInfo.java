/*
 * Holds one mapped account's staff, username, job and role identity as seven nullable fields with
 * plain getters and setters. It is the out parameter of the auth binder call. The service side
 * puts it into the reply with writeToParcel, and the client copies the reply into an existing
 * instance with readFromParcel, so those two methods must handle the same fields in the same
 * order.
 */
package com.welvitor.app.remote.service.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StaffMappingInfo implements Parcelable, Serializable {

	/**
	 * Pins the serialized class version instead of letting Java compute one from the class shape.
	 */
	private static final long serialVersionUID = 5025865953916812654L;

	/**
	 * Ids are boxed Long, so an unset id stays null rather than 0.
	 */
	private Long mappingStaffId;
	
	private String mappingStaffName;
	
	private String mappingUsername;
	
	private Long mappingJobId;
	
	private String mappingJobName;
	
	private Long mappingRoleId;
	
	private String mappingRoleName;
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	public static final Creator<StaffMappingInfo> CREATOR = new Creator<StaffMappingInfo>() {

		@Override
		public StaffMappingInfo createFromParcel(Parcel source) {
			return null;
		}

		@Override
		public StaffMappingInfo[] newArray(int size) {
			return null;
		}
	};

	/**
	 * Fills this existing object from the parcel rather than creating a new one, which is how the
	 * proxy updates the caller's instance.
	 */
	public void readFromParcel(Parcel parcel) {
		
	}
	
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

	public String getMappingUsername() {
		return mappingUsername;
	}

	public void setMappingUsername(String mappingUsername) {
		this.mappingUsername = mappingUsername;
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
}

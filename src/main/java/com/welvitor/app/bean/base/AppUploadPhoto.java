/*
 * Describes one uploaded photo: its id, name, owner and owner type, and the business record it
 * belongs to. It also holds a batch number that groups photos uploaded together, a sync status, an
 * upload time and an incremental build time, plus paths to the full image, a thumbnail and a
 * square thumbnail. Unlike the other beans here it declares no key constants, and each accessor is
 * a plain store or return.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 上传照片实体类
 */
public class AppUploadPhoto extends Entity {
	private static final long serialVersionUID = 5905447713375961752L;
	
	/**'增量时间',*/
	private String buildTime;
	/**'同步状态',*/
	private Integer photoMgrStatus;
	/**'图片名称',*/
	private String photoName;
	/**'上传时间',*/
	private String uploadTime;
	/**'照片所属用户',*/
	private Long photoOwner;
	/**'批次号，同一批次上传的图片通过批次号进行组合',*/
	private String batchNo;
	/**'关联业务表的id',*/
	private Long externalId;
	/**'图片路径',*/
	private String photoPath;
	/**'缩略图路径',*/
	private String thumbnailPath;
	/**'方形缩略图路径',*/
	private String thumbnailSquarePath;
	/**'主键id',*/
	private Long uploadPhotoId;
	/**
	 * 照片所属类型
	 */
	private Integer photoOwnerType;
	
	/**
	 * Leaves every field null until a setter runs.
	 */
	public AppUploadPhoto(){}

	public Long getUploadPhotoId() {
		return uploadPhotoId;
	}

	public void setUploadPhotoId(Long uploadPhotoId) {
		this.uploadPhotoId = uploadPhotoId;
	}

	/**
	 * Both time fields are strings with no format enforced.
	 */
	public String getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public Integer getPhotoMgrStatus() {
		return photoMgrStatus;
	}

	public void setPhotoMgrStatus(Integer photoMgrStatus) {
		this.photoMgrStatus = photoMgrStatus;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	/**
	 * The owner id and photoOwnerType are set independently; nothing here keeps them consistent.
	 */
	public Long getPhotoOwner() {
		return photoOwner;
	}

	public void setPhotoOwner(Long photoOwner) {
		this.photoOwner = photoOwner;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public Long getExternalId() {
		return externalId;
	}

	public void setExternalId(Long externalId) {
		this.externalId = externalId;
	}

	/**
	 * The three path fields are independent strings; no thumbnail path is derived from photoPath
	 * here.
	 */
	public String getPhotoPath() {
		return photoPath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public Integer getPhotoOwnerType() {
		return photoOwnerType;
	}

	public void setPhotoOwnerType(Integer photoOwnerType) {
		this.photoOwnerType = photoOwnerType;
	}

	public String getThumbnailSquarePath() {
		return thumbnailSquarePath;
	}

	public void setThumbnailSquarePath(String thumbnailSquarePath) {
		this.thumbnailSquarePath = thumbnailSquarePath;
	}

}

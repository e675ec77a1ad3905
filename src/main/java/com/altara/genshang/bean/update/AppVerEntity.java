/*
 * Describes one app version record: content, creation and update times as strings, device type,
 * id, module, version string, a force-update flag and the update package URL. Every accessor
 * stores or returns its field with no checks.
 */
package com.altara.genshang.bean.update;

public class AppVerEntity {

	private String content;
	private String createTime;
	private String deviceType;
	private long id;
	private String module;
	private String updateTime;
	private int updateforce; //更新类型，1是强制更新,0是非强制
	private String updateurl; //更新包URL
	private String version;
	
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * Any int is accepted, but only 1 (forced) and 0 (optional) have a meaning in the field
	 * comment.
	 */
	public void setUpdateforce(int updateforce) {
		this.updateforce = updateforce;
	}
	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}
	/**
	 * The version is kept as the given string, and no parsing or comparison happens here.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public long getId() {
		return id;
	}
	public String getModule() {
		return module;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public int getUpdateforce() {
		return updateforce;
	}
	public String getUpdateurl() {
		return updateurl;
	}
	public String getVersion() {
		return version;
	}
}

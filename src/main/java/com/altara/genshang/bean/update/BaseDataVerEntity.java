/*
 * Holds base-data version fields: check code, times, device type, id, module, URL and version.
 */
package com.altara.genshang.bean.update;

public class BaseDataVerEntity {

	private String checkcode;
	private String createTime;
	private String deviceType;
	private long id;
	private String module;
	private String updateTime;
	private String updateurl;
	private String version;
}

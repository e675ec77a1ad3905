/*
 * Extends OnlyCM with the latest app version and base-data version entities. Each stays null until
 * its setter runs and is returned exactly as stored.
 */
package com.altara.genshang.bean.update;

import com.altara.genshang.bean.OnlyCM;

public class LasterVerResponse extends OnlyCM {

	private AppVerEntity appVerEntity;
	private BaseDataVerEntity baseDataVerEntity;
	
	public void setAppVerEntity(AppVerEntity appVerEntity) {
		this.appVerEntity = appVerEntity;
	}
	public void setBaseDataVerEntity(BaseDataVerEntity baseDataVerEntity) {
		this.baseDataVerEntity = baseDataVerEntity;
	}
	public AppVerEntity getAppVerEntity() {
		return appVerEntity;
	}
	public BaseDataVerEntity getBaseDataVerEntity() {
		return baseDataVerEntity;
	}
}

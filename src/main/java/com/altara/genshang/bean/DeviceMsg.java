/*
 * A request body that is only written: the caller sets each device field and the push id, and the
 * JSON converter reads the fields directly.
 */
package com.altara.genshang.bean;

/**
 * Body of updateUserDevice (getLoginIMMsg): this device and its push registration id.
 */
public class DeviceMsg {

    /**
     * Gson serializes fields by name, so renaming one changes the key the server receives.
     */
    private String regid;
    private String deviceModel;
    private String deviceType;
    private String deviceUuid;
    private String deviceVersion;

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
}

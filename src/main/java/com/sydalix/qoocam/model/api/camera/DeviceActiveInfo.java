/*
 * Public mutable fields for activation flags, activeCode, sn and activeTime; no behavior.
 */
package com.sydalix.qoocam.model.api.camera;

public class DeviceActiveInfo {

	public boolean isServerActive;
	public boolean isDeviceActive;
	public String activeCode;
	public String sn;
	public long activeTime;
}

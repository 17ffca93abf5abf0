/*
 * Models one OPU and owns its camera and sensor lists. The getters return the live lists, so
 * changes made by callers or by the add and remove methods show everywhere. Many getters are
 * aliases of one field, such as uid, display name, siren delay, cameras and sensors. State
 * predicates come from the raw DeviceNode strings and the MODE flag, and ownership is checked
 * against the application state.
 */
package com.ralvovo.devicemodel;

import com.ralvovo.dragon.OGApplication;

import java.util.ArrayList;

/**
 * An OPU (gateway unit) of the account with its IP cameras and sensors, filled from IPDLIST and
 * patched by later messages. Values are the raw message strings; flags are "1"/"0".
 */
public class DeviceInfo extends DeviceNode {

  private static final long serialVersionUID = 1L;

  private String serialNumber;
  private String ownerUid;
  private String arm;
  /**
   * Starts "0", so getStatus returns "0" until setStatus is called.
   */
  private String status = "0";
  private boolean modeEnabled;
  private String timezone;
  private byte[] key;
  private byte[] iv;
  private String status3g;
  private String workMode;
  private String mode3g;
  private String mode3gSetting;
  private String sirenDelay;
  private String saveDays;
  private boolean wifiHidden;
  private boolean ipcam;

  private final ArrayList<Device> ipcams = new ArrayList<Device>();
  private final ArrayList<DeviceCapability> sensors = new ArrayList<DeviceCapability>();

  public DeviceInfo() {
  }

  // ---- identity and names (getDuid/getOpuId/getOpuUid/getDeviceId are the uid)

  public String getDuid() {
    return uid;
  }

  public String getOpuId() {
    return uid;
  }

  public String getOpuUid() {
    return uid;
  }

  public String getDeviceId() {
    return uid;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getOpuName() {
    return displayName;
  }

  // ---- ownership

  public String getOwnerUid() {
    return ownerUid;
  }

  public void setOwnerUid(String ownerUid) {
    this.ownerUid = ownerUid;
  }

  /** The signed-in user owns this OPU. */
  public boolean isMine() {
    // Asks the application state on every call, so the answer follows whoever is signed in at that
    // moment.
    return OGApplication.getInstance().getAppState().isOwner(ownerUid);
  }

  /** The signed-in user may arm this OPU and is told its arm errors: its owner. */
  public boolean isAuthorized() {
    return isMine();
  }

  // ---- state

  /** Line state "1" = connected. */
  public boolean isOnline() {
    return "1".equals(lineState);
  }

  /** Activated (CDA_STATUS "1"); an OPU that is not is counted as removed. */
  public boolean isRegistered() {
    return "1".equals(cdaStatus);
  }

  /** Online and enabled. */
  public boolean isNormal() {
    // For example, line state "1" with MODE off is online but disabled, so not normal.
    return isOnline() && modeEnabled;
  }

  /** Switched off (MODE not "1"). */
  public boolean isDisabled() {
    return !modeEnabled;
  }

  /** The OPU's own event status (IPDLIST STATUS): "0" when no event of it is being handled. */
  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /** PLAN_STATUS "1" = an active service plan. */
  public boolean isInPlan() {
    return "1".equals(planStatus);
  }

  public void setArm(String arm) {
    this.arm = arm;
  }

  public String getArm() {
    return arm;
  }

  public void setModeEnabled(boolean modeEnabled) {
    this.modeEnabled = modeEnabled;
  }

  public boolean isEnabled() {
    return modeEnabled;
  }

  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }

  public String getTimezone() {
    return timezone;
  }

  public void setKey(byte[] key) {
    this.key = key;
  }

  public void setIv(byte[] iv) {
    this.iv = iv;
  }

  public void set3gStatus(String status3g) {
    this.status3g = status3g;
  }

  public void setWorkMode(String workMode) {
    this.workMode = workMode;
  }

  public void set3gMode(String mode3g) {
    this.mode3g = mode3g;
  }

  public void set3gModeSetting(String mode3gSetting) {
    this.mode3gSetting = mode3gSetting;
  }

  /** The 3G mode setting ("1" = cellular on), "0" until it is reported. */
  public String getCellularMode() {
    return mode3gSetting != null ? mode3gSetting : "0";
  }

  /** "1" when a 3G dongle reports a status (cellular supported), else "0". */
  public String getCellularSupport() {
    // Any non-empty status counts, whatever its value; null or empty gives "0".
    return (status3g != null && status3g.length() > 0) ? "1" : "0";
  }

  public void setSirenDelay(String sirenDelay) {
    this.sirenDelay = sirenDelay;
  }

  public String getSirenDelay() {
    return sirenDelay;
  }

  public String getDelay() {
    return sirenDelay;
  }

  public void setSaveDays(String saveDays) {
    this.saveDays = saveDays;
  }

  public String getDays() {
    return saveDays;
  }

  public boolean isWifiHidden() {
    return wifiHidden;
  }

  /** This agent is itself a network camera. */
  public boolean isIpcam() {
    return ipcam;
  }

  // ---- children (getDevices/getMessages are the cameras, getCapabilities the sensors)

  public ArrayList getIpcams() {
    return ipcams;
  }

  public ArrayList<Device> getDevices() {
    return ipcams;
  }

  public ArrayList getMessages() {
    return ipcams;
  }

  public void addIpcam(Device device) {
    ipcams.add(device);
  }

  /** Removes the camera with this uid; true when one was removed. */
  public boolean removeIpcam(String uid) {
    // Removes only the first camera with the uid; a null uid matches none and returns false.
    for (int i = 0; i < ipcams.size(); i++) {
      if (uid != null && uid.equals(ipcams.get(i).getUid())) {
        ipcams.remove(i);
        return true;
      }
    }
    return false;
  }

  public ArrayList getSensors() {
    return sensors;
  }

  public ArrayList getCapabilities() {
    return sensors;
  }

  public int getCapabilityCount() {
    return sensors.size();
  }

  public void addSensor(DeviceCapability sensor) {
    sensors.add(sensor);
  }

  /** Removes the sensor with this uid; true when one was removed. */
  public boolean removeSensor(String uid) {
    // Removes only the first sensor with the uid; a null uid matches none and returns false.
    for (int i = 0; i < sensors.size(); i++) {
      if (uid != null && uid.equals(sensors.get(i).getUid())) {
        sensors.remove(i);
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "OPU " + uid + " " + displayName;
  }
}

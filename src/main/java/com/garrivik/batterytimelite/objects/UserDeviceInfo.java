/*
 * Holds a device's battery figures: charge, voltage, and talk and idle consumption, with capacity
 * derived as voltage times charge. An instance is built from a DeviceInfo entry, whose talk and
 * idle times become consumption rates, or from a charge alone with built-in defaults and device ID
 * 0.
 */
package com.garrivik.batterytimelite.objects;

public class UserDeviceInfo {

    private final static double DEFAULT_TALK_CONSUMPTION = 600;

    private final static double DEFAULT_IDLE_CONSUMPTION = 13;

    private final static double DEFAULT_VOLTAGE = 3.7;

    /**
     * Device ID given to values built from a charge alone rather than from a DeviceInfo entry.
     */
    public static final long CUSTOM_DEVICE_ID = 0;

    private Integer charge;

    private Double voltage;

    private Double talkConsumption;

    private Double idleConsumption;

    private Long deviceId;

    /**
     * Leaves every field null, so getCapacity throws NullPointerException until voltage and charge
     * are set.
     */
    public UserDeviceInfo() {

    }

    public UserDeviceInfo(DeviceInfo deviceInfo) {
        // Voltage and charge must be assigned before the next two lines, because getCapacity reads
        // both.
        this.voltage = deviceInfo.getVoltage();
        this.charge = deviceInfo.getCharge();
        // Capacity is a Double, so this is floating-point division: a capacity of 5550 with a time
        // of 10 gives 555, and a time of 0 gives Infinity instead of an exception.
        this.talkConsumption = getCapacity() / deviceInfo.getTalkTime();
        this.idleConsumption = getCapacity() / deviceInfo.getIdleTime();
        this.deviceId = deviceInfo.getId();
    }

    public UserDeviceInfo(Integer charge) {
        this.charge = charge;
        // With the 3.7 default, a charge of 1500 gives a capacity of 5550.0.
        this.voltage = DEFAULT_VOLTAGE;
        this.talkConsumption = DEFAULT_TALK_CONSUMPTION;
        this.idleConsumption = DEFAULT_IDLE_CONSUMPTION;
        this.deviceId = CUSTOM_DEVICE_ID;
    }

    public Double getVoltage() {
        return voltage;
    }

    public void setVoltage(Double volt) {
        this.voltage = volt;
    }

    public Integer getCharge() {
        return charge;
    }

    public void setCharge(Integer chg) {
        this.charge = chg;
    }

    public Double getTalkConsumption() {
        return talkConsumption;
    }

    public void setTalkConsumption(Double talkConsumption) {
        this.talkConsumption = talkConsumption;
    }

    public Double getIdleConsumption() {
        return idleConsumption;
    }

    public void setIdleConsumption(Double idleConsumption) {
        this.idleConsumption = idleConsumption;
    }

    /**
     * Unboxes both fields, so a null voltage or charge throws NullPointerException.
     */
    public Double getCapacity() {
        return voltage * charge;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long id) {
        this.deviceId = id;
    }

}

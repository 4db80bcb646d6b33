/*
 * Holds one device entry in boxed fields, so any value a caller never sets stays null rather than
 * zero. toString returns the model alone, which is what a list of these objects prints.
 */
package com.garrivik.batterytimelite.objects;

/**
 * A device of the built-in list. The "Other" entry has no id. Lists show it by its model.
 */
public class DeviceInfo {

	/**
	 * Boxed so that it can hold null; code that reads it must check before unboxing, or a
	 * NullPointerException follows.
	 */
	private Long id;
	private String model;
	private Double voltage;
	private Integer charge;
	private Double idleTime;
	private Double talkTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Double getVoltage() {
		return voltage;
	}

	public void setVoltage(Double voltage) {
		this.voltage = voltage;
	}

	public Integer getCharge() {
		return charge;
	}

	public void setCharge(Integer charge) {
		this.charge = charge;
	}

	public Double getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(Double idleTime) {
		this.idleTime = idleTime;
	}

	public Double getTalkTime() {
		return talkTime;
	}

	public void setTalkTime(Double talkTime) {
		this.talkTime = talkTime;
	}

	@Override
	public String toString() {
		return model;
	}
}

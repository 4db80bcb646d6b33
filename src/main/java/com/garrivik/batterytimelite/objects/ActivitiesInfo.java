package com.garrivik.batterytimelite.objects;

/**
 * A class that is built for a certain device capacity, facilitates it's consumption calculations.
 *
 */
public class ActivitiesInfo {

    UserDeviceInfo info;
    private Double talk;

    public ActivitiesInfo(UserDeviceInfo info) {
        this.info = info;
        // Example: a talk consumption of 110 gives 2.0, and an idle consumption of 120 gives 2.0.
        this.talk = info.getTalkConsumption() / 55.0;
        Double idle = info.getIdleConsumption() / 60.0;

        // These write into shared enum constants, so the most recently constructed ActivitiesInfo
        // sets TALK and IDLE for the whole process.
        BatteryTime.TALK.setConsumption(this.talk);
        BatteryTime.IDLE.setConsumption(idle);
    }


    /**
     * Get consumption of a battery time instance.
     * @param batteryTime The battery time instance.
     * @return The battery time's consumption.
     */
    public Double getConsumption(BatteryTime batteryTime) {
        // If the time has a ratio, derive its consumption from the talk consumption.
        if (batteryTime.getRatio() != null) {
            // Example: talk 2.0 with VIDEO's ratio 1.75 gives 3.5.
            return this.talk * batteryTime.getRatio();
        } else {
            return batteryTime.getConsumption();
        }
    }
}

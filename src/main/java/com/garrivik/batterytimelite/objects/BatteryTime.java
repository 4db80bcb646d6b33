package com.garrivik.batterytimelite.objects;

import com.garrivik.batterytimelite.R;

/**
 * The different battery times used to predict us the time that remains from a full charge.
 *
 */
public enum BatteryTime {


    /**
     * IDLE and TALK have no ratio; their consumption comes from ActivitiesInfo. The others are
     * talk consumption times ratio. page is 1 or 2.
     */
    IDLE(R.string.msg_idle_time, null, 1),
    TALK(R.string.msg_talk_time, null, 1),
    VIDEO(R.string.msg_video_playback, 1.75, 1),
    AUDIO(R.string.msg_audio_playback, 0.95, 1),
    INTERNET(R.string.msg_web_surfing, 1.55, 1),
    GPS(R.string.msg_gps, 3.14, 2),
    PANDORA(R.string.msg_pandora, 1.69, 2),
    GAMING(R.string.msg_gaming, 2.1, 2),
    GAMING_3D(R.string.msg_gaming_3d, 3.7, 2),
    AWAKEN(R.string.msg_awaken, 2.8, 2);

    private int displayName;
    private Double ratio;
    private int page;
    /**
     * Mutable and shared process-wide through the enum constant. It stays null until
     * ActivitiesInfo sets it, and only TALK and IDLE are ever set.
     */
    private Double consumption;

    /**
     * @param displayName The string resource id of the display name.
     */
    BatteryTime(int displayName, Double ratio, int page) {
        this.displayName = displayName;
        this.ratio = ratio;
        this.page = page;
    }


    /**
     * Get the resource id of the display name.
     */
    public int getDisplayName() {
        return this.displayName;
    }

    public Double getRatio() {
        return this.ratio;
    }

    public int getPage() {
        return this.page;
    }

    public Double getConsumption() {
        return this.consumption;
    }


    public void setConsumption(Double consumption) {
        this.consumption = consumption;
    }
}

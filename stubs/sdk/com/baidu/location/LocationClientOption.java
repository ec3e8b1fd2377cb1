package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options, read by the stand-in LocationClient: the mode and openGps pick
 * the Android providers, priority their order, scanSpan the update interval, isNeedAddress the Geocoder lookup.
 * The coordinate type is only kept: fixes stay in Android's WGS84.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    int priority = 2;
    boolean isNeedAddress;
    boolean openGps;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval in ms; below 1000 only one fix is asked for. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** 1 gps first, 2 network first. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}

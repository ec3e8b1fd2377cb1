package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the Baidu location SDK's fix, made by the stand-in LocationClient from an Android Location
 * (WGS84, not bd09ll) and, when found, a Geocoder Address. locType uses Baidu's codes 61 (GPS) and
 * 161 (network); networkLocationType is the Android provider name; cityCode is the address's postal code.
 * Address, city and cityCode are empty without an address.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String networkLocationType;
    private String addrStr = "";
    private String city = "";
    private String cityCode = "";

    BDLocation(Location location, Address address) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
        networkLocationType = location.getProvider();
        if (address != null) {
            if (address.getMaxAddressLineIndex() >= 0) {
                addrStr = address.getAddressLine(0);
            }
            if (address.getLocality() != null) {
                city = address.getLocality();
            }
            if (address.getPostalCode() != null) {
                cityCode = address.getPostalCode();
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public int getLocType() {
        return locType;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public String getCityCode() {
        return cityCode;
    }
}

package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's client, handing on to android.location.LocationManager (no Baidu
 * service or key). start() needs a location permission: it delivers the last known fix of the first enabled
 * provider that has one, then asks those providers for updates every scanSpan ms (one update when below 1000).
 * Address and city come from android.location.Geocoder when present, looked up off the main thread; listeners
 * are called on the main thread. Without a fix nothing is delivered. There is no stop().
 */
public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w("LocationClient", "no location permission");
            return;
        }
        // Gps is used unless battery saving or openGps is off, network unless device sensors only; priority 1 puts gps first.
        List<String> providers = new ArrayList<>();
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (option.openGps && option.locationMode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(option.priority == 1 ? 0 : providers.size(), LocationManager.GPS_PROVIDER);
        }
        Location last = null;
        for (String provider : providers) {
            if (!manager.isProviderEnabled(provider)) {
                continue;
            }
            if (last == null) {
                last = manager.getLastKnownLocation(provider);
            }
            if (option.scanSpan >= 1000) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
            } else {
                manager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
            }
        }
        if (last != null) {
            deliver(last);
        }
    }

    private void deliver(final Location location) {
        new Thread() {
            @Override
            public void run() {
                Address address = null;
                if (option.isNeedAddress && Geocoder.isPresent()) {
                    try {
                        List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            address = list.get(0);
                        }
                    } catch (IOException e) {
                        Log.w("LocationClient", "geocoder: " + e.getMessage());
                    }
                }
                final BDLocation bdLocation = new BDLocation(location, address);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BDLocationListener listener : listeners) {
                            listener.onReceiveLocation(bdLocation);
                        }
                    }
                });
            }
        }.start();
    }
}

/*
 * Keeps one shared PoiItem up to date from the Baidu location client and pushes it to every
 * registered listener. startLocationListener has to be called with a Context before any fix
 * arrives. Until then getPoiItem returns an empty PoiItem. After that, each fix overwrites the
 * same object's latitude, longitude, address and city and then calls each listener with it.
 */
package com.fenvario.shaoxingnews.manager;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenvario.shaoxingnews.entity.PoiItem;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务
 */
public class LocationManager {
    public interface MapServiceListener {
        void getPoiItem(PoiItem item);
    }

    /**
     * 单例实例
     */
    private volatile static LocationManager instance = null;

    /**
     * This one object is changed in place on every fix and handed to listeners, so anyone holding
     * the reference sees later updates rather than a snapshot.
     */
    private PoiItem poiItem = new PoiItem();

    /**
     * Listeners are only ever added here. A listener added twice is called twice per fix.
     */
    private List<MapServiceListener> mapServiceListeners = new ArrayList<MapServiceListener>();

    /**
     * Creates the shared instance on first call and returns that same object afterwards.
     */
    public static LocationManager Instance() {

        if (instance == null) {
            synchronized (LocationManager.class) {
                instance = new LocationManager();
            }
        }
        return instance;
    }

    private LocationManager() {
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setMapServiceListener(MapServiceListener mapServiceListener) {
        this.mapServiceListeners.add(mapServiceListener);
    }

    /**
     * 对定位客户端LocationClient进行参数配置
     */
    public void startLocationListener(Context applicationContext) {
        LocationClient mLocationClient = null;
        //声明LocationClient类
        mLocationClient = new LocationClient(applicationContext);
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        //设置发起定位请求的间隔，单位ms
        int span = 60 * 1000;
        // Requests a new fix every 60 000 ms (60 * 1000).
        option.setScanSpan(span);

        option.setPriority(2);
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        mLocationClient.setLocOption(option);

        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null result is ignored, so the previous position stays in poiItem.
                if (location != null) {
                    poiItem.latitude = location.getLatitude();
                    poiItem.longitude = location.getLongitude();
                    poiItem.address = location.getAddrStr();
                    poiItem.city = location.getCity();
                    // Listeners are called only after all four fields are written, so each one
                    // sees a complete fix.
                    for (MapServiceListener mapServiceListener : mapServiceListeners) {
                        mapServiceListener.getPoiItem(poiItem);
                    }
                    UIHelper.log(location.getLocType() + "当前位置信息:" + poiItem.address + "(" + poiItem.latitude + ":" + poiItem.longitude + ")---"
                            + location.getNetworkLocationType() + "---" + location.getCityCode() + "---"
                            + location.getCity());

                }
            }
        });
        mLocationClient.start();
    }
}

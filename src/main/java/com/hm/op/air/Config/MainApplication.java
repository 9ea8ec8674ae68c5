/*
 * On creation, the application stores itself as a static singleton, builds the service URLs from a
 * system property or a built-in host, and initialises xUtils. Activities register through
 * addActivity and deleteActivity so that exit can finish all of them. Each addActivity call also
 * tries to start location updates; these begin only once fine-location permission is granted, and
 * then only once per process. Each fix is written on a new thread into the
 * FileConfig.DATA_BASE_NAME_XML preferences, together with the geocoded locality and its sub-parts
 * when the Geocoder finds them.
 */
package com.hm.op.air.Config;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.hm.op.air.Utils.StringUtils;

import org.xutils.x;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用入口：初始化xUtils，保存服务地址，管理打开的Activity，并把定位结果保存到HB_AH
 */
public class MainApplication extends Application implements LocationListener {

    /**
     * System property that replaces the service's host, e.g. "http://127.0.0.1:8080/", so that runs and tests
     * reach a service on this machine.
     */
    public static final String SERVER_PROPERTY = "air.server";

    /**
     * Set in onCreate; getInstance returns null until the Application object has been created.
     */
    private static MainApplication instance;

    /** 服务主机地址（以"/"结尾） */
    public String BASE_APP_URL;
    /** 数据服务地址 */
    public String SERVICE_URL;
    /** 图片上传地址，由服务配置（GetAPPJK）给出 */
    public String FILE_UPLOAD = "";
    /** 图片地址前缀，由服务配置（GetAPPJK）给出 */
    public String IMG_PATH = "";

    /**
     * Registered activities in order of first registration; addActivity never adds the same one
     * twice.
     */
    private List<Activity> activityList = new ArrayList<>();

    /**
     * Keeps updates from being requested more than once; this class sets it only to true and never
     * resets it.
     */
    private boolean isLocating = false;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The property value must end in "/", because "AirService/Service/" is appended as is.
        // SERVICE_URL is fixed here and is not recomputed if the property changes later.
        BASE_APP_URL = System.getProperty(SERVER_PROPERTY, "http://www.aepb.gov.cn:8080/");
        SERVICE_URL = BASE_APP_URL + "AirService/Service/";
        // xUtils must be initialised before any x-based request or view injection; doing it here
        // covers every activity.
        x.Ext.init(this);
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
        // Retried on every registration, so if permission is granted later, the next activity to
        // register starts the updates.
        startLocation();
    }

    /** 已获得定位权限时开始监听系统定位（权限在启动页申请，之后打开的界面都会调用） */
    private void startLocation() {
        // Without ACCESS_FINE_LOCATION this returns early and leaves isLocating false, so a later
        // call can still succeed.
        if (isLocating || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        isLocating = true;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only providers that are enabled now are registered; one enabled later is not added, and
        // an empty list leaves isLocating true with no listener attached.
        for (String provider : locationManager.getProviders(true)) {
            // Requests an update at most every 60 000 ms and only after a move of at least 10 m.
            locationManager.requestLocationUpdates(provider, 60000, 10, this);
        }
    }

    /** 在后台线程用Geocoder取得地名（城市名如"合肥市"），与经纬度和精度一次保存；取不到地名时只保存经纬度和精度 */
    @Override
    public void onLocationChanged(final Location location) {
        // Geocoder.getFromLocation can block on network I/O, so the work runs on its own new
        // thread, one per fix.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = getSharedPreferences(FileConfig.DATA_BASE_NAME_XML, MODE_PRIVATE).edit();
                editor.putString(FileConfig.LATITUDE, String.valueOf(location.getLatitude()));
                editor.putString(FileConfig.LONGITUDE, String.valueOf(location.getLongitude()));
                // Coordinates and accuracy are put first, so they are saved even when geocoding
                // throws or finds nothing.
                editor.putFloat(FileConfig.Radius, location.getAccuracy());
                try {
                    List<Address> list = new Geocoder(MainApplication.this, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // A result without a locality is skipped, and the city and district values
                    // saved by an earlier fix stay in place.
                    if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
                        Address address = list.get(0);
                        editor.putString(FileConfig.CITY_NAME, address.getLocality());
                        // POSITION receives the same locality as CITY_NAME.
                        editor.putString(FileConfig.POSITION, address.getLocality());
                        editor.putString(FileConfig.District, address.getSubLocality());
                        editor.putString(FileConfig.Street, address.getThoroughfare());
                        // 城市以下的位置（区和街道，与空气页的地址行相同），上报时接在城市名之后
                        editor.putString(FileConfig.LocationDescribe, StringUtils.removeAnyTypeStr(address.getSubLocality())
                                + " " + StringUtils.removeAnyTypeStr(address.getThoroughfare()));
                    }
                } catch (IOException e) {
                    // Only IOException is caught here; the coordinates already put are still
                    // committed below.
                    e.printStackTrace();
                }
                // commit writes synchronously, which blocks only this background thread.
                editor.commit();
            }
        }).start();
    }

    /**
     * Required by LocationListener; status and provider changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public void deleteActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** 关闭所有打开的Activity */
    public void exit() {
        // Loops over a copy, so an activity whose finish leads to deleteActivity does not change
        // the list during the loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        // finish only schedules destruction, so the list is emptied here directly rather than
        // waiting for each deleteActivity call.
        activityList.clear();
    }
}

/*
 * Static helpers for network state, toasts, debug logging, screen size, package info, a device id
 * and pollution levels. getJBby looks up a value in the LEVELS row chosen by codeType. getDeviceId
 * falls back to an id kept in the app's shared preferences file.
 */
package com.hm.op.air.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hm.op.air.Config.AppConfig;
import com.hm.op.air.Config.FileConfig;

import java.util.UUID;

/**
 * 常用工具
 */
public class ToolsUtils {

    /**
     * Hourly breakpoints (HJ 633-2012) of AQI, PM2.5, PM10, O3, NO2, SO2 and CO (mg/m³), by codeType 0..6: a
     * value up to the n-th breakpoint is level n+1, one above the last is level 7.
     */
    private static final int[][] LEVELS = {
            {50, 100, 150, 200, 300, 500},
            {35, 75, 115, 150, 250, 500},
            {50, 150, 250, 350, 420, 600},
            {160, 200, 300, 400, 800, 1200},
            {100, 200, 700, 1200, 2340, 3840},
            {150, 500, 650, 800, 1600, 2620},
            {5, 10, 35, 60, 90, 150}};

    /** 网络是否连接 */
    public static boolean isConnectInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String tag, String msg) {
        // Messages are dropped unless AppConfig.isDebug is true.
        if (AppConfig.isDebug) {
            Log.i(tag, msg);
        }
    }

    /** 屏幕宽高（像素） */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Despite its name, this returns the whole PackageInfo of this app; NameNotFoundException
     * passes to the caller.
     */
    public static PackageInfo getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /** 设备标识，无需电话权限 */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Where the system gives no ANDROID_ID (Robolectric, some devices): an id made once and kept in the app's prefs.
        SharedPreferences prefs = context.getSharedPreferences(FileConfig.DATA_BASE_NAME_XML, Context.MODE_PRIVATE);
        // The assignment inside the condition reads the stored id only when ANDROID_ID is null,
        // and makes a new UUID only when that is also null. Later calls therefore return the same
        // value.
        if (id == null && (id = prefs.getString("DEVICE_ID", null)) == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString("DEVICE_ID", id).commit();
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getAdapterView(View convertView, int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller, and a
        // missing id gives null.
        return (T) convertView.findViewById(id);
    }

    /**
     * 污染等级：1优 2良 3轻度 4中度 5重度 6严重，7超出范围，负值（无数据）为0。
     * timeType 0 为小时值（各处都传0），codeType 0..6 为 AQI、PM2.5、PM10、O3、NO2、SO2、CO。
     */
    public static int getJBby(int value, int timeType, int codeType) {
        // Negative values and any codeType outside 0..6 give 0; timeType plays no part in the
        // result.
        if (value < 0 || codeType < 0 || codeType >= LEVELS.length) {
            return 0;
        }
        int[] levels = LEVELS[codeType];
        // Breakpoints are inclusive. AQI (codeType 0) of 100 gives 2 and 101 gives 3; PM2.5
        // (codeType 1) of 80 gives 3, because 80 is above 75 and not above 115.
        for (int i = 0; i < levels.length; i++) {
            if (value <= levels[i]) {
                return i + 1;
            }
        }
        // Reached only above the row's top breakpoint; for example, AQI 501 gives 7.
        return 7;
    }
}

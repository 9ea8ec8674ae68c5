/*
 * Checks the stored coordinates once a minute and fires a one-time callback when both become
 * available. bind registers for the system time-tick broadcast, which arrives each minute. Each
 * onReceive reads LATITUDE and LONGITUDE from the preferences opened by the two-argument
 * constructor. The first time both are non-empty, it sets isRefresh and calls
 * IsChangeGps.isChange; later ticks do nothing. unbind must get the same Context that bind
 * registered with.
 */
package com.hm.op.air.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.hm.op.air.Config.FileConfig;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;

public class GpsChangeReceiver extends BroadcastReceiver {

    private SharedPreferences mShared;
    private SharedPreferences.Editor mEdit;
    public interface IsChangeGps{
        void isChange();
    }

    private IsChangeGps zd;

    private boolean isRefresh = false;
    public GpsChangeReceiver(Context context, IsChangeGps zd){
        this.zd = zd;
        mShared = context.getSharedPreferences(FileConfig.DATA_BASE_NAME_XML,
                Context.MODE_PRIVATE);
        mEdit = mShared.edit();
    }

    public GpsChangeReceiver(){
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 定位信息首次可用时通知刷新一次
        if(!isRefresh){
            String gpsX = mShared.getString(FileConfig.LATITUDE, "");
            String gpsY = mShared.getString(FileConfig.LONGITUDE, "");
            if(!"".equals(StringUtils.removeAnyTypeStr(gpsX))&&!"".equals(StringUtils.removeAnyTypeStr(gpsY))){
                // The flag is set before the null check on zd, so with a null zd the checks stop
                // without any notification.
                isRefresh = true;
                if(zd!=null){
                    ToolsUtils.showLog("GPS信息","GPS信息获取成功,正在重新刷新数据");
                    zd.isChange();
                }
            }else {
                isRefresh = false;
            }
        }

    }


    public void bind(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(this, filter);
    }

    public void unbind(Context context) {
        context.unregisterReceiver(this);
    }
}

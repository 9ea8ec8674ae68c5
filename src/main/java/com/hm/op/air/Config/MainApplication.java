package com.hm.op.air.Config;

import android.app.Activity;
import android.app.Application;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化xUtils，保存服务地址并管理打开的Activity
 */
public class MainApplication extends Application {

    /**
     * System property that replaces the service's host, e.g. "http://127.0.0.1:8080/", so that runs and tests
     * reach a service on this machine.
     */
    public static final String SERVER_PROPERTY = "air.server";

    private static MainApplication instance;

    /** 服务主机地址（以"/"结尾） */
    public String BASE_APP_URL;
    /** 数据服务地址 */
    public String SERVICE_URL;
    /** 图片上传地址，由服务配置（GetAPPJK）给出 */
    public String FILE_UPLOAD = "";
    /** 图片地址前缀，由服务配置（GetAPPJK）给出 */
    public String IMG_PATH = "";

    private List<Activity> activityList = new ArrayList<>();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BASE_APP_URL = System.getProperty(SERVER_PROPERTY, "http://www.aepb.gov.cn:8080/");
        SERVICE_URL = BASE_APP_URL + "AirService/Service/";
        x.Ext.init(this);
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void deleteActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** 关闭所有打开的Activity */
    public void exit() {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}

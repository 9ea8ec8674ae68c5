/*
 * SplashActivity shows the welcome screen. It requires location and storage permissions, then
 * loads the FILE_UPLOAD and IMG_PATH settings, either from shared preferences when is_check_net is
 * set or from a POST to the service. After that it opens the guide or the main screen. Two flags
 * gate that move: isDH_OK, set when the 2.5-second timer fires or right away when offline, and
 * isPZ_OK, set once the settings are loaded. Whichever of the timer and a successful configuration
 * finishes last starts the next screen. Configuration failures show a dialog that either retries
 * or closes the screen.
 */
package com.hm.op.air.Activity_UI;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.air.R;
import com.hm.op.air.Base.BaseActivity;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private Context context;
    private Handler handler;
    // 为开启定位所需的权限
    String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //定時器，延迟两个半秒跳转到主界面
    private boolean isDH_OK = false;
    /**
     * Set once FILE_UPLOAD and IMG_PATH are in MainApplication, whether restored from preferences
     * or returned by the server.
     */
    private boolean isPZ_OK = false;

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
    }

    @Override
    protected void init() {
        super.init();
        this.context = this;
        handler = new Handler();
        //答应权限操作
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (mSharedPreferences.getBoolean("is_check_net", false)) {
                MainApplication.getInstance().FILE_UPLOAD = mSharedPreferences.getString("FILE_UPLOAD", "");
                MainApplication.getInstance().IMG_PATH = mSharedPreferences.getString("IMG_PATH", "");
                isPZ_OK = true;
            } else {
                getBaseConfig();
            }
            initData();
        } else {
            //申请授权
            EasyPermissions.requestPermissions(this, "需要权限", 100, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to EasyPermissions, which calls back onPermissionsGranted and/or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Repeats the branch in init for the path where permissions were granted only after
        // asking.
        if (mSharedPreferences.getBoolean("is_check_net", false)) {
            MainApplication.getInstance().FILE_UPLOAD = mSharedPreferences.getString("FILE_UPLOAD", "");
            MainApplication.getInstance().IMG_PATH = mSharedPreferences.getString("IMG_PATH", "");
            isPZ_OK = true;
        } else {
            getBaseConfig();
        }
        initData();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        ToolsUtils.showMsg(context, "安徽空气应用权限已被用户拒绝，系统自动退出！");
        // A partial grant has run onPermissionsGranted first: its timer must not open the next screen.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Event({R.id.img_sz})
    private void onViewClick(View v) {
        switch (v.getId()) {
            // Lets the user retry the configuration request by tapping the settings image.
            case R.id.img_sz://重试设置
                getBaseConfig();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();

        // When offline, no timer is posted; the user is offered the wireless settings screen or
        // can cancel and close.
        if (!ToolsUtils.isConnectInternet(context)) {
            // No timer offline: a configuration that succeeds once the network is back goes on at once.
            isDH_OK = true;
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
            normalDialog.setTitle("提示");
            normalDialog.setMessage("网络尚未连接，是否马上设置？");
            normalDialog.setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent;
                            // Builds above API 10 use the wireless settings action; older builds
                            // name the settings component directly.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            } else {
                                intent = new Intent();
                                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                                intent.setComponent(comp);
                                intent.setAction("android.intent.action.VIEW");
                            }
                            startActivity(intent);
                        }
                    });
            normalDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    });
            normalDialog.show();
        } else {
            // After 2.5 s the timer sets isDH_OK, so the check reduces to isPZ_OK. If the
            // configuration is still pending, getBaseConfig's success callback performs the move
            // instead.
            handler.postDelayed((new Runnable() {
                @Override
                public void run() {
                    isDH_OK = true;
                    if (isDH_OK && isPZ_OK) {
                        Intent intent;
                        // The default of true sends a fresh install, which has no stored flag, to
                        // the guide. MainActivity later writes false.
                        if (mSharedPreferences.getBoolean("is_first_app_1", true)) {
                            intent = new Intent(context, GuideActivity.class);
                        } else {
                            intent = new Intent(context, MainActivity.class);
                        }
                        overridePendingTransition(R.anim.new_dync_out_to_left, R.anim.new_dync_in_from_right);
                        startActivity(intent);
                        finish();
                    }
                }
            }), 2500);
        }
    }

    /**
     * 配置信息
     */
    private void getBaseConfig() {
        if (ToolsUtils.isConnectInternet(context)) {
            // A loading dialog left open by an earlier call, such as a retry from the error
            // dialog, is dismissed before a new one is created.
            if (mLoadingView != null) {
                if (mLoadingView.isShowing()) {
                    mLoadingView.dismiss();
                }
            }
            mLoadingView = new LoadingDialogView(context, "配置中...");
            mLoadingView.show();
            // Sends a single form field, Content, holding the JSON
            // {"Action":"GetAPPJK","APPCODE":"AH_AIR"}, to Services.aspx under SERVICE_URL.
            RequestParams requestParams = new RequestParams(MainApplication.getInstance().SERVICE_URL + "Services.aspx");
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetAPPJK");
            map.put("APPCODE", "AH_AIR");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取地址返回", ":" + json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // On Status "Success", the first element of the Result array supplies both
                    // paths. They are cached in preferences with is_check_net set, so later
                    // launches skip this request.
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        JSONObject urcObjec = jsonObject.getJSONArray("Result").getJSONObject(0);
                        MainApplication.getInstance().FILE_UPLOAD = urcObjec.getString("FILE_UPLOAD");
                        MainApplication.getInstance().IMG_PATH = urcObjec.getString("IMG_PATH");
                        mEditor.putString("FILE_UPLOAD", MainApplication.getInstance().FILE_UPLOAD);
                        mEditor.putString("IMG_PATH", MainApplication.getInstance().IMG_PATH);
                        mEditor.putBoolean("is_check_net", true);
                        mEditor.commit();
                        isPZ_OK = true;
                        // If the timer has already fired, or the app is offline (where isDH_OK is
                        // set directly), the next screen opens from here; otherwise the pending
                        // timer opens it.
                        if (isDH_OK && isPZ_OK) {
                            Intent intent;
                            if (mSharedPreferences.getBoolean("is_first_app_1", true)) {
                                intent = new Intent(context, GuideActivity.class);
                            } else {
                                intent = new Intent(context, MainActivity.class);
                            }
                            overridePendingTransition(R.anim.new_dync_out_to_left, R.anim.new_dync_in_from_right);
                            startActivity(intent);
                            finish();
                        }
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // On Status "Fail", the server's BZ text is shown both as a toast and in
                        // the retry dialog. The cache is cleared so the next launch fetches again.
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                        showNormalDialog(StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                        mEditor.putString("FILE_UPLOAD", "");
                        mEditor.putString("IMG_PATH", "");
                        mEditor.putBoolean("is_check_net", false);
                        mEditor.commit();
                    } else {
                        // Any other status is treated like a failure, with the generic message in
                        // the retry dialog.
                        mEditor.putString("FILE_UPLOAD", "");
                        mEditor.putString("IMG_PATH", "");
                        mEditor.putBoolean("is_check_net", false);
                        mEditor.commit();
                        showNormalDialog("网络配置出错，是否尝试重新配置?");
                        ToolsUtils.showMsg(context, R.string.err_data);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A transport or parse error clears only is_check_net, which is enough to
                    // force a fetch on the next launch.
                    ex.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                    showNormalDialog("网络配置出错，是否尝试重新配置?");
                    mEditor.putBoolean("is_check_net", false);
                    mEditor.commit();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // Runs after success, failure and error alike, so the loading dialog never
                    // stays open once the request ends.
                    mLoadingView.dismiss();
                }
            });
        } else {
            // Offline when a retry is attempted: the same retry dialog appears again.
            showNormalDialog("网络配置出错，是否尝试重新配置?");
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * 显示基础dialog
     */
    private void showNormalDialog(String msg) {
        // Each call builds a new dialog: "配置" calls getBaseConfig again and "取消" closes the splash
        // screen.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setIcon(R.mipmap.icon);
        normalDialog.setTitle("错误");
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton("配置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getBaseConfig();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        normalDialog.show();
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

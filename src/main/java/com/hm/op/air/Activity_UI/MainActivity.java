/*
 * MainActivity hosts five tab fragments in one container and swaps them with hide and show as the
 * RadioGroup selection changes. On every resume it asks the update URL for the newest version and,
 * if the server's version is newer, shows an UpdateApp dialog whose update callback starts
 * UpdateService to download the package. init stores static references to the activity, which the
 * static screen-metric helpers and the back-key handler read. It also clears the is_first_app_1
 * flag that SplashActivity checks when choosing between the guide and this screen. The back key
 * must be pressed twice within two seconds to exit.
 */
package com.hm.op.air.Activity_UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.air.R;
import com.hm.op.air.Activity_UI.MenuFragment.AirFragment;
import com.hm.op.air.Activity_UI.MenuFragment.MapFragment;
import com.hm.op.air.Activity_UI.MenuFragment.MineFragment;
import com.hm.op.air.Activity_UI.MenuFragment.PaiMingFragment;
import com.hm.op.air.Activity_UI.MenuFragment.PhoneImgInformFragment;
import com.hm.op.air.Base.BaseActivity;
import com.hm.op.air.Bean.AppInfo;
import com.hm.op.air.Config.FileConfig;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.Config.UrlConfig;
import com.hm.op.air.Receiver.UpdateService;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.UpdateApp;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, UpdateApp.UpdateAppInterface {
    @ViewInject(R.id.rg_tab)
    public RadioGroup group;
    /**
     * Set in init and read by the static metric helpers and onKeyDown; it stays null until the
     * first init runs.
     */
    public static Activity activity;
    public static MainActivity mActivity;
    /**
     * Used as the link, the title link, the site link and the tail of the share text in showShare.
     */
    String BASE_URL = "http://zhushou.360.cn/detail/index/soft_id/2470894";
    private UpdateApp updateApp;
    //升级apk实体类
    private AppInfo appInfo;
    private UpdateApp.UpdateAppInterface appInterface;
    private Context context;
    /**
     * Filled in initData; each index matches the nowSel value that onCheckedChanged gives the
     * corresponding radio button.
     */
    private Fragment[] fragments;
    /**
     * Index of the fragment currently shown; it starts at 0 to match initData, which shows
     * fragments[0].
     */
    private int oldSel;
    /**
     * Index of the latest selection; onActivityResult uses it to pick the fragment that receives
     * results.
     */
    private int nowSel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: initData adds the tabs' fragments anew every time.
        super.onCreate(null);
        // init runs first because it sets context and the static references that later callbacks,
        // dialogs and toasts use.
        init();
        initView();
        initData();
    }

    @Override
    protected void init() {
        super.init();
        activity = this;
        mActivity = this;
        context = this;
        appInterface = this;
        //设置该应用不是第一次打开
        mEditor.putBoolean("is_first_app_1", false);
        mEditor.commit();
        //创建文件夹
        File destDir = new File(FileConfig.file_path);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File fileDb = new File(FileConfig.db_path);
        if (!fileDb.exists()) {
            fileDb.mkdirs();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        group.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        AirFragment airFragment = new AirFragment();
        PaiMingFragment paiMingFragment = new PaiMingFragment();
        MapFragment mapFragment = new MapFragment();
        PhoneImgInformFragment phoneImgInformFragment = new PhoneImgInformFragment();
        MineFragment mineFragment = new MineFragment();
        fragments = new Fragment[]{airFragment, paiMingFragment, mapFragment, phoneImgInformFragment,mineFragment};
        // Only the first tab is added now; the other fragments are added lazily the first time
        // their tab is chosen in onCheckedChanged.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments[0]).show(fragments[0]).commit();
    }

    public void showShare() {
        // The share dialog is built 500 ms later on a Handler bound to the calling thread's
        // looper, and the window's whole decor view is handed over as the view to share.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                View view = getWindow().getDecorView();
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                oks.setViewToShare(view);
                oks.setTitle("分享");
                oks.setTitleUrl(BASE_URL);
                oks.setText("#安徽省空气质量实时发布平台#" + BASE_URL);
                oks.setUrl(BASE_URL);
                oks.setSite(getString(R.string.app_name));
                oks.setSiteUrl(BASE_URL);
                oks.setDialogMode();
                oks.show(context);
            }
        }, 500);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        // An id not listed leaves nowSel at its previous value, so the check below finds no change
        // and the empty transaction is never committed.
        switch (checkedId) {
            case R.id.rb_kongqi:
                nowSel = 0;
                break;

            case R.id.rb_paiming:
                nowSel = 1;
                break;

            case R.id.rb_shui:
                nowSel = 2;
                break;

            case R.id.rb_wry:
                nowSel = 3;
                break;
            case R.id.rb_mine:
                nowSel = 4;
                break;
        }
        // Example: with tab 0 shown, picking rb_mine sets nowSel to 4, hides fragments[0], adds
        // fragments[4] if it is not yet added, shows it, and sets oldSel to 4. Picking the current
        // tab again does nothing.
        if (nowSel != oldSel) {
            trx.hide(fragments[oldSel]);
            if (!fragments[nowSel].isAdded()) {
                trx.add(R.id.fragment_container, fragments[nowSel]);
            }
            trx.show(fragments[nowSel]).commit();
            oldSel = nowSel;
        }
    }

    /**
     * Activity 返回监听
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the currently selected fragment receives the result; hidden fragments never see it.
        fragments[nowSel].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void getData() {
        super.getData();
    }

    // 获取屏幕分辨率 宽和高 (像素)
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    // 获取屏幕分辨率 dpi
    public static int getMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return dm.densityDpi;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The update check runs on every resume, so returning to this screen from any other screen
        // asks the server again and may show the dialog again.
        checkApp();
    }

    /**
     * 检查更新
     */
    private void checkApp() {
        if (ToolsUtils.isConnectInternet(context)) {
            RequestParams params = new RequestParams(UrlConfig.CHECK_UPDATE);
            x.http().get(params, new Callback.CommonCallback<String>() {
                public void onSuccess(String result) {
                    // An empty string after cleaning is treated as bad data. Otherwise a "success"
                    // key holds the AppInfo JSON, an "errorMessage" key holds text to show the
                    // user, and any other shape shows the generic error.
                    String json = StringUtils.removeAnyTypeStr(result);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if (jsonObject.containsKey("success")) {
                            appInfo = JSONObject.parseObject(jsonObject.getString("success"), AppInfo.class);
                            if (appInfo != null) {
                                try {
                                    PackageInfo packageInfo = ToolsUtils.getVersionName(context);
                                    if (packageInfo != null) {
                                        int ver_code = packageInfo.versionCode;
                                        // Compares the server's integer version with the installed
                                        // versionCode. Example: server 12 and installed 11 shows
                                        // the dialog; 11 against 11 shows nothing.
                                        if (appInfo.apkVersion > ver_code) {
                                            // A dialog still open from an earlier resume is
                                            // dismissed before it is replaced, so only one update
                                            // dialog is on screen at a time.
                                            if (updateApp != null) {
                                                if (updateApp.isShowing()) {
                                                    updateApp.dismiss();
                                                }
                                            }
                                            updateApp = new UpdateApp(context, appInfo, appInterface);
                                            updateApp.show();
                                        }
                                    } else {
                                        ToolsUtils.showMsg(context, "本机版本检测失败，请稍后重试！");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToolsUtils.showMsg(context, "本机版本检测失败，请稍后重试！");
                                }

                            } else {
                                ToolsUtils.showMsg(context, "服务器安装包信息不存在，请联系后台管理员！");
                            }
                        } else if (jsonObject.containsKey("errorMessage")) {
                            ToolsUtils.showMsg(context, jsonObject.getString("errorMessage"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }

                // Request failures and cancellations are silent; no message is shown.
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                public void onCancelled(Callback.CancelledException cex) {
                }

                public void onFinished() {
                }
            });
        } else {
            // When there is no connection, the network error toast appears on every resume.
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    @Override
    public void update(AppInfo appInfo) {
        // Builds the download URL by appending the cleaned downloadUri to the application's
        // BASE_APP_URL, then passes the app name and the URL to UpdateService as intent extras.
        if (ToolsUtils.isConnectInternet(context)) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("Key_App_Name", getString(R.string.app_name));
            String download_url = MainApplication.getInstance().BASE_APP_URL + StringUtils.removeAnyTypeStr(appInfo.downloadUri);
            ToolsUtils.showLog("下载apk地址", "=====" + download_url);
            intent.putExtra("Key_Down_Url", download_url);
            context.startService(intent);
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * Choosing "later" only closes the choice; no state is kept, so the next resume offers the
     * update again.
     */
    @Override
    public void later() {
    }

    /**
     * Time of the last back press that showed the prompt. Starting at 0 makes the first press
     * always prompt.
     */
    private long exitTime = 0;

    //点击返回键菜单退出（增加连击判断）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=10000 gives 10000−0 > 2000, so the prompt shows, exitTime
            // becomes 10000, and super is skipped so the screen stays. A second press at t=11500
            // gives 1500 ≤ 2000, so it falls through to exit and then to super.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                if (activity != null) {
                    ToolsUtils.showMsg(activity, "再次按返回键退出！");
                }
                exitTime = System.currentTimeMillis();
                return false;
            }
            MainApplication.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }

}

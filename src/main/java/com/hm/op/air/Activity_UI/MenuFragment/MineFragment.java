/*
 * Shows the "mine" settings page: it inflates the layout, fills in the stored district and street
 * and the installed version, and routes taps on its rows to other screens, dialogs, sharing, a
 * remote configuration request or an update check. The lifecycle runs setup in the order init,
 * initView, initData, getData, so context is set before any view code reads it. The configuration
 * request and the update check both go out through xUtils, show the inherited mLoadingView while
 * waiting and dismiss it in onFinished. When the server offers a newer version, an UpdateApp
 * dialog calls back into update, which starts UpdateService to download the package.
 */
package com.hm.op.air.Activity_UI.MenuFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Activity_UI.SettingUI.AboutKonwledgeActivity;
import com.hm.op.air.Activity_UI.SettingUI.MySSP_Activity;
import com.hm.op.air.Activity_UI.SettingUI.SportMapActivity;
import com.hm.op.air.Base.BaseFragment;
import com.hm.op.air.Bean.AppInfo;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.Config.UrlConfig;
import com.hm.op.air.Receiver.UpdateService;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.AboutApp;
import com.hm.op.air.View.UpdateApp;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineFragment extends BaseFragment implements UpdateApp.UpdateAppInterface {

    /**
     * Created on the first tap of the about-app row and reused for every later tap.
     */
    private AboutApp aboutApp;
    /**
     * Latest update dialog. Each check that finds a newer version dismisses any one still showing
     * and replaces it.
     */
    private UpdateApp updateApp;
    /**
     * Set to this fragment in init and handed to UpdateApp, so the dialog's buttons reach update
     * or later.
     */
    private UpdateApp.UpdateAppInterface appInterface;
    /**
     * Host activity captured in init. Every dialog, toast, intent and service start here uses it,
     * so it must be set before initView runs.
     */
    private Activity context;
    /**
     * Package info from the server's last parsed update reply; null until a check succeeds.
     */
    private AppInfo appInfo;

    @ViewInject(R.id.txt_address)
    private TextView txtAddress;
    @ViewInject(R.id.txt_bbh)
    private TextView txtBbh;

    /**
     * Used as the title link, text suffix, link and site link of the share content in showShare.
     */
    String BASE_URL = "http://zhushou.360.cn/detail/index/soft_id/2470894";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must come first because initView reads context to look up the package version.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();

        context = getActivity();
        appInterface = this;
    }

    @Override
    protected void initView() {
        super.initView();
        txtTitle.setText("我的");
        ivRight.setVisibility(View.INVISIBLE);
        // Joins the stored district and street with one space; with neither stored, the label
        // shows a lone space.
        txtAddress.setText(mSharedPreferences.getString("District", "") + " " + mSharedPreferences.getString("Street", ""));
        try {
            // A failure here is caught and only logged, so the version label keeps whatever the
            // layout set.
            PackageInfo info = ToolsUtils.getVersionName(context);
            txtBbh.setText("V " + StringUtils.removeAnyTypeStr(info.versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * xUtils binds this handler to the eight listed view ids, and each id maps to one case below.
     * A new row therefore needs both its id in this list and a case.
     */
    @Event({R.id.btn_test_sport, R.id.rl_wdst, R.id.rl_xgzs, R.id.rl_gywm, R.id.rl_gyyy, R.id.rl_jcgx, R.id.rl_fx, R.id.rl_pz})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test_sport:
                startActivity(new Intent(context, SportMapActivity.class));
                break;
            case R.id.rl_wdst:
                startActivity(new Intent(context, MySSP_Activity.class));
                break;
            case R.id.rl_xgzs:
                startActivity(new Intent(context, AboutKonwledgeActivity.class));
                break;
            case R.id.rl_gywm:
                useHelp();
                break;
            case R.id.rl_gyyy:
                if (aboutApp == null) {
                    aboutApp = new AboutApp(context);
                }
                aboutApp.show();
                break;
            case R.id.rl_jcgx:
                checkApp();
                break;
            case R.id.rl_fx:
                showShare();
                break;
            case R.id.rl_pz:
                getBaseConfig();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the upload and image paths and stores them in both the application object and
     * preferences. The request body is a single Content form field holding the JSON of Action and
     * APPCODE. Success sets is_check_net to true. A Fail status, any other status, a transport
     * error or no connection leave it false and offer a retry through showNormalDialog.
     */
    private void getBaseConfig() {
        if (ToolsUtils.isConnectInternet(context)) {
            // Dismisses a loading dialog left from an earlier request before the reference is
            // replaced, so the old one does not stay on screen.
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "配置中...");
            mLoadingView.show();
            RequestParams requestParams = new RequestParams(MainApplication.getInstance().SERVICE_URL + "Services.aspx");
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetAPPJK");
            map.put("APPCODE", "AH_AIR");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The reply is passed through removeAnyTypeStr before parsing, and Status is
                    // compared after the same treatment.
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取地址返回", ":" + json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // Only the first element of Result is read.
                        JSONObject urcObjec = jsonObject.getJSONArray("Result").getJSONObject(0);
                        MainApplication.getInstance().FILE_UPLOAD = urcObjec.getString("FILE_UPLOAD");
                        MainApplication.getInstance().IMG_PATH = urcObjec.getString("IMG_PATH");
                        mEditor.putString("FILE_UPLOAD", MainApplication.getInstance().FILE_UPLOAD);
                        mEditor.putString("IMG_PATH", MainApplication.getInstance().IMG_PATH);
                        mEditor.putBoolean("is_check_net", true);
                        mEditor.commit();
                        ToolsUtils.showMsg(context, "网络配置成功！");
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                        showNormalDialog(StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                        mEditor.putString("FILE_UPLOAD", "");
                        mEditor.putString("IMG_PATH", "");
                        mEditor.putBoolean("is_check_net", false);
                        mEditor.commit();
                    } else {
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
                    // Runs after success, error or cancel, so the loading dialog closes on every
                    // outcome.
                    mLoadingView.dismiss();
                }
            });
        } else {
            showNormalDialog("网络配置出错，是否尝试重新配置?");
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * Builds an error dialog whose positive button calls getBaseConfig again. A failed retry opens
     * another such dialog, so the user can keep retrying until configuration succeeds or they
     * cancel. The negative button only closes the dialog.
     */
    private void showNormalDialog(String msg) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(context);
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
                    }
                });
        // 显示
        normalDialog.show();
    }

    //分享链接
    private void showShare() {
        // Each call builds a fresh OnekeyShare, with BASE_URL as every link and the app name as
        // the site name.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("分享");
        oks.setTitleUrl(BASE_URL);
        oks.setText("#安徽省空气质量实时发布平台#" + BASE_URL);
        oks.setUrl(BASE_URL);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(BASE_URL);

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 关于我们
     */
    private void useHelp() {
        // Uses the framework AlertDialog, unlike showNormalDialog, which uses the support-library
        // one. The single button only closes the dialog.
        android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(context);
        alertBuilder.setIcon(R.mipmap.icon);
        alertBuilder.setTitle("关于我们");
        alertBuilder.setMessage(getString(R.string.about_us));
        alertBuilder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertBuilder.show();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void getData() {
        super.getData();
    }

    /**
     * Fetches the published package info with a GET to UrlConfig.CHECK_UPDATE and compares its
     * apkVersion with the installed versionCode. An empty reply, a reply with neither success nor
     * errorMessage, or a transport error all end in the generic data-error toast.
     */
    private void checkApp() {
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "检测中...");
            mLoadingView.show();
            RequestParams params = new RequestParams(UrlConfig.CHECK_UPDATE);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if (jsonObject.containsKey("success")) {
                            // The value under success is parsed a second time into an AppInfo, so
                            // it holds JSON nested under that key.
                            appInfo = JSONObject.parseObject(jsonObject.getString("success"), AppInfo.class);
                            if (appInfo != null) {
                                try {
                                    PackageInfo info = ToolsUtils.getVersionName(context);
                                    if (info != null) {
                                        int code = info.versionCode;
                                        // An equal version counts as current. With apkVersion 12
                                        // and versionCode 12 the up-to-date toast shows, while
                                        // apkVersion 13 opens the update dialog.
                                        if (appInfo.apkVersion <= code) {
                                            ToolsUtils.showMsg(context, "当前已是最新版本，无需更新！");
                                        } else {
                                            if (updateApp != null && updateApp.isShowing()) {
                                                updateApp.dismiss();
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

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Closes the loading dialog whatever the check's outcome.
                    mLoadingView.dismiss();
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * Called by UpdateApp through appInterface when the user accepts the update. It checks the
     * connection again, then passes the app name and the download URL to UpdateService as extras.
     */
    @Override
    public void update(AppInfo appInfo) {
        if (ToolsUtils.isConnectInternet(context)) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("Key_App_Name", getString(R.string.app_name));
            // BASE_APP_URL is followed directly by the trimmed downloadUri, with no separator
            // added: base B/ and uri app.apk give B/app.apk.
            String url = MainApplication.getInstance().BASE_APP_URL + StringUtils.removeAnyTypeStr(appInfo.downloadUri);
            ToolsUtils.showLog("下载apk地址", "=====" + url);
            intent.putExtra("Key_Down_Url", url);
            context.startService(intent);


        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * Choosing later does nothing in this fragment.
     */
    @Override
    public void later() {

    }
}

/*
 * Shows the images this device has posted in a three-column staggered grid, fetched from the
 * server by device id. onCreate first sets the context and builds the grid, then pushes the
 * still-empty list into the adapter, then requests the data. getData posts the request behind a
 * loading dialog. On "Success" it replaces phoneImgInfos and hands it to the adapter again through
 * initData; on "Fail" it shows the server's BZ message; any other status or a network error shows
 * a generic error. Tapping an item opens the detail screen for that image, and the right header
 * button repeats the fetch.
 */
package com.hm.op.air.Activity_UI.SettingUI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Activity_UI.SSP.PhoneImgDetailsActivity;
import com.hm.op.air.Adapter.PhoneImageAdapter;
import com.hm.op.air.Base.BaseActivity;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Bean.PhoneImgInfo;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的晒图
 *
 */
public class MySSP_Activity extends BaseActivity implements PhoneImageAdapter.PhoneImgItemClik {

    @ViewInject(R.id.recylerview)
    private RecyclerView recyclerView;

    private Context context;
    private PhoneImageAdapter adapter;
    /**
     * Replaced as a whole on each successful fetch rather than appended to, and set to an empty
     * list when parsing yields null, so initData never passes null to the adapter.
     */
    private List<PhoneImgInfo> phoneImgInfos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init sets context, which getData needs for the connectivity check, and
        // initView creates the adapter before initData calls replaceAll on it.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = this;

    }

    @Override
    protected void initView() {
        super.initView();
        txtTitle.setText("我的晒图");

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The activity is passed twice; it implements PhoneImgItemClik, and itemClick below reacts
        // to taps.
        adapter = new PhoneImageAdapter(this, this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void itemClick(PhoneImgInfo phoneImgInfo) {
        Intent it = new Intent(context, PhoneImgDetailsActivity.class);
        // The detail screen receives only the item's UID, under the "uid" extra.
        it.putExtra("uid", phoneImgInfo.UID);
        startActivity(it);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs once at startup with the empty list, then again after each successful fetch, so the
        // grid always mirrors phoneImgInfos.
        adapter.replaceAll(phoneImgInfos);
    }

    @Event({R.id.img_btn_left, R.id.img_btn_right})
    private void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.img_btn_left:

                finish();
                break;
            case R.id.img_btn_right:
                // The right header button works as a refresh.
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getData() {
        super.getData();
        //查询接口
        if (ToolsUtils.isConnectInternet(context)) {
            //加载动画
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();

            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "MYSSP");
            map.put("UserID", ToolsUtils.getDeviceId(this));
            // The whole request is one form field, "Content", whose value is JSON such as
            // {"Action":"MYSSP","UserID":"..."}.
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取图片列表返回", ":" + json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // The status is compared exactly after removeAnyTypeStr, so a value like
                    // "success" falls through to the generic error branch.
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        phoneImgInfos = JSONArray.parseArray(jsonObject.getString("Result"), PhoneImgInfo.class);
                        // parseArray gives null when "Result" is absent, and the empty list then
                        // clears the grid.
                        if (phoneImgInfos == null) {
                            phoneImgInfos = new ArrayList<>();
                        }
                        initData();
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // The failure text is shown twice: once as a message and once in the HUD.
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));

                        mSVProgressHUD.showInfoWithStatus(StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // onFinished follows success, error and cancel alike, so the loading dialog
                    // closes in every case.
                    mLoadingView.dismiss();
                }
            });
        } else {
            // When offline, no dialog is shown and no request is sent.
            ToolsUtils.showMsg(context, R.string.err_network);
        }

    }


}

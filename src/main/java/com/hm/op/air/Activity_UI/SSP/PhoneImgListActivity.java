/*
 * Lists shared photo posts in a three-column staggered grid and opens PhoneImgDetailsActivity for
 * the tapped one. onCreate calls init, initView, initData and then getData. initData needs the
 * adapter that initView creates, so it first shows the current, initially empty, list. getData
 * posts a GetSSP request for page 1 with up to 50 items, sending the stored location and Order. A
 * Success reply replaces phoneImgInfos and calls initData again so the adapter shows the new list.
 * The right title button repeats the request.
 */
package com.hm.op.air.Activity_UI.SSP;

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

public class PhoneImgListActivity extends BaseActivity implements PhoneImageAdapter.PhoneImgItemClik {
    @ViewInject(R.id.recylerview)
    private RecyclerView recyclerView;
    private PhoneImageAdapter adapter;
    private Context context;
    private List<PhoneImgInfo> phoneImgInfos = new ArrayList<>();
    /**
     * Sent as the Order field of the request; it stays 1 because no code in this class assigns it
     * again.
     */
    private int Order = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        // Runs before any data arrives, showing the empty list; getData calls it again once the
        // reply is parsed.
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
        txtTitle.setText("晒图");
        recyclerView.setHasFixedSize(true);
        // Three columns, filled vertically, with item heights allowed to differ.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The activity is passed both as the adapter's context and as its PhoneImgItemClik
        // callback.
        adapter = new PhoneImageAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void itemClick(final PhoneImgInfo info) {
        Intent intent = new Intent(context, PhoneImgDetailsActivity.class);
        // The post's UID travels as the "uid" extra, which PhoneImgDetailsActivity.init reads and
        // sends back as UID.
        intent.putExtra("uid", info.UID);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter receives the whole current list, so each reload replaces the grid's contents
        // rather than adding to them.
        adapter.replaceAll(phoneImgInfos);
    }

    @Event(value = {R.id.img_btn_left, R.id.img_btn_right})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_right:
                getData();
                break;
            case R.id.img_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();

            org.xutils.http.RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetSSP");
            map.put("PageSize", "50");
            // Only page 1 is ever requested, so at most 50 posts are listed.
            map.put("PageNo", "1");
            // Longitude and latitude come from shared preferences and are sent as empty strings if
            // never stored.
            map.put("JD", mSharedPreferences.getString("LONGITUDE", ""));
            map.put("WD", mSharedPreferences.getString("LATITUDE", ""));
            map.put("KSSJ", "");
            map.put("Order", Order + "");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));

            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取图片列表返回", ":" + json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        phoneImgInfos = JSONArray.parseArray(jsonObject.getString("Result"), PhoneImgInfo.class);
                        // A null parse becomes an empty list, so the adapter is always given a
                        // list.
                        if (phoneImgInfos == null) {
                            phoneImgInfos = new ArrayList<PhoneImgInfo>();
                        }
                        initData();
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // On Fail, the server's BZ message is shown both as a toast and in the
                        // HUD.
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
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // onFinished follows success, error and cancel alike, so the loading dialog
                    // closes in every case.
                    mLoadingView.dismiss();
                }
            });
        } else {
            // With no connection, no request is sent and the grid keeps its current contents.
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }
}

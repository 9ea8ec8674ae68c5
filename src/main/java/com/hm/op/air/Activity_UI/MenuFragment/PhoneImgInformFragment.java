/*
 * Shows a short preview of photo reports. getData posts a GetSSP request for the first page of
 * four items near the stored coordinates; on success it rebuilds an ImgGridAdapter over the
 * returned PhoneImgInfo list and shows the participant and supporter counts. The grid is four
 * columns wide, so one page fills one row. Tapping a cell opens its detail screen, the view-more
 * button opens the full list, and the report button opens AddSspActivity with request code 1;
 * onActivityResult reloads when that screen returns RESULT_OK. The right title button, shown with
 * a refresh icon, also reloads.
 */
package com.hm.op.air.Activity_UI.MenuFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Activity_UI.SSP.AddSspActivity;
import com.hm.op.air.Activity_UI.SSP.PhoneImgDetailsActivity;
import com.hm.op.air.Activity_UI.SSP.PhoneImgListActivity;
import com.hm.op.air.Adapter.ImgGridAdapter;
import com.hm.op.air.Base.BaseFragment;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Bean.PhoneImgInfo;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.MyGridView;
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
 * 环保随手拍  界面
 */
public class PhoneImgInformFragment extends BaseFragment {
    /**
     * Host activity set in init and used for intents, dialogs and the adapter.
     */
    private Activity context;
    //参与人数
    @ViewInject(R.id.txt_cy)
    private TextView txtCYRS;
    //支持人数
    @ViewInject(R.id.txt_zc)
    private TextView txtZCRS;
    //位置
    @ViewInject(R.id.txt_address)
    private TextView txtAddress;
    //网格视图
    @ViewInject(R.id.grid_view)
    private MyGridView gridView;
    //数据的适配器
    private ImgGridAdapter imgGridAdapter;
    //举报列表
    private List<PhoneImgInfo> phoneImgInfos = new ArrayList<PhoneImgInfo>();
    //排序方式
    private int Order = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_img_inform, container, false);
    }

    /**
     * init must come before initView and getData because both use context; initData only calls the
     * base class.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = getActivity();
    }

    @Override
    protected void initView() {
        super.initView();
        txtTitle.setText("环保随手拍");
        txtAddress.setText(mSharedPreferences.getString("District", "") + " " + mSharedPreferences.getString("Street", ""));
        gridView.setNumColumns(4);
        ivRight.setImageResource(R.drawable.wihte_menu_refresh);
        // Opens the detail screen for the tapped item, passing its UID as the uid extra.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PhoneImgInfo fin = (PhoneImgInfo) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent(context, PhoneImgDetailsActivity.class);
                intent.putExtra("uid", fin.UID);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 界面点击事件
     *
     * @param view 点击的View
     */
    @Event({R.id.ll_btn_jb, R.id.img_btn_right, R.id.ll_btn_look})
    private void onViewClick(View view) {
        // Bound by @Event to three buttons. The report button uses request code 1, which
        // onActivityResult matches so it can reload after a new report.
        switch (view.getId()) {
            case R.id.ll_btn_look://查看更多
                startActivity(new Intent(context, PhoneImgListActivity.class));
                break;
            case R.id.ll_btn_jb://点击举报
                Intent intent = new Intent(context, AddSspActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.img_btn_right://刷新
                getData();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from request 1 triggers a reload; a cancelled report leaves the
        // grid as it is.
        super.onActivityResult(requestCode, resultCode, data);
        //添加举报之后再次获取数据
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getData();
        }
    }

    /**
     * 获取随手拍列表数据
     */
    @Override
    protected void getData() {
        super.getData();
        // Offline, only a network error message appears and the grid keeps what it was showing.
        if (ToolsUtils.isConnectInternet(context)) {
            // Any loading dialog still showing is dismissed before a new one replaces it, so
            // onFinished closes the current dialog.
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            RequestParams params = MyRequestParams.getRequestParamsIntence();
            // All values are sent as strings: four items from page 1, longitude and latitude from
            // SharedPreferences (empty strings if never stored), an empty KSSJ, and Order as its
            // decimal text, so 1 becomes "1".
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetSSP");
            map.put("PageSize", "4");
            map.put("PageNo", "1");
            map.put("JD", mSharedPreferences.getString("LONGITUDE", ""));
            map.put("WD", mSharedPreferences.getString("LATITUDE", ""));
            map.put("KSSJ", "");
            map.put("Order", Order + "");
            params.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取图片列表返回", ":" + json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // parseArray can return null, for example when Result is missing, so an
                        // empty list is put in before the adapter is built.
                        phoneImgInfos = JSONArray.parseArray(jsonObject.getString("Result"), PhoneImgInfo.class);
                        if (phoneImgInfos == null) {
                            phoneImgInfos = new ArrayList<PhoneImgInfo>();
                        }
                        // The counts come from a nested CYRS object that holds CYRS and ZCRS
                        // fields. Each one is shown with its suffix; for example, a ZCRS of 12
                        // becomes "12人支持".
                        JSONObject obj = jsonObject.getJSONObject("CYRS");
                        //显示举报和支持的 人数
                        txtCYRS.setText(StringUtils.removeAnyTypeStr(obj.getString("CYRS")) + "人参与");
                        txtZCRS.setText(StringUtils.removeAnyTypeStr(obj.getString("ZCRS")) + "人支持");

                        // A new adapter replaces the old one on every successful load.
                        imgGridAdapter = new ImgGridAdapter(context, phoneImgInfos);
                        gridView.setAdapter(imgGridAdapter);
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // On Fail, the server's BZ text is shown twice: once as a message and once
                        // in the HUD.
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
                    // Called when the request ends by any path, so the loading dialog always
                    // closes.
                    mLoadingView.dismiss();
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

}

/*
 * Fragment listing air quality for each city in a pull-to-refresh list; tapping a row opens
 * CityAirActivity for that city's name. onViewCreated runs init, initView and getData in that
 * order. getData (with a loading dialog) and onRefresh (started by the list's pull gesture) both
 * post a "GetCityList" action. On "Success" each replaces airInfoList with the parsed "Result"
 * array and calls initData, which wraps the list in a new adapter. Loading more is switched off
 * and onLoadMore is empty.
 */
package com.hm.op.air.Activity_UI.ListUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.Air.CityAirActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Adapter.CityListAQI_Adapter;
import com.hm.op.air.Base.BaseFragment;
import com.hm.op.air.Bean.Air.AirInfo;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.PullRefresh.XListView;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AirList extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Taken from getActivity in init and used for the adapter, intents and messages; it is set
     * before getData sends its first request.
     */
    private Activity context;

    @ViewInject(R.id.list_view)
    private XListView xListView;

    private CityListAQI_Adapter aqiAdapter;
    /**
     * Starts empty and is replaced, not added to, by each successful reply.
     */
    private List<AirInfo> airInfoList=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // attachToRoot is false so the fragment system adds the view to its container.
       return inflater.inflate(R.layout.list_view,container,false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initView();
        getData();

    }

    @Override
    protected void init() {
        super.init();
        context=getActivity();

    }

    @Override
    protected void initView() {
        super.initView();
        // A zero divider height removes the lines between rows.
        xListView.setDividerHeight(0);
        // Only pull-down refresh is active; no footer loading is offered.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reading the item through the list's own adapter keeps positions correct if the
                // list adds header or footer rows, and the null check skips rows that carry no
                // AirInfo.
                AirInfo airInfo= (AirInfo) adapterView.getAdapter().getItem(position);
                if(airInfo!=null){
                    Intent  intent=new Intent(context,CityAirActivity.class);
                    intent.putExtra("cityName",StringUtils.removeAnyTypeStr(airInfo.Name));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // A missing "Result" parses to null; swapping in an empty list keeps the adapter from
        // receiving null.
        if(airInfoList==null){
            airInfoList=new ArrayList<>();
        }
        // A fresh adapter is built and attached each time, so every reply redraws the list from
        // scratch.
        aqiAdapter=new CityListAQI_Adapter(context,airInfoList);
        xListView.setAdapter(aqiAdapter);
    }

    @Override
    public void onRefresh() {
        // Unlike getData, this path shows no loading dialog, reports errors with
        // ToolsUtils.showMsg instead of the HUD, and must end the pull animation itself.
        if (ToolsUtils.isConnectInternet(context)) {
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action","GetCityList");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取城市空气列表返回",result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        airInfoList=JSONArray.parseArray(jsonObject.getString("Result"),AirInfo.class);
                        initData();
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Runs after success, error and cancel alike, so the refresh header always
                    // stops.
                    xListView.stopRefresh();
                }
            });
        } else {
            // The header is stopped here too, since no callback will arrive to stop it when no
            // request is sent.
            xListView.stopRefresh();
            ToolsUtils.showMsg(context, R.string.err_network);
        }

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            // A dialog still showing from an earlier call is closed before a new one takes its
            // place.
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action","GetCityList");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取城市空气列表返回",result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // The same three-way status check as onRefresh: "Success" redraws the list,
                    // "Fail" shows the server's "BZ" text, and anything else shows a generic
                    // error, here through the HUD with the BlackCancel mask.
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        airInfoList=JSONArray.parseArray(jsonObject.getString("Result"),AirInfo.class);
                        initData();
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    throwable.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Closes the loading dialog after every outcome of the request.
                    mLoadingView.dismiss();
                }
            });

        } else {
            // With no connection the request is skipped and only the network error is shown.
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        }
    }
}

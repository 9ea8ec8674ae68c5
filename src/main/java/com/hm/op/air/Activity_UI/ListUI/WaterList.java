/*
 * Shows every city water-quality station from a single GetWaterStation request, with no paging.
 * getData (the first load, with a loading dialog) and onRefresh (pull-to-refresh, which stops the
 * header when done) post the same request. On success each replaces waterStationList with the
 * parsed result and rebuilds the adapter through initData. Load more is switched off in initView
 * and onLoadMore does nothing, so the list only ever changes by full replacement.
 */
package com.hm.op.air.Activity_UI.ListUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Adapter.WaterListAdapter;
import com.hm.op.air.Base.BaseFragment;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Bean.Water.WaterStation;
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

/**
 * Acts as its own XListView listener, set in initView, although only onRefresh does any work.
 */
public class WaterList extends BaseFragment implements XListView.IXListViewListener{
    //上下文对象
    private Activity context;
    @ViewInject(R.id.list_view)
    private XListView xListView;
    private WaterListAdapter waterListAdapter;
    /**
     * Replaced as a whole object on each successful load, so the adapter must be rebuilt each
     * time, not just notified.
     */
    private List<WaterStation> waterStationList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_view,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same order as the other lists: context first, then list wiring, then an adapter on the
        // empty list, and only then the first request.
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
        xListView.setDividerHeight(0);
        // Load more stays off for the fragment's whole life, because the server returns every
        // station at once.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        if(waterStationList==null){
            waterStationList = new ArrayList<>();
        }
        // A new adapter is made on each call, so the freshly parsed list object is the one
        // displayed.
        waterListAdapter = new WaterListAdapter(this.context,waterStationList);
        xListView.setAdapter(waterListAdapter);
    }

    @Override
    public void onRefresh() {
        // With no connection, the refresh header is stopped at once and err_network is shown
        // instead of a request.
        if(ToolsUtils.isConnectInternet(context)){
            final RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String,Object> map = new HashMap<>();
            map.put("Action","GetWaterStation");
            // The request has no page or position fields, only the action, sent as the JSON
            // "Content" body field.
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String jsonResult = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取城市水质站点信息返回：",jsonResult);
                    JSONObject jsonObject = JSONObject.parseObject(jsonResult);
                    // "Success" loads Result, "Fail" shows the server's BZ text, and any other
                    // status shows err_data.
                    if("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))){
                        waterStationList = JSONArray.parseArray(jsonObject.getString("Result"),WaterStation.class);
                        if (waterStationList==null){
                            waterStationList = new ArrayList<WaterStation>();
                        }
                        // Needed because waterStationList now points to a new object.
                        initData();
                    }else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))){
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    }else{
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Runs after success, error or cancel, so the refresh header always stops.
                    xListView.stopRefresh();
                }
            });
        }else{
            xListView.stopRefresh();
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void getData() {
        super.getData();
        if(ToolsUtils.isConnectInternet(context)){
            //正在加载...
            if(mLoadingView!=null&&mLoadingView.isShowing()){
                // Dismisses any dialog still showing, so a repeated call does not leave an old
                // dialog on screen.
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context,"加载中...");
            mLoadingView.show();
            final RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String,Object> map = new HashMap<>();
            map.put("Action","GetWaterStation");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String jsonResult = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取城市水质站点信息返回：",jsonResult);
                    JSONObject jsonObject = JSONObject.parseObject(jsonResult);
                    if("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))){
                        // Replaces the list with the server's full result, and a null result
                        // becomes an empty list.
                        waterStationList = JSONArray.parseArray(jsonObject.getString("Result"),WaterStation.class);
                        if (waterStationList==null){
                            waterStationList = new ArrayList<WaterStation>();
                        }
                        initData();
                    }else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))){
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    }else{
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Closes the loading dialog whatever the outcome of the request.
                    mLoadingView.dismiss();
                }
            });
        }else{
            // Offline, no dialog is opened and only the network message appears.
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.None);
        }

    }
}

/*
 * Shows a paged list of pollution-source enterprise stations near the stored position, and opens a
 * station's details when a row is tapped. getData, onRefresh and onLoadMore all post the same
 * GetWRYX request, built from a JSON map of action, page size, page number and the longitude and
 * latitude read once in init. They differ only in paging: getData and onRefresh replace the list
 * with page 1 and rebuild the adapter through initData, while onLoadMore appends the next page and
 * notifies the adapter. pageNum and wryStationInfos are the state they share, and pageNum holds
 * the last page loaded.
 */
package com.hm.op.air.Activity_UI.ListUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.Enterprise.EnterpriseDetailsActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Adapter.EnterpriseListAdapter;
import com.hm.op.air.Base.BaseFragment;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Bean.Wry.WryStationInfo;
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
 * Registered as the XListView listener in initView, so the list's onRefresh and onLoadMore calls
 * reach this fragment.
 */
public class EnterpriseList extends BaseFragment implements XListView.IXListViewListener{
    //上下文对象
    private Activity context;
    /**
     * Must be set before initView runs, because onViewCreated calls initView right after init.
     */
    @ViewInject(R.id.list_view)
    private XListView xListView;
    /**
     * Rebuilt by initData whenever wryStationInfos is replaced, so it always wraps the current
     * list object.
     */
    private EnterpriseListAdapter enterpriseListAdapter;
    //分页大小
    private final int pageSize = 20;
    //分页页码
    private int pageNum = 0;
    /**
     * Rows on screen. Page-1 loads replace it wholesale, and onLoadMore adds to it in place, so
     * onLoadMore relies on this being the same object the current adapter was built with.
     */
    private List<WryStationInfo> wryStationInfos = new ArrayList<WryStationInfo>();

    /**
     * Longitude sent as JD. It is read from preferences only in init, so a later change is picked
     * up only when the view is created again. A missing value falls back to "0" and is sent as
     * "0.0".
     */
    private double JD;
    /**
     * Latitude sent as WD, read the same way and at the same time as JD.
     */
    private double WD;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared list_view layout without attaching it; the fragment's container
        // attaches it.
        return inflater.inflate(R.layout.list_view,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: init sets context and the coordinates, initView wires the list, initData
        // attaches an adapter on the empty list, and only then does getData start the first
        // request.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = getActivity();
        //存放当前经度
        JD = StringUtils.removeNullToDouble(StringUtils.removeAnyTypeStr(mSharedPreferences.getString("LONGITUDE","0")));
        //存放当前纬度
        WD = StringUtils.removeNullToDouble(StringUtils.removeAnyTypeStr(mSharedPreferences.getString("LATITUDE","0")));
    }

    @Override
    protected void initView() {
        super.initView();
        xListView.setDividerHeight(0);
        // Load more starts off and is turned on only after a page comes back with pageSize rows.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the parent's adapter by position. A null item means there
                // is no station at that position, and nothing is opened.
                WryStationInfo tempWryStationInfo = (WryStationInfo) parent.getAdapter().getItem(position);
                if (tempWryStationInfo!=null){
                    Intent intent = new Intent(EnterpriseList.this.context, EnterpriseDetailsActivity.class);
                    // The details screen receives only the station's WRYBH, under the key "obj".
                    intent.putExtra("obj",StringUtils.removeAnyTypeStr(tempWryStationInfo.WRYBH));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Guards against a null list so the adapter is never built on null.
        if(wryStationInfos==null){
            wryStationInfos = new ArrayList<>();
        }
        // A new adapter is made on each call, so whichever list object wryStationInfos now points
        // to is what gets shown.
        enterpriseListAdapter = new EnterpriseListAdapter(this.context,wryStationInfos);
        xListView.setAdapter(enterpriseListAdapter);
    }

    @Override
    public void onRefresh() {
        // With no connection, no request is sent. The refresh header is stopped at once and
        // err_network is shown.
        if(ToolsUtils.isConnectInternet(context)){
            final RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String,Object> map = new HashMap<>();
            map.put("Action","GetWRYX");
            map.put("PageSize",""+pageSize);
            //设置当前页为第一页
            map.put("PageNo","1");
            //查询当前位置对应的四辐周边的环保企业
            map.put("JD",""+JD);
            map.put("WD",""+WD);
            // The server reads the whole query as one JSON string in the "Content" body field, for
            // example {"Action":"GetWRYX","PageSize":"20","PageNo":"1","JD":"0.0","WD":"0.0"}.
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String jsonResult = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取污染源站点信息返回",""+jsonResult);
                    JSONObject jsonObject = JSONObject.parseObject(jsonResult);
                    // Status is handled three ways: "Success" loads Result, "Fail" shows the
                    // server's BZ message, and anything else shows err_data.
                    if("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))){
                        //设置当前页码为第一页
                        pageNum = 1;
                        // Replaces the list object, so the old adapter no longer matches it. This
                        // is why initData is called below.
                        wryStationInfos = JSONArray.parseArray(jsonObject.getString("Result"),WryStationInfo.class);
                        if (wryStationInfos==null){
                            wryStationInfos = new ArrayList<WryStationInfo>();
                        }
                        // Load more stays on only while a page comes back full (pageSize rows, as
                        // EnterpriseMap decides); a shorter page is the last, so it turns off.
                        if (wryStationInfos.size()>=pageSize){
                            //允许滑动刷新
                            xListView.setPullLoadEnable(true);
                        } else {
                            xListView.setPullLoadEnable(false);
                        }
                        // Rebuilds the adapter around the new list.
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
                    // xUtils calls onFinished after success, error or cancel, so the refresh
                    // header stops in every case.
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
        if(ToolsUtils.isConnectInternet(context)){
            final RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String,Object> map = new HashMap<>();
            map.put("Action","GetWRYX");
            map.put("PageSize",""+pageSize);
            // Asks for the page after the last one loaded. For example, with pageNum 1 it sends
            // "2", and pageNum becomes 2 only on success, so a failed load can be retried for the
            // same page.
            map.put("PageNo",""+(pageNum+1));
            //查询当前位置对应的四辐周边的环保企业
            map.put("JD",""+JD);
            map.put("WD",""+WD);
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String jsonResult = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取污染源站点信息返回",""+jsonResult+":111111111");
                    JSONObject jsonObject = JSONObject.parseObject(jsonResult);
                    if("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))){
                        //已经使用下拉刷新加载更多
                        pageNum = pageNum+1;
                        List<WryStationInfo> moreStationSubmit = JSONArray.parseArray(jsonObject.getString("Result"),WryStationInfo.class);
                        //初始化列表
                        if (moreStationSubmit==null){
                            moreStationSubmit = new ArrayList<>();
                        }
                        // Same full-page rule as a refresh. For example, a 20-row first page
                        // followed by a 7-row second page leaves 27 rows and turns load more off.
                        if (moreStationSubmit.size()>=pageSize){
                            //允许滑动刷新
                            xListView.setPullLoadEnable(true);
                        } else {
                            xListView.setPullLoadEnable(false);
                        }
                        for (WryStationInfo tempMoreStationInfo:moreStationSubmit) {
                            // Null entries in the parsed page are skipped, so no null row reaches
                            // the adapter.
                            if (tempMoreStationInfo!=null){
                                wryStationInfos.add(tempMoreStationInfo);
                            }
                        }
                        // Rows were added to the list the adapter was built with, so notifying it
                        // is enough and no new adapter is needed.
                        enterpriseListAdapter.notifyDataSetChanged();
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
                    // Stops the footer spinner whatever the outcome.
                    xListView.stopLoadMore();
                }
            });
        }else{
            xListView.stopLoadMore();
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }

    @Override
    protected void getData() {
        super.getData();
        if(ToolsUtils.isConnectInternet(context)){
            //正在加载...
            if(mLoadingView!=null&&mLoadingView.isShowing()){
                // Dismisses a dialog still showing from an earlier call, so two loading dialogs
                // never stack.
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context,"加载中...");
            mLoadingView.show();
            final RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String,Object> map = new HashMap<>();
            map.put("Action","GetWRYX");
            map.put("PageSize",""+pageSize);
            // On the first load pageNum is 0, so this sends "1".
            map.put("PageNo",""+(pageNum+1));
            //查询当前位置对应的四辐周边的环保企业
            map.put("JD",""+JD);
            map.put("WD",""+WD);
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String jsonResult = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取污染源站点信息返回",""+jsonResult+":111111111");
                    JSONObject jsonObject = JSONObject.parseObject(jsonResult);
                    if("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))){
                        //设置当前页码为第一页
                        pageNum = 1;
                        // Like a refresh, this replaces the list and sets pageNum to 1, then
                        // rebuilds the adapter through initData.
                        wryStationInfos = JSONArray.parseArray(jsonObject.getString("Result"),WryStationInfo.class);
                        if (wryStationInfos==null){
                            //创建此对象
                            wryStationInfos = new ArrayList<WryStationInfo>();
                        }
                        if (wryStationInfos.size()>=pageSize){
                            //允许滑动刷新
                            xListView.setPullLoadEnable(true);
                        } else {
                            xListView.setPullLoadEnable(false);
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
                    // Closes the dialog held in mLoadingView once the request ends, whether it
                    // succeeded, failed or was cancelled.
                    mLoadingView.dismiss();
                }
            });
        }else{
            // Offline, no loading dialog is opened, so there is nothing to dismiss; only
            // err_network is shown.
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }
}

/*
 * Shows a map centred on the last location saved in shared preferences, and runs the Baidu trace
 * service for one fixed entity while the screen is open. init does all of the setup in order: map
 * type, location layer and marker, trace client intervals and mode, then startTrace and a single
 * history query. The history callback moves startTime to just after the last returned point.
 * onDestroy stops the trace that init started and releases the map view. An App Indexing client is
 * built in onCreate, connected in onStart and disconnected in onStop.
 */
package com.hm.op.air.Activity_UI.SettingUI;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Base.BaseActivity;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;

import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 运动轨迹
 */
public class SportMapActivity extends BaseActivity {

    private Context context;

    @ViewInject(R.id.bmapView)
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;

    private MyLocationData locData;
    private BitmapDescriptor mCurrentMarker;

    private LBSTraceClient traceClient;
    private Trace trace;
    /**
     * These constants are passed unchanged to the trace client, the Trace object and the history
     * query.
     */
    private final long serviceId = 133180;
    private final int gatherInterval = 10;
    private final int packInterval = 60;
    private final int protocolType = 1;
    private final String entityName = "myPhone";
    private final int traceType = 2;
    private final int simpleReturn = 0;

    //请求参数
    String columnKey = "team=2,city=beijing";
    int returnType;
    /**
     * Unix time in seconds, taken when the activity object is created: 1234567 ms becomes 1234 s.
     * It is the start of the history window, and the history callback moves it forward.
     */
    int startTime = (int) (System.currentTimeMillis() / 1000);
    int activeTime;
    private final int isProcessed = 0;
    private final String processOption = null;
    private final int pageSize = 5000;
    /**
     * Never changed, so only the first page of up to pageSize points is asked for.
     */
    private int pageIndex = 1;

    /**
     * App Indexing API 客户端
     */
    private GoogleApiClient googleApiClient;

    @Override
    protected int getLayoutId() {
        return R.layout.sport_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        getData();
        // Built after init, because onStart runs after onCreate and connects this client.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void init() {
        super.init();
        context = this;

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //删除缩放控件
        mMapView.removeViewAt(1);

        // Missing keys fall back to "0" and a radius of 0, so with nothing saved the marker sits
        // at latitude 0.0, longitude 0.0. The heading is fixed at 100.
        locData = new MyLocationData.Builder()
                    .accuracy(mSharedPreferences.getFloat("Radius", 0))
                    .direction(100)
                    .latitude(StringUtils.removeNullToDouble(StringUtils.removeAnyTypeStr(mSharedPreferences.getString("LATITUDE", "0"))))
                    .longitude(StringUtils.removeNullToDouble(StringUtils.removeAnyTypeStr(mSharedPreferences.getString("LONGITUDE", "0"))))
                    .build();
        mBaiduMap.setMyLocationData(locData);
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
        // COMPASS mode rotates the map by heading, and true turns on the direction arrow with the
        // dingwei icon.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(18));


        //实例化轨迹服务客户端
        traceClient = new LBSTraceClient(getApplicationContext());

        //设置定位和打包周期
        traceClient.setInterval(gatherInterval, packInterval);
        //设置定位模式
        traceClient.setLocationMode(LocationMode.High_Accuracy);
        //设置http请求协议类型
        traceClient.setProtocolType(protocolType);

        //实例化Trace
        trace = new Trace(getApplicationContext(), serviceId, entityName, traceType);

        //开启轨迹服务
        traceClient.startTrace(trace, startTraceListener);
        // Sent right after startTrace without waiting for its callback, and only once. Results
        // come back through trackListener.
        queryHistoryTrack();
    }


    //实例化开启轨迹服务回调接口
    OnStartTraceListener startTraceListener = new OnStartTraceListener() {
        // 开启轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容，详情查看类参考）
        @Override
        public void onTraceCallback(int i, String s) {
        }

        // 轨迹服务推送接口（用于接收服务端推送消息，arg0 : 消息类型，arg1 : 消息内容，详情查看类参考）
        @Override
        public void onTracePushCallback(byte b, String s) {

        }
    };

    /**
     * 停止轨迹服务
     */
    //实例化停止轨迹服务回调接口
    OnStopTraceListener stopTraceListener = new OnStopTraceListener() {
        // 轨迹服务停止成功
        @Override
        public void onStopTraceSuccess() {
        }

        // 轨迹服务停止失败（arg0 : 错误编码，arg1 : 消息内容，详情查看类参考）
        @Override
        public void onStopTraceFailed(int i, String s) {

        }
    };


    @Override
    protected void initView() {
        super.initView();
        txtTitle.setText("运动健康");
        ivRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
    }


    @Event({R.id.img_btn_left})
    private void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.img_btn_left:

                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 查询历史轨迹回调接口
     */
    OnTrackListener trackListener = new OnTrackListener() {
        @Override
        public void onRequestFailedCallback(String s) {

        }

        // 历史轨迹回调
        @Override
        public void onQueryHistoryTrackCallback(String s) {
            super.onQueryHistoryTrackCallback(s);
            JSONObject jsonObject = JSONObject.parseObject(s);
            JSONObject endPoint = jsonObject.getJSONObject("end_point");
            // A window with no point has no end_point, and the next query starts where this one did.
            if (endPoint != null) {
                // The +1 keeps the last point out of the next window: loc_time 5000 gives
                // startTime 5001.
                startTime = endPoint.getInteger("loc_time") + 1;
                ToolsUtils.showLog("返回曲线信息", ">>>:" + endPoint.toJSONString());
            }

        }

        @Override
        public void onQueryDistanceCallback(String s) {
            super.onQueryDistanceCallback(s);
        }

        @Override
        public Map onTrackAttrCallback() {
            return super.onTrackAttrCallback();
        }

    };

    //查询历史轨迹
    private void queryHistoryTrack() {
        // The window runs from startTime to now, both in seconds.
        int endTime = (int) (System.currentTimeMillis() / 1000);
        traceClient.queryHistoryTrack(serviceId, entityName, simpleReturn, isProcessed, processOption, startTime, endTime, pageSize, pageIndex, trackListener);
    }


    @Override
    protected void getData() {
        super.getData();


    }

    /**
     * App Indexing 的页面动作
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("SportMap Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client must connect before the page action is started on it.
        googleApiClient.connect();
        AppIndex.AppIndexApi.start(googleApiClient, getIndexApiAction());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止轨迹服务
        traceClient.stopTrace(trace, stopTraceListener);
        mMapView.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the same page action that onStart began, then disconnects.
        AppIndex.AppIndexApi.end(googleApiClient, getIndexApiAction());
        googleApiClient.disconnect();
    }
}

/*
 * Shows water-quality monitoring stations as labelled markers on a Baidu map inside a fragment.
 * onViewCreated runs init, initView, initData and getData in that order: init binds the map and
 * places the user's cached location, initView registers this class for marker and map clicks, and
 * getData posts a GetWaterStation request. A successful reply replaces waterStationList, clears
 * the map and adds one marker per station that has coordinates. Each marker stores its
 * WaterStation in a Bundle, which onMarkerClick reads back to open an info window; tapping the map
 * closes it.
 */
package com.hm.op.air.Activity_UI.MapUI;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Base.BaseFragment;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Bean.Water.WaterStation;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import static com.hm.op.air.Utils.StringUtils.removeAnyTypeStr;
import static com.hm.op.air.Utils.StringUtils.removeNullToDouble;
import static com.hm.op.air.Utils.StringUtils.removeNullToInt;

/**
 * Acts as its own marker-click and map-click listener; initView registers both, so click handling
 * starts only after that call.
 */
public class WaterMap extends BaseFragment implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {

    private LayoutInflater mInflater;
    private BaiduMap mBaiduMap;
    private Activity context;
    @ViewInject(R.id.bmapView)
    private TextureMapView mMapView;

    //当前定位位置信息
    private MyLocationData locData;
    private BitmapDescriptor mCurrentMarker;
    /**
     * Replaced as a whole on each successful load, and reset to an empty list when the reply has
     * no parsable Result.
     */
    private List<WaterStation> waterStationList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.air_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must come first because it sets context, mInflater and mBaiduMap, which initView
        // and getData use.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = getActivity();
        mInflater = LayoutInflater.from(context);
        // mMapView is the @ViewInject field, so it has to be bound before this line runs.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Built from values cached in mSharedPreferences; a missing LATITUDE or LONGITUDE key
        // yields the default string "0", and the heading is fixed at 100 degrees rather than read
        // from a sensor.
        locData = new MyLocationData.Builder()
                //获取定位精度，默认值为0.0f
                .accuracy(mSharedPreferences.getFloat("Radius", 0))
                //获取方向(北:0度，北偏西：负度 ，北偏东:正)
                .direction(100)
                //获取纬度(南:负度,北:正度)
                .latitude(removeNullToDouble(removeAnyTypeStr(mSharedPreferences.getString("LATITUDE", "0"))))
                //获取经度(东:正度,西:负度)
                .longitude(removeNullToDouble(removeAnyTypeStr(mSharedPreferences.getString("LONGITUDE", "0"))))
                .build();
        //设置定位数据
        mBaiduMap.setMyLocationData(locData);


        //动态设置覆盖物图标
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
        //构造定位图层
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, mCurrentMarker);
        // COMPASS mode, with direction enabled, draws the custom dingwei icon for the location set
        // above.
        mBaiduMap.setMyLocationConfigeration(config);


    }

    @Override
    protected void initView() {
        super.initView();
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void getData() {
        super.getData();
        // Without a connection no request is sent and only the err_network message appears.
        if (ToolsUtils.isConnectInternet(context)) {
            // Dismiss any dialog still showing before the field is overwritten; otherwise that
            // dialog could no longer be dismissed.
            if (mLoadingView != null && mLoadingView.isShowing())
                mLoadingView.dismiss();
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetWaterStation");
            // The server gets one form field, Content, holding the JSON text
            // {"Action":"GetWaterStation"}.
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    s = removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取城市水质站点信息返回：", s);
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    // Status decides the branch: Success draws markers, Fail shows the server's BZ
                    // text, and any other value shows the generic err_data message.
                    if ("Success".equals(removeAnyTypeStr(jsonObject.getString("Status")))) {
                        waterStationList = JSONArray.parseArray(jsonObject.getString("Result"), WaterStation.class);
                        // parseArray can return null, so fall back to an empty list to keep size()
                        // below safe.
                        if (waterStationList == null)
                            waterStationList = new ArrayList<>();
                        // Clearing first removes markers and any info window from an earlier load,
                        // so repeated loads do not stack duplicates.
                        mBaiduMap.clear();
                        int siz = waterStationList.size();
                        for (int i = 0; i < siz; i++) {
                            WaterStation info = waterStationList.get(i);
                            String jd = removeAnyTypeStr(info.JD);
                            String wd = removeAnyTypeStr(info.WD);
                            //无坐标的站点不显示
                            if ("".equals(jd) || "".equals(wd))
                                continue;
                            // WD is passed as latitude and JD as longitude.
                            LatLng point = new LatLng(removeNullToDouble(wd), removeNullToDouble(jd));
                            // A fresh view per station, because fromView below turns its current
                            // look into a bitmap.
                            View view = mInflater.inflate(R.layout.my_pos, null);
                            TextView txtValue = (TextView) view.findViewById(R.id.txt_values);
                            txtValue.setTextColor(Color.parseColor("#ffffff"));
                            // Values 1 to 6 give classes Ⅰ to Ⅴ and 劣Ⅴ, each with its own
                            // background; for example, 3 gives "Ⅲ类" on bg_map_w_three. Any other
                            // integer shows "-" on bg_map_null.
                            switch (removeNullToInt(info.SJJB)) {
                                case 1:
                                    txtValue.setText("Ⅰ类");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_w_one);
                                    break;
                                case 2:
                                    txtValue.setText("Ⅱ类");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_w_two);
                                    break;
                                case 3:
                                    txtValue.setText("Ⅲ类");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_w_three);
                                    break;
                                case 4:
                                    txtValue.setText("Ⅳ类");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_w_four);
                                    break;
                                case 5:
                                    txtValue.setText("Ⅴ类");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_w_five);
                                    break;
                                case 6:
                                    txtValue.setText("劣Ⅴ类");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_w_six);
                                    break;
                                default:
                                    txtValue.setText("-");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_null);
                                    break;
                            }
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                            // zIndex 9 sets the marker's drawing order against other overlays;
                            // draggable lets the user move it.
                            OverlayOptions options = new MarkerOptions().position(point).icon(bitmap).zIndex(9).draggable(true);
                            Marker marker = (Marker) mBaiduMap.addOverlay(options);
                            Bundle bundle = new Bundle();
                            // The station travels with the marker, so onMarkerClick needs no
                            // lookup in waterStationList.
                            bundle.putSerializable("obj", info);
                            marker.setExtraInfo(bundle);
                        }
                    } else if ("Fail".equals(removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data),SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data),SVProgressHUD.SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(CancelledException e) {
                }

                @Override
                public void onFinished() {
                    // onFinished runs after success, error or cancellation, so the loading dialog
                    // closes in every case.
                    mLoadingView.dismiss();
                }
            });
        } else {
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network),SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // TextureMapView needs the host's onDestroy, onResume and onPause passed on to it.
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reads back the station stored under "obj" in getData.
        WaterStation info = (WaterStation) marker.getExtraInfo().getSerializable("obj");
        if (info != null) {
            // Uses the same WD/JD order as the marker, so the window is anchored at the marker's
            // position.
            LatLng point = new LatLng(removeNullToDouble(info.WD), removeNullToDouble(info.JD));

            View view = mInflater.inflate(R.layout.wry_pop, null);

            TextView txtZD_Name = (TextView) view.findViewById(R.id.txt_zd_name);

            txtZD_Name.setText(removeAnyTypeStr(info.STATIONNAME));

            view.findViewById(R.id.po_p).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToolsUtils.showMsg(context, "点击了弹出框！");
                }
            });

            // A y-offset of -70 lifts the window above the marker point.
            InfoWindow mInfoWindow = new InfoWindow(view, point, -70);
            mBaiduMap.showInfoWindow(mInfoWindow);
        } else
            ToolsUtils.showMsg(context, "信息不存在！");
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returns false, so POI clicks are left unhandled here.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map closes any open station window.
        mBaiduMap.hideInfoWindow();
    }
}

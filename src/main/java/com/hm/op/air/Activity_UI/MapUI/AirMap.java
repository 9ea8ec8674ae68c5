/*
 * Shows air-monitoring stations as colored AQI markers on a Baidu map, with a popup and a link to
 * a detail screen for each station. onViewCreated runs init, initView, initData and then getData,
 * in that order. init sets up the map and the user's location dot from saved preferences. getData
 * posts a "GetStation" request and rebuilds the markers, putting each StationInfo into its
 * marker's extras under "obj". onMarkerClick reads that station back to build an InfoWindow, and
 * onMapClick hides it again.
 */
package com.hm.op.air.Activity_UI.MapUI;

import android.app.Activity;
import android.content.Intent;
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
import com.hm.op.air.Activity_UI.Air.J_C_D_DetailsInfoActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Base.BaseFragment;
import com.hm.op.air.Bean.Air.StationInfo;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Utils.StringUtils;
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

/**
 * Fragment that is its own marker-click and map-click listener; the lifecycle overrides at the
 * bottom forward resume, pause and view destruction to the map view.
 */
public class AirMap extends BaseFragment implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {

    /**
     * Host activity, captured in init and used as the Context for inflating views, showing
     * messages, showing the loading dialog and starting the detail activity.
     */
    private Activity context;
    //地图
    @ViewInject(R.id.bmapView)
    private TextureMapView mMapView;
    /**
     * Map controller taken from mMapView in init; initView and getData use it, so init must run
     * before either of them.
     */
    private BaiduMap mBaiduMap;
    /**
     * Inflater built from the host activity; it creates both the marker bubble views and the popup
     * views.
     */
    private LayoutInflater mInflater;
    //站点信息
    private List<StationInfo> stationInfoList = new ArrayList<>();


    private String cityName;
    /**
     * Icon for the user's location dot, loaded from R.drawable.dingwei and passed into the
     * location configuration.
     */
    private BitmapDescriptor mCurrentMarker;

    /**
     * Location shown on the map, built once in init from stored preferences rather than from a
     * live location fix.
     */
    private MyLocationData locData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.air_map, container, false);
    }

    /**
     * The order matters: init assigns mBaiduMap, context and mInflater, which initView's listener
     * setup and getData's callbacks then dereference.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initView();
        initData();
        getData();
    }

    /**
     * Reads the host activity and stored city/location preferences, configures the map and places
     * the user's location dot; mSharedPreferences is a field inherited from BaseFragment.
     */
    @Override
    protected void init() {
        super.init();
        context = getActivity();
        mInflater = LayoutInflater.from(context);

        cityName = mSharedPreferences.getString("CITY_NAME", "");
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); //设置地图类型
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.removeViewAt(1);//去掉百度logo图标

        // Latitude and longitude come from stored strings that default to "0", and accuracy
        // defaults to 0 when "Radius" was never saved; the heading is fixed at 100.
        locData = new MyLocationData.Builder()
                .accuracy(mSharedPreferences.getFloat("Radius", 0))//精确度
                .direction(100)
                .latitude(StringUtils.removeNullToDouble(StringUtils.removeAnyTypeStr(mSharedPreferences.getString("LATITUDE", "0")))).longitude(StringUtils.removeNullToDouble(StringUtils.removeAnyTypeStr(mSharedPreferences.getString("LONGITUDE", "0"))))
                .build();

        // Location data is set before the display configuration; COMPASS mode with the second
        // argument true draws the dot with mCurrentMarker.
        mBaiduMap.setMyLocationData(locData);
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
        //定位模式和图标数据(图标可不写)
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);//加载配置
    }

    /**
     * Registers this fragment for marker taps (station popup) and blank-map taps (hide popup).
     */
    @Override
    protected void initView() {
        super.initView();
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);

    }

    /**
     * Adds nothing beyond the base implementation; station loading happens in getData.
     */
    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Rebuilds the station popup on every tap from the StationInfo stored in the marker's extras,
     * then anchors it at that station's coordinates. The method returns true whether or not the
     * station was found.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = marker.getExtraInfo(); //从这里取你刚才存入额外信息,然后处理点击事件

        // Markers added in getData always carry a StationInfo under "obj"; the null check covers a
        // marker without that object.
        final StationInfo info = (StationInfo) bundle.getSerializable("obj"); //强转所添加的类型
        if (info != null) {

            // Latitude comes first in the LatLng constructor, matching how the markers were placed
            // in getData.
            LatLng ll = new LatLng(StringUtils.removeNullToDouble(info.Latitude), StringUtils.removeNullToDouble(info.Longitude));

            View btnView = mInflater.inflate(R.layout.fgw_pop, null);
            TextView txtZD_Name = (TextView) btnView.findViewById(R.id.txt_zd_name);
            TextView txtZD_JB = (TextView) btnView.findViewById(R.id.txt_zd_aqi_jb);
            TextView txtZD_AQI = (TextView) btnView.findViewById(R.id.txt_zd_aqi_values);
            TextView txtZD_Time = (TextView) btnView.findViewById(R.id.txt_zd_time);
            TextView txtWRCD = (TextView) btnView.findViewById(R.id.txt_zd_aqi_str);

            String time = StringUtils.removeAnyTypeStr(info.TimePoint);

            txtZD_Time.setText(time);

            // ToolsUtils.getJBby turns the AQI into a level; levels 1 to 7 pick a text, badge and
            // color below, and any other value goes to the default branch.
            int level = ToolsUtils.getJBby(StringUtils.removeNullToInt(info.AQI), 0, 0);
            txtZD_AQI.setText("AQI：" + StringUtils.removeAnyTypeStr(info.AQI));
            txtZD_Name.setText(StringUtils.removeAnyTypeStr(info.PositionName));
            // LX is the station type: "SK" shows the provincial-control label, "GK" the
            // national-control label, and anything else, including an empty value, shows "（-）".
            String jb = StringUtils.removeAnyTypeStr(info.LX);
            if (jb.equals("SK")) {
                txtZD_JB.setText("（省控）");
                txtZD_JB.setTextColor(Color.parseColor("#e26d25"));
            } else if (jb.equals("GK")) {
                txtZD_JB.setText("（国控）");
                txtZD_JB.setTextColor(Color.parseColor("#689552"));
            } else {
                txtZD_JB.setText("（-）");
                txtZD_JB.setTextColor(Color.parseColor("#4e4e4e"));
            }


            // Level 7 reuses level 6's AQI text color but has its own string and badge; the
            // default branch also replaces the AQI text set above with "AQI：-".
            switch (level) {
                case 1:
                    txtWRCD.setText(R.string.str_wr_one);
                    txtWRCD.setBackgroundResource(R.drawable.txt_bg_one);
                    txtZD_AQI.setTextColor(Color.parseColor("#00e400"));
                    break;
                case 2:
                    txtWRCD.setText(R.string.str_wr_two);
                    txtWRCD.setBackgroundResource(R.drawable.txt_bg_two);
                    txtZD_AQI.setTextColor(Color.parseColor("#ffff00"));
                    break;
                case 3:
                    txtWRCD.setText(R.string.str_wr_three);
                    txtWRCD.setBackgroundResource(R.drawable.txt_bg_three);
                    txtZD_AQI.setTextColor(Color.parseColor("#ff7e00"));
                    break;
                case 4:
                    txtWRCD.setText(R.string.str_wr_four);
                    txtWRCD.setBackgroundResource(R.drawable.txt_bg_four);
                    txtZD_AQI.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 5:
                    txtWRCD.setText(R.string.str_wr_five);
                    txtWRCD.setBackgroundResource(R.drawable.txt_bg_five);
                    txtZD_AQI.setTextColor(Color.parseColor("#99004c"));
                    break;
                case 6:
                    txtWRCD.setText(R.string.str_wr_six);
                    txtWRCD.setBackgroundResource(R.drawable.txt_bg_six);
                    txtZD_AQI.setTextColor(Color.parseColor("#7e0023"));
                    break;
                case 7:
                    txtWRCD.setText(R.string.str_wr_seven);
                    txtWRCD.setBackgroundResource(R.drawable.txt_bg_seven);
                    txtZD_AQI.setTextColor(Color.parseColor("#7e0023"));

                    break;
                default:
                    txtZD_AQI.setText("AQI：-");
                    txtWRCD.setText("-");
                    txtWRCD.setBackgroundResource(R.drawable.txt_bg_null);
                    txtZD_AQI.setTextColor(Color.parseColor("#1c1c1c"));
                    break;
            }

            // Tapping the popup opens the station detail screen, passing the type, station code
            // and name as strings; info is final so this listener can capture it.
            btnView.findViewById(R.id.po_p).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, J_C_D_DetailsInfoActivity.class);
                    intent.putExtra("LX", StringUtils.removeAnyTypeStr(info.LX));
                    intent.putExtra("StationCode", StringUtils.removeAnyTypeStr(info.StationCode));
                    intent.putExtra("PositionName", StringUtils.removeAnyTypeStr(info.PositionName));
                    startActivity(intent);

                }
            });

            InfoWindow mInfoWindow = new InfoWindow(btnView, ll, -70); //点击marker 高度 负值=向上  （这个参数控制弹窗的高度，根据显示效果自己计算）
            mBaiduMap.showInfoWindow(mInfoWindow);
            //返回true，表示这个单击事件只被当前消费。
        } else {
            // Reached when the tapped marker has no StationInfo under "obj".
            ToolsUtils.showMsg(context, "信息不存在！");
        }
        return true;
    }

    /**
     * Returning false leaves taps on map points of interest to the map's default handling.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Any tap on empty map closes the open station popup, if there is one.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        mBaiduMap.hideInfoWindow();
    }

    /**
     * Needs a network connection. When connected, it shows a fresh loading dialog, posts the
     * GetStation action, and on success replaces every overlay with one marker per station. When
     * offline, it only shows the network error HUD.
     */
    @Override
    protected void getData() {
        super.getData();

        if (ToolsUtils.isConnectInternet(context)) {
            // Dismisses a dialog left over from an earlier call so that only one loading dialog is
            // on screen.
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();

            // The request body is a single "Content" form field holding a JSON object, here
            // {"Action":"GetStation"}.
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetStation");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));


            // The handle is kept in the inherited request field; the callbacks run on the main
            // thread, which is what lets them touch the map and views directly.
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取城市站点信息返回", result);
                    JSONObject jsonObject = JSONObject.parseObject(result);

                    // Status "Success" rebuilds the markers, "Fail" shows the server's BZ message,
                    // and any other status shows the generic data-error HUD.
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        //成功
                        stationInfoList = JSONArray.parseArray(jsonObject.getString("Result"), StationInfo.class);

                        // Without this guard, a missing or null "Result" would make the size()
                        // call below fail.
                        if (stationInfoList == null) {
                            stationInfoList = new ArrayList<>();
                        }
                        //清理图层
                        mBaiduMap.clear();

                        int size = stationInfoList.size();
                        for (int i = 0; i < size; i++) {
                            StationInfo info = stationInfoList.get(i);
                            String jd = StringUtils.removeAnyTypeStr(info.Longitude);
                            String wd = StringUtils.removeAnyTypeStr(info.Latitude);
                            // Stations missing either coordinate get no marker, so the marker
                            // count can be lower than the list size.
                            if ("".equals(jd) || "".equals(wd)) {
                                continue;
                            }
                            LatLng point = new LatLng(StringUtils.removeNullToDouble(wd), StringUtils.removeNullToDouble(jd));

                            // Each marker is a my_pos layout whose text shows the AQI on a
                            // background picked by level; level 7 uses the level-6 background.
                            View btnView = mInflater.inflate(R.layout.my_pos, null);
                            TextView txtValue = (TextView) btnView.findViewById(R.id.txt_values);
                            txtValue.setText(info.AQI + "");

                            int level = ToolsUtils.getJBby(StringUtils.removeNullToInt(info.AQI), 0, 0);
                            switch (level) {
                                case 1:
                                    txtValue.setBackgroundResource(R.drawable.bg_map_one);
                                    break;
                                case 2:
                                    txtValue.setBackgroundResource(R.drawable.bg_map_two);
                                    break;
                                case 3:
                                    txtValue.setBackgroundResource(R.drawable.bg_map_three);
                                    break;
                                case 4:
                                    txtValue.setBackgroundResource(R.drawable.bg_map_four);
                                    break;
                                case 5:
                                    txtValue.setBackgroundResource(R.drawable.bg_map_five);
                                    break;
                                case 6:
                                    txtValue.setBackgroundResource(R.drawable.bg_map_six);
                                    break;
                                case 7:
                                    txtValue.setBackgroundResource(R.drawable.bg_map_six);
                                    break;
                                // For a level outside 1 to 7, the raw AQI text is replaced by "-".
                                default:
                                    txtValue.setText("-");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_null);
                                    break;
                            }

                            // The icon is a bitmap snapshot of the inflated view, so later changes
                            // to btnView do not reach the marker.
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(btnView);
                            // zIndex 9 controls how this marker stacks against other overlays.
                            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(9).draggable(true);

                            Marker marker = (Marker) mBaiduMap.addOverlay(option);
                            Bundle bundle = new Bundle();
                            // The key must match the one onMarkerClick reads, otherwise taps
                            // report that the information does not exist.
                            bundle.putSerializable("obj", info); //"obj" 与上面取得的相同
                            marker.setExtraInfo(bundle); //添加额外信息
                        }

                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // On "Fail", the server's BZ field is shown as the message.
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    }
                }

                // Network or parsing errors that reach this callback get the same data-error HUD
                // as an unrecognized status.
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
                    mLoadingView.dismiss();
                }
            });
        } else {
            // When there is no connection, no request is made and no loading dialog is shown.
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        }

    }

    /**
     * The map view is destroyed with the fragment's view, since it belongs to that view hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
    }

    /**
     * The map view must be resumed along with the fragment so that it keeps drawing.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Pausing the map view with the fragment stops its rendering while the fragment is not
     * visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

}

/*
 * Shows pollution-source stations as labelled markers on a Baidu map centred on a stored location.
 * onViewCreated runs init, initView, initData and getData in that order, because the later steps
 * use the map set up in init. getData clears the map and loads page 1 from the server. Whenever a
 * page comes back full, it hands off to getNextPageData, which keeps asking for the next page and
 * adds markers until a short page arrives. Tapping a marker opens a popup that leads to the
 * station's details screen, and tapping the map hides the popup.
 */
package com.hm.op.air.Activity_UI.MapUI;

import android.app.Activity;
import android.content.Intent;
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
import com.hm.op.air.Activity_UI.Enterprise.EnterpriseDetailsActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Base.BaseFragment;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Bean.Wry.WryStationInfo;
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
 * Acts as its own marker and map click listener; initView registers both on mBaiduMap.
 */
public class EnterpriseMap extends BaseFragment implements BaiduMap.OnMarkerClickListener,BaiduMap.OnMapClickListener{
    /**
     * init calls getMap on this view directly, so the view must be bound before init runs.
     */
    @ViewInject(R.id.bmapView)
    private TextureMapView mMapView;
    private Activity context;
    private LayoutInflater mInflater;
    /**
     * JD is used as longitude and WD as latitude. Both are read once in init, placed on the
     * my-location marker and sent with every page request.
     */
    private double JD,WD;
    private BaiduMap mBaiduMap;
    /**
     * Also the threshold for paging: a page with at least this many results triggers another
     * request.
     */
    private final int pageSize = 20;//默认每页显示条数
    /**
     * The request sends pageNum + 1, so 0 asks for page 1. It is set to 1 after the first full
     * page and then goes up by one per further full page.
     */
    private int pageNum = 0;//当前页码
    /**
     * Holds only the first page's stations; getNextPageData parses later pages into a local list
     * and never adds them here.
     */
    private List<WryStationInfo> wryStationInfos = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain R.id.bmapView for the injected map view.
        return inflater.inflate(R.layout.air_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: init creates mBaiduMap, which initView needs for listeners and getData
        // needs for markers.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = getActivity();
        // Both values are stored as strings, falling back to "0" when the key is missing, and pass
        // through removeAnyTypeStr before being converted to double.
        JD = StringUtils.removeNullToDouble(StringUtils.removeAnyTypeStr(mSharedPreferences.getString("LONGITUDE","0")));   //获取经度 ******
        WD = StringUtils.removeNullToDouble(StringUtils.removeAnyTypeStr(mSharedPreferences.getString("LATITUDE","0")));    //获取纬度 ******
        mInflater = LayoutInflater.from(context);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        // Accuracy comes from the stored float "Radius" (default 0); direction is fixed at 100
        // degrees.
        MyLocationData locData = new MyLocationData.Builder().
                accuracy(mSharedPreferences.getFloat("Radius",0))   //获取范围半径*****
                .direction(100).latitude(WD).longitude(JD).build();
        mBaiduMap.setMyLocationData(locData);   //设置当前定位数据
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);     //自定义定位图标
        // COMPASS mode with the direction flag set to true, drawn with the custom dingwei icon
        // instead of the default dot.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);   //设置定位样式
    }

    @Override
    protected void initView() {
        super.initView();
        mBaiduMap.setOnMarkerClickListener(this);   //添加Mark监听
        mBaiduMap.setOnMapClickListener(this);  //添加地图监听
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void getData() {
        super.getData();
        // Without a connection no request is made and only the err_network notice is shown.
        if(ToolsUtils.isConnectInternet(context)){
            // Any earlier dialog is dismissed before the field is replaced, since the old one
            // would otherwise stay on screen with no reference left to close it.
            if(mLoadingView!=null&&mLoadingView.isShowing()){
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            // The body is a single "Content" field holding JSON with Action, PageSize, PageNo, JD
            // and WD, all as strings; the first call sends PageNo "1".
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetWRYX");
            map.put("PageSize", pageSize + "");
            map.put("PageNo", (pageNum + 1) + "");
            map.put("JD", JD + "");
            map.put("WD", WD + "");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            // The handle is kept in the shared request field; each getNextPageData call overwrites
            // it, so it always points at the latest page request.
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String jsonResult = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取污染源站点信息返回",jsonResult+":111111111");
                    JSONObject jsonObject = JSONObject.parseObject(jsonResult);
                   // Status decides the branch: "Success" draws markers, "Fail" shows the server's
                   // BZ text, and any other value shows err_data.
                   if("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))){    //请求成功
                       wryStationInfos = JSONArray.parseArray(jsonObject.getString("Result"),WryStationInfo.class);
                       // A missing Result becomes an empty list, so size is 0 and no further page
                       // is requested.
                       if(wryStationInfos==null)
                           wryStationInfos = new ArrayList<>();
                       //清空图层
                       mBaiduMap.clear();

                       int siz = wryStationInfos.size();
                       for (int i = 0; i < siz; i++) {
                           WryStationInfo info = wryStationInfos.get(i);
                           String jd = StringUtils.removeAnyTypeStr(info.JD); // 经度*****
                           String wd = StringUtils.removeAnyTypeStr(info.WD); // 纬度******
                           //跳过没有经纬度的站点
                           if("".equals(jd)||"".equals(wd)){
                               continue;
                           }
                           // LatLng takes latitude first, so WD comes before JD here.
                           LatLng point = new LatLng(StringUtils.removeNullToDouble(wd), StringUtils.removeNullToDouble(jd));
                           // A fresh view is inflated for each marker because fromView takes a
                           // bitmap snapshot of it; reusing one view would need re-rendering each
                           // time.
                           View view = mInflater.inflate(R.layout.my_pos, null);
                           TextView txtValue = (TextView) view.findViewById(R.id.txt_values);
                           // JKJB levels 1 to 4 each get their own label and background; any other
                           // value shows "-" with bg_map_null.
                           switch (info.JKJB) {
                               case 1:
                                   txtValue.setText("国控");
                                   txtValue.setBackgroundResource(R.drawable.bg_map_three);
                                   break;
                               case 2:
                                   txtValue.setText("省控");
                                   txtValue.setBackgroundResource(R.drawable.bg_map_four);
                                   break;
                               case 3:
                                   txtValue.setText("市控");
                                   txtValue.setBackgroundResource(R.drawable.bg_map_five);
                                   break;
                               case 4:
                                   txtValue.setText("县控");
                                   txtValue.setBackgroundResource(R.drawable.bg_map_six);
                                   break;
                               default:
                                   txtValue.setText("-");
                                   txtValue.setBackgroundResource(R.drawable.bg_map_null);
                           }
                           BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                           //在地图上添加Marker，并显示
                           OverlayOptions options = new MarkerOptions().position(point).icon(bitmap).zIndex(9).draggable(true);
                           Marker marker = (Marker) mBaiduMap.addOverlay(options);
                           Bundle bundle = new Bundle();
                           // The station is stored under "obj", the key onMarkerClick reads back,
                           // so WryStationInfo has to be Serializable.
                           bundle.putSerializable("obj",info);    //设置点击事件
                           marker.setExtraInfo(bundle);
                       }
                       //判断是否查询下一页
                       if (siz >= pageSize) {
                           // Setting 1 makes getNextPageData send PageNo 2.
                           pageNum = 1;
                           getNextPageData();
                       }

                   } else if("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))){
                       ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                   }else {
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
                    // Closes the dialog after success, error or cancellation; later pages run
                    // without a loading dialog.
                    mLoadingView.dismiss();
                }
            });
        }else{
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        }
    }

    /**
     * Repeats getData's request for page pageNum + 1 and adds markers without clearing the map. It
     * calls itself again while pages stay full, each call starting from the previous callback.
     */
    private void getNextPageData(){
        if(ToolsUtils.isConnectInternet(context)) {
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetWRYX");
            map.put("PageSize", pageSize + "");
            // For example, after the first full page pageNum is 1, so this sends "2".
            map.put("PageNo", (pageNum + 1) + "");
            map.put("JD", JD + "");
            map.put("WD", WD + "");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            request = x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String jsonResult = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取污染源站点信息返回",jsonResult+":111111111");
                    JSONObject jsonObject = JSONObject.parseObject(jsonResult);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {    //请求成功
                        List<WryStationInfo> list = JSONArray.parseArray(jsonObject.getString("Result"), WryStationInfo.class);
                        if (list == null)
                            list = new ArrayList<>();
                        int siz = list.size();
                        for (int i = 0; i < siz; i++) {
                            WryStationInfo info = list.get(i);
                            String jd = StringUtils.removeAnyTypeStr(info.JD); // 经度*****
                            String wd = StringUtils.removeAnyTypeStr(info.WD); // 纬度******
                            //跳过没有经纬度的站点
                            if ("".equals(jd) || "".equals(wd)) {
                                continue;
                            }
                            LatLng point = new LatLng(StringUtils.removeNullToDouble(wd), StringUtils.removeNullToDouble(jd));
                            View view = mInflater.inflate(R.layout.my_pos, null);
                            TextView txtValue = (TextView) view.findViewById(R.id.txt_values);
                            switch (info.JKJB) {
                                case 1:
                                    txtValue.setText("国控");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_three);
                                    break;
                                case 2:
                                    txtValue.setText("省控");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_four);
                                    break;
                                case 3:
                                    txtValue.setText("市控");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_five);
                                    break;
                                case 4:
                                    txtValue.setText("县控");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_six);
                                    break;
                                default:
                                    txtValue.setText("-");
                                    txtValue.setBackgroundResource(R.drawable.bg_map_null);
                            }
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                            //在地图上添加Marker，并显示
                            OverlayOptions options = new MarkerOptions().position(point).icon(bitmap).zIndex(9).draggable(true);
                            Marker marker = (Marker) mBaiduMap.addOverlay(options);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("obj",info);    //设置点击事件
                            marker.setExtraInfo(bundle);
                        }
                        //判断是否查询下一页
                        if (siz >= pageSize) {
                            // For example, if page 2 comes back full, pageNum becomes 2 and the
                            // next call asks for page 3.
                            pageNum = pageNum + 1;
                            getNextPageData();
                        }
                    }else if("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))){
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    }else {
                        // Unlike getData, an unknown status here shows a plain message instead of
                        // the progress HUD.
                        ToolsUtils.showMsg(context, R.string.err_data);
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

                // Nothing to dismiss, since follow-up pages show no loading dialog.
                @Override
                public void onFinished() {
                }
            });
        }else{
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // TextureMapView needs the fragment's lifecycle calls forwarded to it; this one and the
        // two below do that.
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
        // The extra bundle exists only on markers created in this class, so the cast and key
        // lookup rely on every marker coming from getData or getNextPageData.
        final WryStationInfo info = (WryStationInfo) marker.getExtraInfo().getSerializable("obj");
        if(info!=null){
            // Rebuilt from the stored strings in the same latitude-then-longitude order used when
            // the marker was placed.
            LatLng point = new LatLng(StringUtils.removeNullToDouble(info.WD), StringUtils.removeNullToDouble(info.JD));
            View view = mInflater.inflate(R.layout.wry_pop, null);
            TextView txtZD_Name = (TextView) view.findViewById(R.id.txt_zd_name);
            txtZD_Name.setText(StringUtils.removeAnyTypeStr(info.WRYMC));
            // Tapping the popup's po_p area opens EnterpriseDetailsActivity, passing the station's
            // WRYBH as a string under "obj".
            view.findViewById(R.id.po_p).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EnterpriseDetailsActivity.class);
                    intent.putExtra("obj",StringUtils.removeAnyTypeStr(info.WRYBH));
                    startActivity(intent);
                }
            });
            // The -70 vertical offset lifts the popup above the marker icon instead of covering
            // it.
            InfoWindow mInfoWindow = new InfoWindow(view,point,-70);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }else
           ToolsUtils.showMsg(context, "信息不存在！");
        // Returning true marks the marker click as handled.
        return true;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves map POI taps unhandled here.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map outside a marker closes the popup opened by onMarkerClick.
        mBaiduMap.hideInfoWindow();
    }
}

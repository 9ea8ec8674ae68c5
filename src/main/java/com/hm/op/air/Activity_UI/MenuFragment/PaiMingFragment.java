/*
 * Shows a ranked list of city air readings. getData posts a GetCityList request, and on success it
 * stores the parsed AirInfo list and calls initData, which sorts the list with the AQI comparator
 * and binds a PX_ListAdapter to the ListView. Two radio groups then reorder that one shared list
 * in place: group picks which pollutant comparator sorts it and records the choice in xz, while
 * groupPX records the direction in px and reverses the current order. Each reorder ends with
 * freshData(xz) on the adapter. Tapping a row opens CityAirActivity for that city, and the right
 * title button calls the main activity's share action.
 */
package com.hm.op.air.Activity_UI.MenuFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.Air.CityAirActivity;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Adapter.PX_ListAdapter;
import com.hm.op.air.Base.BaseFragment;
import com.hm.op.air.Bean.Air.AirInfo;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Bean.PX.PM_ComparatorAQIDepartentInfo;
import com.hm.op.air.Bean.PX.PM_ComparatorCODepartentInfo;
import com.hm.op.air.Bean.PX.PM_ComparatorNO2DepartentInfo;
import com.hm.op.air.Bean.PX.PM_ComparatorO3DepartentInfo;
import com.hm.op.air.Bean.PX.PM_ComparatorPM10DepartentInfo;
import com.hm.op.air.Bean.PX.PM_ComparatorPM25DepartentInfo;
import com.hm.op.air.Bean.PX.PM_ComparatorSO2DepartentInfo;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 排名界面
 */
public class PaiMingFragment extends BaseFragment {
    /**
     * Host activity captured in init and used as the Context for intents, dialogs, toasts and the
     * adapter, so init must run before initView and getData.
     */
    private Activity context;

    @ViewInject(R.id.txt_address)
    private TextView txtAddress;//所在位置

    @ViewInject(R.id.my_list_view)
    private ListView listView;//listView

    /**
     * Index-mode button; initView checks it before group's listener is attached.
     */
    @ViewInject(R.id.radio_zhisu)
    private RadioButton radio;

    @ViewInject(R.id.radio_pm25)
    private RadioButton radioPM25;
    @ViewInject(R.id.radio_pm10)
    private RadioButton radioPM10;
    @ViewInject(R.id.radio_no2)
    private RadioButton radioNO2;
    @ViewInject(R.id.radio_o3)
    private RadioButton radioO3;
    @ViewInject(R.id.radio_so2)
    private RadioButton radioSO2;
    @ViewInject(R.id.group_ar)
    private RadioGroup group;
    @ViewInject(R.id.group_px)
    private RadioGroup groupPX;

    //获取的所有监测点的数据
    private List<AirInfo> monitoringPointInfors;
    /**
     * Created only in initData, so it is null until a GetCityList reply with status Success
     * arrives. Every listener reaches it only behind a non-null, non-empty check on the list, and
     * the list is first filled on that same success path just before initData runs.
     */
    private PX_ListAdapter px_ListAdapter;
    /**
     * Starts at 0. radio_up sets it to 1 and radio_down sets it back to 0, and group's listener
     * reverses after sorting whenever it is not 0.
     */
    private int px;//排序标识 0正序 ，1表示倒序


    /**
     * HTML snippets with character references; initView renders them through Html.fromHtml as the
     * labels of the pollutant radio buttons.
     */
    private final String pm10 = "PM&#x2081&#x2080";
    private final String pm25 = "PM&#x2082.&#x2085";
    private final String o3 = "O&#x2083";
    private final String so2 = "SO&#x2082";
    private final String no2 = "NO&#x2082";
    //0指数 1pm2.5 2pm10 3o3 4no2 5so2 6co
    private int xz = 0;

    /**
     * Inflates activity_wk3 without attaching it to the container, because the fragment manager
     * adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_wk3, container, false);
    }

    /**
     * Order matters here: init sets context, initView labels the buttons and installs listeners,
     * and then getData starts the request whose reply fills the list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initView();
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
        radioPM25.setText(Html.fromHtml(pm25));
        radioPM10.setText(Html.fromHtml(pm10));
        radioO3.setText(Html.fromHtml(o3));
        radioNO2.setText(Html.fromHtml(no2));
        radioSO2.setText(Html.fromHtml(so2));
        txtTitle.setText("排名");

        //区县 街道
        txtAddress.setText(mSharedPreferences.getString("District", "") + " " + mSharedPreferences.getString("Street", ""));

        // This is checked before group's listener is installed, so the initial check does not
        // trigger a sort; the first sort happens in initData.
        radio.setChecked(true);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // Rows are AirInfo items, and a null item is skipped. The name is passed through
        // StringUtils.removeAnyTypeStr before it is sent as the cityName extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AirInfo airInfo = (AirInfo) adapterView.getAdapter().getItem(i);
                if (airInfo != null) {
                    Intent intent = new Intent(context, CityAirActivity.class);
                    intent.putExtra("cityName", StringUtils.removeAnyTypeStr(airInfo.Name));
                    startActivity(intent);
                }
            }
        });
        //升序或者降序
        groupPX.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A direction change does not re-sort; it reverses whatever order is current and
                // relies on the list already being sorted by the selected comparator. Example: a
                // list ordered A,B,C becomes C,B,A when radio_up is chosen, and px becomes 1.
                switch (i) {
                    case R.id.radio_up:
                        px = 1;
                        // This guard keeps the adapter from being touched before initData has
                        // created it, or when the list is empty.
                        if (monitoringPointInfors != null && monitoringPointInfors.size() > 0) {
                            Collections.reverse(monitoringPointInfors);
                            px_ListAdapter.freshData(xz);
                        }
                        break;
                    case R.id.radio_down:
                        px = 0;
                        if (monitoringPointInfors != null && monitoringPointInfors.size() > 0) {
                            Collections.reverse(monitoringPointInfors);
                            px_ListAdapter.freshData(xz);
                        }
                        break;

                    default:
                        break;
                }

            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each case stores the mode in xz, sorts the whole list with that pollutant's
                // comparator, reverses the result if px is not 0, and then refreshes the adapter.
                // Example: with px at 1, choosing PM2.5 sorts by the PM2.5 comparator, flips the
                // list, and calls freshData(1).
                switch (i) {
                    case R.id.radio_zhisu://指数
                        // When the list is null or empty nothing changes, not even xz, so a mode
                        // picked before data arrives is not remembered.
                        if (monitoringPointInfors != null && monitoringPointInfors.size() > 0) {
                            xz = 0;
                            if (px == 0) {//升序
                                PM_ComparatorAQIDepartentInfo comparator = new PM_ComparatorAQIDepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                                px_ListAdapter.freshData(xz);
                            } else {
                                PM_ComparatorAQIDepartentInfo comparator = new PM_ComparatorAQIDepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                                Collections.reverse(monitoringPointInfors);
                                px_ListAdapter.freshData(xz);
                            }
                        }
                        break;
                    case R.id.radio_pm25://PM2.5
                        if (monitoringPointInfors != null && monitoringPointInfors.size() > 0) {
                            xz = 1;
                            if (px == 0) {//升序
                                PM_ComparatorPM25DepartentInfo comparator = new PM_ComparatorPM25DepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                            } else {
                                PM_ComparatorPM25DepartentInfo comparator = new PM_ComparatorPM25DepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                                Collections.reverse(monitoringPointInfors);
                            }
                            px_ListAdapter.freshData(xz);
                        }
                        break;
                    case R.id.radio_pm10://PM10
                        if (monitoringPointInfors != null && monitoringPointInfors.size() > 0) {
                            xz = 2;
                            if (px == 0) {//升序
                                PM_ComparatorPM10DepartentInfo comparator = new PM_ComparatorPM10DepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                            } else {
                                PM_ComparatorPM10DepartentInfo comparator = new PM_ComparatorPM10DepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                                Collections.reverse(monitoringPointInfors);
                            }
                            px_ListAdapter.freshData(xz);
                        }
                        break;
                    case R.id.radio_o3://O3
                        if (monitoringPointInfors != null && monitoringPointInfors.size() > 0) {
                            xz = 3;
                            if (px == 0) {//升序
                                PM_ComparatorO3DepartentInfo comparator = new PM_ComparatorO3DepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                            } else {
                                PM_ComparatorO3DepartentInfo comparator = new PM_ComparatorO3DepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                                Collections.reverse(monitoringPointInfors);
                            }
                            px_ListAdapter.freshData(xz);
                        }
                        break;
                    case R.id.radio_no2://NO2
                        if (monitoringPointInfors != null && monitoringPointInfors.size() > 0) {
                            xz = 4;
                            if (px == 0) {//升序
                                PM_ComparatorNO2DepartentInfo comparator = new PM_ComparatorNO2DepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                            } else {
                                PM_ComparatorNO2DepartentInfo comparator = new PM_ComparatorNO2DepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                                Collections.reverse(monitoringPointInfors);
                            }
                            px_ListAdapter.freshData(xz);
                        }
                        break;
                    case R.id.radio_so2://SO2
                        if (monitoringPointInfors != null && monitoringPointInfors.size() > 0) {
                            xz = 5;
                            if (px == 0) {//升序
                                PM_ComparatorSO2DepartentInfo comparator = new PM_ComparatorSO2DepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                            } else {
                                PM_ComparatorSO2DepartentInfo comparator = new PM_ComparatorSO2DepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                                Collections.reverse(monitoringPointInfors);
                            }
                            px_ListAdapter.freshData(xz);
                        }
                        break;
                    // Unlike the other cases, xz is set to 6 after sorting; the effect is the same
                    // because freshData is the first reader.
                    case R.id.radio_co://CO
                        if (monitoringPointInfors != null && monitoringPointInfors.size() > 0) {
                            if (px == 0) {//升序
                                PM_ComparatorCODepartentInfo comparator = new PM_ComparatorCODepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                            } else {
                                PM_ComparatorCODepartentInfo comparator = new PM_ComparatorCODepartentInfo();
                                Collections.sort(monitoringPointInfors, comparator);
                                Collections.reverse(monitoringPointInfors);
                            }
                            xz = 6;
                            px_ListAdapter.freshData(xz);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called from the GetCityList success path. A null result from parseArray (for example, when
     * Result is absent) or an empty list shows a short toast and puts in an empty ArrayList, so
     * the adapter always gets a non-null list. Otherwise the list is sorted by the AQI comparator
     * without reversing, whatever px and xz currently hold.
     */
    @Override
    protected void initData() {
        super.initData();
        if (monitoringPointInfors != null && monitoringPointInfors.size() > 0) {
            PM_ComparatorAQIDepartentInfo comparator = new PM_ComparatorAQIDepartentInfo();
            Collections.sort(monitoringPointInfors, comparator);
        } else {
            Toast.makeText(context, "暂无数据!", Toast.LENGTH_SHORT).show();
            monitoringPointInfors = new ArrayList<AirInfo>();
        }

        // A new adapter replaces the previous one on every successful load.
        px_ListAdapter = new PX_ListAdapter(context, monitoringPointInfors);
        listView.setAdapter(px_ListAdapter);

    }

    /**
     * 界面点击事件
     *
     * @param view 点击的View
     */
    @Event(R.id.img_btn_right)
    private void onViewClick(View view) {
        // Bound through the xUtils @Event annotation to the right title button only; sharing is
        // handed to the static MainActivity.mActivity instance.
        switch (view.getId()) {
            case R.id.img_btn_right://分享
                MainActivity.mActivity.showShare();
                break;
        }
    }


    /**
     * 获取数据
     */
    @Override
    protected void getData() {
        super.getData();
        // Without a connection, only the network error HUD is shown and the current list is kept.
        if (ToolsUtils.isConnectInternet(context)) {
            // Any loading dialog still showing is dismissed before a new one is created, so
            // repeated calls do not leave an older dialog on screen; onFinished dismisses only the
            // newest one.
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            // The request body is a single Content field holding the JSON text of the map, here
            // {"Action":"GetCityList"}.
            RequestParams params = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetCityList");
            params.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The reply is passed through removeAnyTypeStr before parsing. The Status
                    // field then selects one of three outcomes: Success loads data, Fail shows the
                    // server's BZ text, and anything else shows the generic data error.
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取城市空气列表返回", json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // This replaces the list wholesale; initData then sorts it and builds a
                        // new adapter around it.
                        monitoringPointInfors = JSONArray.parseArray(jsonObject.getString("Result"), AirInfo.class);
                        initData();
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));

                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Failures show the generic data error, and the rows loaded earlier stay on
                    // screen.
                    ex.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Runs after success, error or cancellation, so the loading dialog closes in
                    // every case.
                    mLoadingView.dismiss();
                }
            });
        } else {
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        }
    }

}

/*
 * Shows air quality for one city: current readings with a level badge and health advice, a two-day
 * forecast, a bar chart of hourly or daily history, and a grid of monitoring sites split into two
 * groups. Loading sends three POST requests together: GetWeather, GetCityAQIBase and
 * GetCityAQIList. They fire when the city changes, on pull-down refresh, after the GPS check, and
 * on return from location settings, and each reply fills only its own views. The fields selType
 * and selCode pick the chart's series, while kz_type, type and asc pick the grid's list, metric
 * and order. Both histories are stored, so radio and popup choices redraw without a new request.
 * The order is onViewCreated running init, initView and initGPS, then binding the GPS receiver,
 * which onDestroyView unbinds.
 */
package com.hm.op.air.Activity_UI.MenuFragment;

import achartengine.ChartFactory;
import achartengine.chart.BarChart;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.Air.J_C_D_DetailsInfoActivity;
import com.hm.op.air.Activity_UI.Air.LocationShootingActivity;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Adapter.CityLableAdapter;
import com.hm.op.air.Adapter.JC_ListAdapter;
import com.hm.op.air.Base.BaseFragment;
import com.hm.op.air.Bean.Air.AQIYB;
import com.hm.op.air.Bean.Air.AirInfo;
import com.hm.op.air.Bean.Air.SiteInfo;
import com.hm.op.air.Bean.Air.WeatherInfo;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Utils.DateTimeUtil;
import com.hm.op.air.Utils.FileUtils;
import com.hm.op.air.Utils.HistoryDateSimpleChartUtils;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.AirKnowledagePop;
import com.hm.op.air.View.CitySelDialog;
import com.hm.op.air.View.MyGridView;
import com.hm.op.air.View.PullToRefreshLayout;
import com.hm.op.air.Receiver.GpsChangeReceiver;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 空气介绍
 */
public class AirFragment extends BaseFragment implements CityLableAdapter.CityItemClick,AirKnowledagePop.AirPop,GpsChangeReceiver.IsChangeGps {
    /**
     * Forecast date labels, filled as MM/dd from the first and second AQIYB entries when the base
     * reply has at least two.
     */
    @ViewInject(R.id.txt_t_d)
    private TextView txtToday;//今天
    @ViewInject(R.id.txt_m_d)
    private TextView txtTomorrow;//明天

    /**
     * Forecast AQI ranges, written as the entry's AQIMin and AQIMax joined by a full-width tilde.
     */
    @ViewInject(R.id.txt_t_hw_aqi)
    private TextView txtTodayAQI;//今天的AQI
    @ViewInject(R.id.txt_m_hw_aqi)
    private TextView txtTomorrowAQI;//明天AQI

    /**
     * Forecast level names, copied straight from each entry's PolluteLevel text.
     */
    @ViewInject(R.id.txt_t_mc)
    private TextView txtTodayMC;//今天的污染级别名称
    @ViewInject(R.id.txt_m_mc)
    private TextView txtTomorrowMC;//明天的污染级别名称

    /**
     * Both forecast days' primary pollutants joined by a tilde, with pollutant names swapped to
     * their HTML forms before Html.fromHtml.
     */
    @ViewInject(R.id.txt_yb_zywrw)
    private TextView txtYB_ZYWRW;//预报首要污染物

    /**
     * Only pull-down is used: initView turns pull-up off, and a pull-down goes back through
     * initGPS. Every request's onFinished stops the indicator.
     */
    @ViewInject(R.id.swipe_refresh)
    private PullToRefreshLayout swipeRefreshLayout;//下拉刷新

    /**
     * txtV1 to txtV6 sit inside rl1 to rl6. initData writes the AQI only into the one whose band
     * matches the current level.
     */
    @ViewInject(R.id.txt_zs_1)
    private TextView txtV1;

    @ViewInject(R.id.txt_zs_2)
    private TextView txtV2;
    @ViewInject(R.id.txt_zs_3)
    private TextView txtV3;
    @ViewInject(R.id.txt_zs_4)
    private TextView txtV4;
    @ViewInject(R.id.txt_zs_5)
    private TextView txtV5;
    @ViewInject(R.id.txt_zs_6)
    private TextView txtV6;
    /**
     * Pollutant labels. initView sets them from the HTML-form constants so the digits render in
     * formula style.
     */
    @ViewInject(R.id.txt_o3)
    private TextView txtO3; //O3
    @ViewInject(R.id.txt_so2)
    private TextView txtSO2;//SO2
    @ViewInject(R.id.txt_NO2)
    private TextView txtNO2;//NO2
    @ViewInject(R.id.txt_pm10)
    private TextView txtPM10_LAB;//PM10
    @ViewInject(R.id.txt_pm25)
    private TextView txtPM25_LAB;//PM2.5
    @ViewInject(R.id.txt_city)
    private TextView txtCity;//城市名字
    /**
     * Shows the stored District and Street preferences. Tapping it reloads the stored CITY_NAME
     * through itemClick.
     */
    @ViewInject(R.id.txt_address)
    private TextView txtAddress;//当前地址
    /**
     * Name of the pollutant the chart shows. It starts as "AQI" and each option in showMenuPop
     * rewrites it.
     */
    @ViewInject(R.id.txt_sel_name)
    private TextView txtSelName;
    /**
     * Wind and weather texts. initView clears them, and only a successful GetWeather reply fills
     * them.
     */
    @ViewInject(R.id.txt_wind)
    private TextView txtFeng;
    @ViewInject(R.id.txt_weather)
    private TextView txtTianqi;

    /**
     * Target of the looping animator loaded in init. initView sets the target before starting it.
     */
    @ViewInject(R.id.img_shijing)
    private ImageView imgSJ;
    /**
     * Site grid. Its adapter is rebuilt whenever the site lists, the metric, the group or the sort
     * direction change.
     */
    @ViewInject(R.id.grid_his)
    private MyGridView gridViewCation;

    /**
     * Its height is set in initView to the first element of scross.
     */
    @ViewInject(R.id.ll_his_main)
    private LinearLayout layoutHisMain;
    /**
     * Both heights are set in initView to a quarter of the first element of scross.
     */
    @ViewInject(R.id.ll_zywry_one)
    private LinearLayout layoutZYWRW_One;
    @ViewInject(R.id.ll_zywry_two)
    private LinearLayout layoutZYWRW_Two;
    @ViewInject(R.id.img_tianqi)
    private ImageView imgWeather;
    /**
     * Current primary pollutant, prefixed with a label and rendered through Html.fromHtml.
     */
    @ViewInject(R.id.zywrw)
    private TextView txtzywrw;//首要污染物查询结果
    @ViewInject(R.id.txt_aqi_jb)
    private TextView txtAQI_JB_Now;//污染级别
    /**
     * Health panels. Levels 1 and 2 show jk_one, 3 shows jk_two, 4 shows jk_three, 5 and 6 show
     * jk_four, and the default case hides all four.
     */
    @ViewInject(R.id.jk_one)
    private View jk_one;
    @ViewInject(R.id.jk_two)
    private View jk_two;
    @ViewInject(R.id.jk_three)
    private View jk_three;
    @ViewInject(R.id.jk_four)
    private View jk_four;

    /**
     * Current concentrations, copied as text from the base reply with no number formatting.
     */
    @ViewInject(R.id.txt_pm25_values)
    private TextView txtPM25;
    @ViewInject(R.id.txt_pm10_values)
    private TextView txtPM10;
    @ViewInject(R.id.txt_so2_values)
    private TextView txtSo2;
    @ViewInject(R.id.txt_NO2_values)
    private TextView txtNo2;
    @ViewInject(R.id.txt_o3_values)
    private TextView txto3;
    @ViewInject(R.id.txt_co_values)
    private TextView txtco;
    /**
     * Current AQI as text. initData also parses it to an int to choose the level.
     */
    @ViewInject(R.id.txt_aqi)
    private TextView txtAQI_Now;//当前AQI值
    /**
     * Two advice lines. Each level case sets both from its own string resources, and the default
     * case blanks them.
     */
    @ViewInject(R.id.jk_value_one)
    private TextView txtJIANYI_ONE;//人
    @ViewInject(R.id.jk_value_two)
    private TextView txtJIANYI_TWO;//自身
    /**
     * Unit labels. initView fills them from HTML text so the cubed exponent renders.
     */
    @ViewInject(R.id.txt_pm25_dw)
    private TextView txtPM25_DW;
    @ViewInject(R.id.txt_pm10_dw)
    private TextView txtPM10_DW;
    @ViewInject(R.id.txt_o3_dw)
    private TextView txtO3_DW;
    @ViewInject(R.id.txt_so2_dw)
    private TextView txtSO2_DW;
    @ViewInject(R.id.txt_NO2_dw)
    private TextView txtNO2_DW;
    @ViewInject(R.id.txt_co_dw)
    private TextView txtCO_DW;

    /**
     * The host activity, taken in init. It backs dialogs, popups, requests, screen size, and the
     * runOnUiThread call in bulidMonthChart.
     */
    private Activity context;
    /**
     * Current city as sent to the server, with every 市 removed. The displayed txtCity keeps the
     * full name. An empty value means no city is known yet, which isChange and the GPS dialog's
     * cancel button both check.
     */
    private String cityName;
    /**
     * Hourly/daily switch. Its listener sets selType and redraws the chart from the stored lists.
     */
    @ViewInject(R.id.rd_main)
    private RadioGroup radSel;
    /**
     * Holds exactly one chart view. Every redraw removes the old view before adding the new one.
     */
    @ViewInject(R.id.ll_chat_view)
    private LinearLayout layoutChatView;
    /**
     * Chart values, rebuilt for each redraw with the same length as the source list.
     * bulidMonthChart raises any negatives to 0 in place.
     */
    private double[] tabY;
    /**
     * Chart axis labels, parallel to tabY: HH:mm for the hourly list and MM-dd for the daily list.
     */
    private String[] tabX;
    /**
     * Built lazily on the first city tap, using the city name at that moment plus the suffix, then
     * reused.
     */
    private CitySelDialog citySelDialog;
    /**
     * Points at this fragment. It is passed to CitySelDialog so a picked city lands in itemClick.
     */
    private CityLableAdapter.CityItemClick cityItemClick;
    /**
     * The suffix stripped before any request and added back when opening the city dialog.
     * replaceAll removes every occurrence, not just the last.
     */
    private final String CITY_SUFFIX = "市";
    /**
     * Sort direction passed to every JC_ListAdapter. rl_sel_px flips it and swaps the arrow icon.
     */
    private boolean asc = true; //默认点击排序
    /**
     * The two popups, built on first use and reused. Each shows the same code_sel_view layout.
     */
    private PopupWindow popupWindowMenuUp, popupWindowMenuDown;
    /**
     * Site lists from the last base reply. After any reply they are non-null, since a null parse
     * becomes an empty list.
     */
    private List<SiteInfo> siteInfosSK = new ArrayList<>();
    private List<SiteInfo> siteInfosGK = new ArrayList<>();
    private JC_ListAdapter jcdAdapter;
    /**
     * Metric index for the site grid, set by showMenuPopDown: 0 AQI, 1 PM2.5, 2 PM10, 3 O3, 4 NO2,
     * 5 SO2, 6 CO.
     */
    private int type;//默认选中类型
    /**
     * Site group shown in the grid: 0 uses siteInfosGK (rd_gk), 1 uses siteInfosSK (rd_sk). The
     * default 0 starts on the GK list.
     */
    private int kz_type;//控制类型单选
    private AnimatorSet animationImg;
    /** The weather icon's swing; each weather reply cancels the one before. */
    private ObjectAnimator objAnim;
    /**
     * Chart period: 0 draws airInfoList24 with HH:mm labels, 1 draws airInfoListWeek with MM-dd
     * labels. The default 0 starts hourly.
     */
    private int selType;//实时还是天
    /**
     * AQI level bands. Cases 1 to 6 in initData show just the band of their level, and the default
     * hides them all.
     */
    @ViewInject(R.id.rl_v_1)
    private RelativeLayout rl1;
    @ViewInject(R.id.rl_v_2)
    private RelativeLayout rl2;
    @ViewInject(R.id.rl_v_3)
    private RelativeLayout rl3;
    @ViewInject(R.id.rl_v_4)
    private RelativeLayout rl4;
    @ViewInject(R.id.rl_v_5)
    private RelativeLayout rl5;
    @ViewInject(R.id.rl_v_6)
    private RelativeLayout rl6;
    /**
     * Plain pollutant names as they appear in server text. They are searched for and replaced by
     * the HTML forms below.
     */
    private final String O3 = "O3";
    private final String PM25 = "PM2.5";
    private final String PM10 = "PM10";
    private final String SO2 = "SO2";
    private final String NO2 = "NO2";
    /**
     * HTML numeric character references that Html.fromHtml renders as formula-style labels. They
     * replace the plain names above in pollutant texts and label views.
     */
    private final String pm10 = "PM&#x2081&#x2080";
    private final String pm25 = "PM&#x2082.&#x2085";
    private final String o3 = "O&#x2083";
    private final String so2 = "SO&#x2082";
    private final String no2 = "NO&#x2082";
    /**
     * One link used by showShare as the title URL, the appended share text, the content URL and
     * the site URL.
     */
    String BASE_URL = "http://zhushou.360.cn/detail/index/soft_id/2470894";
    /**
     * Pollutant drawn in the chart, using the same 0 to 6 numbering as type. It is also passed to
     * buildBarDataset_new. Any code outside 0 to 6 leaves every bar at 0.0.
     */
    private int selCode;
    /**
     * Forecast entries parsed from AirInfo.AQIYB. Index 0 is used as today and index 1 as
     * tomorrow.
     */
    private List<AQIYB> aqiybList;
    /**
     * Knowledge popup, built on first tap with this fragment as its show/dismiss listener.
     */
    private AirKnowledagePop airPop;
    private HistoryDateSimpleChartUtils chartUtil;
    /**
     * Last chart view assigned inside bulidMonthChart's runnable. bulidMonthChart returns whatever
     * this field holds after posting that runnable.
     */
    private View _lineChartDown;
    /**
     * Screen size from ToolsUtils.getScreenSize. Only element 0 is read, for the layout heights in
     * initView.
     */
    private int[] scross;
    /**
     * Last successful GetCityAQIBase result. initData does nothing while it is null.
     */
    private AirInfo airInfo;
    /**
     * Dim background shown while the knowledge popup is open and hidden when it closes.
     */
    @ViewInject(R.id.rl_bg)
    private RelativeLayout rl_bg;
    @ViewInject(R.id.rd_skgk)
    private RadioGroup radioGroupPK;
    @ViewInject(R.id.txt_sel_code_name)
    private TextView txtNamePK;
    /**
     * Sort arrow: up after asc turns false, down after it turns true.
     */
    @ViewInject(R.id.img_sel)
    private ImageView imgSel;
    /**
     * Created and bound in onViewCreated and unbound in onDestroyView. It calls isChange on this
     * fragment.
     */
    private GpsChangeReceiver gpsChangeReceiver;
    /**
     * First setup step, run by onViewCreated before initView. It loads the stored city ("" when
     * unset), the screen size, the chart helper and the animator, all of which initView reads.
     */
    @Override
    protected void init() {
        super.init();
        context = getActivity();
        scross = ToolsUtils.getScreenSize(context);
        cityName = mSharedPreferences.getString("CITY_NAME", "");
        chartUtil = HistoryDateSimpleChartUtils.getIntence();
        animationImg = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.tutorail_bottom);//动画
        cityItemClick = this;
    }

    /**
     * Sets static labels, sizes and units, and registers the radio, grid and refresh listeners. It
     * must follow init, because it uses scross, animationImg and cityName.
     */
    @Override
    protected void initView() {
        super.initView();
        // Only pull-down refresh is used, so pull-up is switched off.
        swipeRefreshLayout.setPullUpEnable(false);
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // A refresh goes through the GPS check, so with GPS off the user sees the dialog
                // rather than a reload.
                initGPS();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });
        // The animator from init has no target until here, so setTarget must come before start.
        animationImg.setTarget(imgSJ);
        animationImg.start();

        txtTitle.setText("空气质量");
        txtAddress.setText(mSharedPreferences.getString("District", "") + " " + mSharedPreferences.getString("Street", ""));
        // All level bands start hidden until initData picks the current level.
        rl1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);
        rl5.setVisibility(View.GONE);
        rl6.setVisibility(View.GONE);

        // A quarter of scross[0]. For example, 1080 gives 270, the height used for both
        // primary-pollutant rows.
        int h = scross[0] / 4;
        layoutHisMain.getLayoutParams().height = scross[0];
        txtTianqi.setText("");
        txtFeng.setText("");
        layoutZYWRW_One.getLayoutParams().height = h;
        layoutZYWRW_Two.getLayoutParams().height = h;
        // HTML character references: Html.fromHtml turns &#x00B3 into a superscript 3 for the
        // units.
        String dw = "μg/m&#x00B3";
        String co_dw = "mg/m&#x00B3";
        txtPM25_DW.setText(Html.fromHtml(dw));
        txtCO_DW.setText(Html.fromHtml(co_dw));
        txtNO2_DW.setText(Html.fromHtml(dw));
        txtSO2_DW.setText(Html.fromHtml(dw));
        txtO3_DW.setText(Html.fromHtml(dw));
        txtPM10_DW.setText(Html.fromHtml(dw));
        txtPM10_LAB.setText(Html.fromHtml(pm10));
        txtPM25_LAB.setText(Html.fromHtml(pm25));
        txtO3.setText(Html.fromHtml(o3));
        txtSO2.setText(Html.fromHtml(so2));
        txtNO2.setText(Html.fromHtml(no2));
        // txtCity shows the stored name in full. The copy used for requests then drops 市, so a
        // stored name ending in 市 is sent without it.
        txtCity.setText(cityName);

        if (cityName.contains(CITY_SUFFIX)) {
            cityName = cityName.replaceAll(CITY_SUFFIX, "");
        }
        txtSelName.setText("AQI");

        // Switching period redraws from the stored lists with the current selCode. No request is
        // sent.
        radSel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Hourly period: selType 0 and airInfoList24.
                    case R.id.rd_hour:
                        selType = 0;
                        int lengthOne = airInfoList24.size();
                        tabX = new String[lengthOne];
                        tabY = new double[lengthOne];
                        double maxOne = 0;
                        for (int i = 0; i < lengthOne; i++) {
                            AirInfo info = airInfoList24.get(i);
                            // A TimePoint longer than 16 characters keeps characters 11 to 15. For
                            // the pattern yyyy-MM-dd HH:mm:ss that gives HH:mm. Shorter values are
                            // used whole.
                            String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                            if (x.length() > 16) {
                                x = x.substring(11, 16);
                            }
                            tabX[i] = x;
                            // selCode picks the field. removeNullToDouble turns each text value
                            // into a double.
                            switch (selCode) {
                                case 0:
                                    tabY[i] = StringUtils.removeNullToDouble(info.AQI);
                                    break;
                                case 1:
                                    tabY[i] = StringUtils.removeNullToDouble(info.PM25);
                                    break;
                                case 2:
                                    tabY[i] = StringUtils.removeNullToDouble(info.PM10);
                                    break;
                                case 3:
                                    tabY[i] = StringUtils.removeNullToDouble(info.O3);
                                    break;
                                case 4:
                                    tabY[i] = StringUtils.removeNullToDouble(info.NO2);
                                    break;
                                case 5:
                                    tabY[i] = StringUtils.removeNullToDouble(info.SO2);
                                    break;
                                case 6:
                                    tabY[i] = StringUtils.removeNullToDouble(info.CO);
                                    break;
                            }
                            // The maximum starts at 0, so an empty list or only negative values
                            // gives a maximum of 0 for the renderer.
                            if (tabY[i] > maxOne) {
                                maxOne = tabY[i];
                            }
                        }
                        // The old chart is removed first so the container never holds two charts.
                        layoutChatView.removeAllViews();
                        layoutChatView.addView(bulidMonthChart(tabY, tabX, maxOne, "实时数据"));
                        break;
                    // Daily period: selType 1 and airInfoListWeek.
                    case R.id.rd_day:
                        selType = 1;
                        int lengthTwo = airInfoListWeek.size();
                        tabX = new String[lengthTwo];
                        tabY = new double[lengthTwo];
                        double maxTwo = 0;
                        for (int i = 0; i < lengthTwo; i++) {
                            AirInfo info = airInfoListWeek.get(i);
                            String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                            // Any TimePoint of 10 or more characters keeps characters 5 to 9. For
                            // yyyy-MM-dd that gives MM-dd.
                            if (x.length() > 9) {
                                x = x.substring(5, 10);
                            }
                            tabX[i] = x;
                            switch (selCode) {
                                case 0:
                                    tabY[i] = StringUtils.removeNullToDouble(info.AQI);
                                    break;
                                case 1:
                                    tabY[i] = StringUtils.removeNullToDouble(info.PM25);
                                    break;
                                case 2:
                                    tabY[i] = StringUtils.removeNullToDouble(info.PM10);
                                    break;
                                case 3:
                                    tabY[i] = StringUtils.removeNullToDouble(info.O3);
                                    break;
                                case 4:
                                    tabY[i] = StringUtils.removeNullToDouble(info.NO2);
                                    break;
                                case 5:
                                    tabY[i] = StringUtils.removeNullToDouble(info.SO2);
                                    break;
                                case 6:
                                    tabY[i] = StringUtils.removeNullToDouble(info.CO);
                                    break;
                            }
                            if (tabY[i] > maxTwo) {
                                maxTwo = tabY[i];
                            }
                        }
                        layoutChatView.removeAllViews();
                        layoutChatView.addView(bulidMonthChart(tabY, tabX, maxTwo, "天数据"));
                        break;
                }
            }
        });

        //站点类型切换
        radioGroupPK.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rd_gk sets kz_type 0 and shows siteInfosGK, and rd_sk sets 1 and shows
                // siteInfosSK. Each builds a new adapter carrying the current type and asc, so the
                // metric and order survive the switch.
                switch (checkedId) {
                    case R.id.rd_gk:
                        kz_type = 0;
                        jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                        break;
                    case R.id.rd_sk:
                        kz_type = 1;
                        jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                        break;
                }
            }
        });

        //站点点击事件
        gridViewCation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter in place at click time, so it belongs to the
                // currently shown group. A null item opens nothing.
                SiteInfo siteInfo = (SiteInfo) parent.getAdapter().getItem(position);
                if (siteInfo != null) {
                    // The detail screen receives LX, StationCode and PositionName, each passed
                    // through removeAnyTypeStr first.
                    Intent intent = new Intent(context, J_C_D_DetailsInfoActivity.class);
                    intent.putExtra("LX", StringUtils.removeAnyTypeStr(siteInfo.LX));
                    intent.putExtra("StationCode", StringUtils.removeAnyTypeStr(siteInfo.StationCode));
                    intent.putExtra("PositionName", StringUtils.removeAnyTypeStr(siteInfo.PositionName));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fills current readings, level styling, forecast and site grid from airInfo. getData's
     * success callback calls it after storing a non-null result. With airInfo null it only runs
     * super.initData.
     */
    @Override
    protected void initData() {
        super.initData();
        if (airInfo != null) {
            // Each plain pollutant name in the text is replaced by its HTML form before
            // Html.fromHtml. For example, "PM2.5" becomes the pm25 reference string.
            String zywru = "首要污染物：" + StringUtils.removeAnyTypeStr(airInfo.PrimaryPollutant);
            if (zywru.contains(O3)) {
                zywru = zywru.replaceAll(O3, o3);
            }
            if (zywru.contains(PM25)) {
                zywru = zywru.replaceAll(PM25, pm25);
            }
            if (zywru.contains(PM10)) {
                zywru = zywru.replaceAll(PM10, pm10);
            }
            if (zywru.contains(SO2)) {
                zywru = zywru.replaceAll(SO2, so2);
            }
            if (zywru.contains(NO2)) {
                zywru = zywru.replaceAll(NO2, no2);
            }
            txtzywrw.setText(Html.fromHtml(zywru));

            txtPM25.setText(StringUtils.removeAnyTypeStr(airInfo.PM25));
            txtPM10.setText(StringUtils.removeAnyTypeStr(airInfo.PM10));
            txto3.setText(StringUtils.removeAnyTypeStr(airInfo.O3));
            txtSo2.setText(StringUtils.removeAnyTypeStr(airInfo.SO2));
            txtNo2.setText(StringUtils.removeAnyTypeStr(airInfo.NO2));
            txtco.setText(StringUtils.removeAnyTypeStr(airInfo.CO));
            txtAQI_Now.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
            // The AQI text is trimmed, turned into an int, and mapped by ToolsUtils.getJBby to a
            // level. Levels 1 to 6 have cases, and anything else falls to the default.
            int jb = ToolsUtils.getJBby(StringUtils.removeNullToInt(StringUtils.removeAnyTypeStr(airInfo.AQI)), 0, 0);
            // Each case sets the same group of views: badge background and text, one visible band
            // holding the AQI, one health panel, and two advice strings.
            switch (jb) {
                case 1://优
                    txtAQI_JB_Now.setBackgroundResource(R.drawable.txt_bg_one);
                    txtAQI_JB_Now.setText(R.string.str_wr_one);
                    txtAQI_JB_Now.setTextColor(Color.parseColor("#ffffff"));
                    rl1.setVisibility(View.VISIBLE);
                    rl2.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.GONE);
                    txtV1.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
                    jk_one.setVisibility(View.VISIBLE);//和大众人
                    jk_two.setVisibility(View.GONE);
                    jk_three.setVisibility(View.GONE);//和敏感人群
                    jk_four.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_one);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_one);
                    break;
                case 2:
                    txtAQI_JB_Now.setTextColor(Color.parseColor("#ffffff"));
                    txtAQI_JB_Now.setBackgroundResource(R.drawable.txt_bg_two);
                    txtAQI_JB_Now.setText(R.string.str_wr_two);
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.VISIBLE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.GONE);
                    txtV2.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
                    jk_one.setVisibility(View.VISIBLE);//和大众人
                    jk_two.setVisibility(View.GONE);
                    jk_three.setVisibility(View.GONE);//和敏感人群
                    jk_four.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_two);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_two);
                    break;
                case 3:
                    txtAQI_JB_Now.setTextColor(Color.parseColor("#ffffff"));
                    txtAQI_JB_Now.setBackgroundResource(R.drawable.txt_bg_three);
                    txtAQI_JB_Now.setText(R.string.str_wr_three);
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.GONE);
                    rl3.setVisibility(View.VISIBLE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.GONE);
                    txtV3.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
                    // From level 3 the panel changes from jk_one to jk_two.
                    jk_one.setVisibility(View.GONE);//和大众人
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.GONE);
                    jk_two.setVisibility(View.VISIBLE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_three);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_three);
                    break;
                case 4:
                    txtAQI_JB_Now.setTextColor(Color.parseColor("#ffffff"));
                    txtAQI_JB_Now.setBackgroundResource(R.drawable.txt_bg_four);
                    txtAQI_JB_Now.setText(R.string.str_wr_four);
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.VISIBLE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.GONE);
                    txtV4.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
                    jk_one.setVisibility(View.GONE);//和大众人
                    // Level 4 shows jk_three.
                    jk_three.setVisibility(View.VISIBLE);
                    jk_two.setVisibility(View.GONE);
                    jk_four.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_four);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_four);
                    break;
                case 5:
                    txtAQI_JB_Now.setTextColor(Color.parseColor("#ffffff"));
                    txtAQI_JB_Now.setBackgroundResource(R.drawable.txt_bg_five);
                    txtAQI_JB_Now.setText(R.string.str_wr_five);
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.VISIBLE);
                    rl6.setVisibility(View.GONE);
                    txtV5.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
                    jk_one.setVisibility(View.GONE);//和大众人
                    jk_three.setVisibility(View.GONE);
                    // Levels 5 and 6 both show jk_four and differ only in badge, band and advice
                    // strings.
                    jk_four.setVisibility(View.VISIBLE);
                    jk_two.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_five);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_five);
                    break;
                case 6:
                    txtAQI_JB_Now.setTextColor(Color.parseColor("#ffffff"));
                    txtAQI_JB_Now.setBackgroundResource(R.drawable.txt_bg_six);
                    txtAQI_JB_Now.setText(R.string.str_wr_six);
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.VISIBLE);
                    txtV6.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
                    jk_one.setVisibility(View.GONE);//和大众人
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.VISIBLE);
                    jk_two.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_six);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_six);
                    break;
                // This branch hides the jk views and clears the two advice texts, so no earlier
                // level's advice stays.
                default:
                    txtAQI_JB_Now.setTextColor(Color.parseColor("#ffffff"));
                    txtAQI_JB_Now.setBackgroundResource(R.drawable.txt_bg_null);
                    txtAQI_JB_Now.setText(R.string.str_wr_null);
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.GONE);
                    jk_one.setVisibility(View.GONE);
                    jk_two.setVisibility(View.GONE);
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText("");
                    txtJIANYI_TWO.setText("");
                    break;
            }

            // The forecast block runs only when parsing yields at least two entries, because it
            // reads indexes 0 and 1.
            aqiybList = JSONArray.parseArray(StringUtils.removeAnyTypeStr(airInfo.AQIYB), AQIYB.class);
            if (aqiybList != null && aqiybList.size() >= 2) {
                AQIYB todayYB = aqiybList.get(0);
                AQIYB tomrrowYB = aqiybList.get(1);

                // ResultDate holds milliseconds between the first "(" and the last "+". For
                // example, text containing "(123+0800)" gives 123, which is then formatted as
                // MM/dd. An empty value leaves the label as it was.
                String ed = StringUtils.removeAnyTypeStr(todayYB.ResultDate);
                if (!"".equals(ed)) {
                    long jt = Long.parseLong(ed.substring(ed.indexOf("(") + 1, ed.lastIndexOf("+")));
                    txtToday.setText(DateTimeUtil.getCurrentDate(jt, "MM/dd"));
                }
                String mt = StringUtils.removeAnyTypeStr(tomrrowYB.ResultDate);
                if (!"".equals(mt)) {
                    long jt = Long.parseLong(mt.substring(mt.indexOf("(") + 1, mt.lastIndexOf("+")));
                    txtTomorrow.setText(DateTimeUtil.getCurrentDate(jt, "MM/dd"));
                }


                String td_zywry = StringUtils.removeAnyTypeStr(todayYB.Pollute);
                String mt_zywry = StringUtils.removeAnyTypeStr(tomrrowYB.Pollute);
                // Today's and tomorrow's pollutants are joined by a full-width tilde, and the
                // result goes through the same name-to-HTML swaps.
                String ygb = td_zywry + "～" + mt_zywry;
                if (ygb.contains(O3)) {
                    ygb = ygb.replaceAll(O3, o3);
                }
                if (ygb.contains(PM25)) {
                    ygb = ygb.replaceAll(PM25, pm25);
                }
                if (ygb.contains(PM10)) {
                    ygb = ygb.replaceAll(PM10, pm10);
                }
                if (ygb.contains(SO2)) {
                    ygb = ygb.replaceAll(SO2, so2);
                }
                if (ygb.contains(NO2)) {
                    ygb = ygb.replaceAll(NO2, no2);
                }
                txtYB_ZYWRW.setText(Html.fromHtml(ygb));

                // Ranges read min～max, built from the raw AQIMin and AQIMax texts.
                txtTodayAQI.setText(StringUtils.removeAnyTypeStr(todayYB.AQIMin) + "～" + StringUtils.removeAnyTypeStr(todayYB.AQIMax));
                txtTomorrowAQI.setText(StringUtils.removeAnyTypeStr(tomrrowYB.AQIMin) + "～" + StringUtils.removeAnyTypeStr(tomrrowYB.AQIMax));

                txtTodayMC.setText(StringUtils.removeAnyTypeStr(todayYB.PolluteLevel));
                txtTomorrowMC.setText(StringUtils.removeAnyTypeStr(tomrrowYB.PolluteLevel));
            }

            // Both site lists are replaced on each base reply. A null parse becomes an empty list,
            // so the grid adapter and later clicks always get a list.
            siteInfosSK = JSONArray.parseArray(airInfo.SKSiteAQI, SiteInfo.class);
            siteInfosGK = JSONArray.parseArray(airInfo.GKSiteAQI, SiteInfo.class);

            if (siteInfosSK == null) siteInfosSK = new ArrayList<>();
            if (siteInfosGK == null) siteInfosGK = new ArrayList<>();

            // The grid is rebuilt for the current group, metric and order, so a refresh keeps the
            // user's choices.
            if (kz_type == 0) {
                jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                gridViewCation.setAdapter(jcdAdapter);
            } else {
                jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                gridViewCation.setAdapter(jcdAdapter);
            }


        }

    }

    /**
     * Runs when a city is picked in CitySelDialog, and is reused for the address tap and for
     * isChange. It shows the full name, strips 市 for requests, then sends the weather, base and
     * history requests.
     */
    @Override
    public void itemClick(String info) {
        if (citySelDialog != null) {
            citySelDialog.dismiss();
        }
        cityName = info;
        txtCity.setText(cityName);
        if (cityName.contains(CITY_SUFFIX)) {
            cityName = cityName.replaceAll(CITY_SUFFIX, "");
        }
        getWeatherInfo(cityName);
        getData();
        getCityAQIList();
    }

    /**
     * Inflates R.layout.air without attaching it, as the fragment framework attaches the returned
     * view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.air, container, false);
    }

    /**
     * The order matters: init prepares fields that initView reads, and initGPS then starts loading
     * or asks for GPS. The receiver is bound last with this fragment as its callback.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initView();
        initGPS();
        gpsChangeReceiver = new GpsChangeReceiver(context, this);
        gpsChangeReceiver.bind(context);
    }

    /**
     * Unbinds the receiver bound in onViewCreated before the view goes away.
     */
    @Override
    public void onDestroyView() {
        gpsChangeReceiver.unbind(context);
        // The endless bounce and swing stop with the view they move.
        animationImg.cancel();
        if (objAnim != null) {
            objAnim.cancel();
        }
        super.onDestroyView();
    }

    /** 首次定位成功后，页面打开时还没有城市的，按定位城市和地址重新加载；已显示或已选的城市不替换 */
    @Override
    public void isChange() {
        if ("".equals(cityName)) {
            txtAddress.setText(mSharedPreferences.getString("District", "") + " " + mSharedPreferences.getString("Street", ""));
            // Loading through itemClick sets cityName. Once the stored name is non-empty, later
            // GPS changes leave the page alone.
            itemClick(mSharedPreferences.getString("CITY_NAME", ""));
        }
    }

    /**
     * Callback from AirKnowledagePop when it opens: shows the dim background if the view exists.
     */
    @Override
    public void popShow() {
        if (rl_bg != null) {
            rl_bg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback when the knowledge popup closes: hides the dim background.
     */
    @Override
    public void popDismiss() {
        if (rl_bg != null) {
            rl_bg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Event(value = {
            R.id.txt_city, R.id.l_2, R.id.ll_shijing, R.id.rl_sel_px, R.id.rl_sel_code, R.id.rl_sel_values, R.id.img_btn_right, R.id.txt_address
    }, type = View.OnClickListener.class)
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.txt_city://城市选择-点击弹出框
                // The dialog keeps the city name it was created with, since later opens reuse it.
                if (citySelDialog == null) {
                    citySelDialog = new CitySelDialog(context, cityName + CITY_SUFFIX, cityItemClick);
                }
                citySelDialog.show();
                break;
            case R.id.l_2://空气知识
                // The 0 argument goes to AirKnowledagePop as given, and this fragment receives
                // popShow and popDismiss.
                if (airPop == null) {
                    airPop = new AirKnowledagePop(context, 0, this);
                }
                airPop.show();
                break;
            case R.id.ll_shijing:
                // The shooting screen gets the request form of the city, without 市.
                Intent intent = new Intent(context, LocationShootingActivity.class);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
                break;
            case R.id.rl_sel_px:
                // Flips the sort order and its arrow, then rebuilds the grid for the current group
                // and metric so the new order shows at once.
                if (asc) {
                    asc = false;
                    imgSel.setImageResource(R.drawable.up);
                } else {
                    asc = true;
                    imgSel.setImageResource(R.drawable.down);
                }
                if (kz_type == 0) {
                    jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                    gridViewCation.setAdapter(jcdAdapter);
                } else {
                    jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                    gridViewCation.setAdapter(jcdAdapter);
                }
                break;
            case R.id.rl_sel_code://站点数值选择
                showMenuPopDown(v);
                break;
            case R.id.rl_sel_values://污染物选择
                showMenuPop(v);
                break;
            case R.id.img_btn_right://分享
                // Sharing goes through MainActivity's static mActivity, not through this
                // fragment's showShare.
                MainActivity.mActivity.showShare();
                break;
            case R.id.txt_address://切换定位的城市
                // Reloads the stored CITY_NAME even if another city was picked by hand.
                itemClick(mSharedPreferences.getString("CITY_NAME", ""));
                break;
        }
    }


    /**
     * Shares a capture of the activity's decor view through OnekeyShare in dialog mode. It is
     * posted 500 ms later on a Handler bound to the calling thread's Looper.
     */
    public void showShare() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = context.getWindow().getDecorView();
                OnekeyShare oks = new OnekeyShare();
                // Tells OnekeyShare not to use single sign-on during authorization.
                oks.disableSSOWhenAuthorize();
                oks.setViewToShare(view);
                oks.setTitle("分享");
                oks.setTitleUrl(BASE_URL);
                oks.setText("#安徽省空气质量实时发布平台#" + BASE_URL);
                oks.setUrl(BASE_URL);
                oks.setSite(getString(R.string.app_name));
                oks.setSiteUrl(BASE_URL);
                oks.setDialogMode();
                oks.show(context);
            }
        }, 500);

    }


    /**
     * Requests the city's base record. On "Success" it stores AirInfo and calls initData. On
     * "Fail" it shows the reply's BZ text. Any other status shows the generic data error.
     */
    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            // All three request methods share mLoadingView. Each one dismisses whatever dialog the
            // field holds and installs its own, so back-to-back calls leave only the last one
            // created on screen.
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            org.xutils.http.RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetCityAQIBase");
            map.put("City", cityName);
            // The form key is "Content". The value is the JSON text of Action and City.
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The reply is trimmed before parsing. The status is compared as text with
                    // "Success" and "Fail".
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取城市空气信息返回", json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    String status = StringUtils.removeAnyTypeStr(jsonObject.getString("Status"));
                    if ("Success".equals(status)) {
                        // The Result field is parsed as JSON text into AirInfo. A null parse skips
                        // initData.
                        airInfo = JSONObject.parseObject(jsonObject.getString("Result"), AirInfo.class);
                        if (airInfo != null) {
                            initData();
                        }
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network or parse errors land here: the stack trace is printed and the
                    // generic data-error notice is shown.
                    ex.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Runs after success or error. It dismisses the dialog the shared field holds
                    // at that moment and stops the pull-down indicator.
                    mLoadingView.dismiss();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.None);
            // No request starts offline, so the pull-down indicator is stopped here.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * History kept for redraws. The radio switch and the pollutant popup read these lists without
     * refetching.
     */
    private List<AirInfo> airInfoList24 = new ArrayList<>();
    private List<AirInfo> airInfoListWeek = new ArrayList<>();

    /**
     * Requests 24-hour and weekly history, stores both lists, and draws the chart for the current
     * selType and selCode.
     */
    private void getCityAQIList() {
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            org.xutils.http.RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetCityAQIList");
            map.put("City", cityName);
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取空气历史数据返回", json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    String status = StringUtils.removeAnyTypeStr(jsonObject.getString("Status"));
                    if ("Success".equals(status)) {
                        int len = 0;
                        // A reply without Result24H or ResultWeek leaves that list from the
                        // previous reply, and a null parse becomes an empty list.
                        if (jsonObject.containsKey("Result24H")) {
                            airInfoList24 = JSONArray.parseArray(jsonObject.getString("Result24H"), AirInfo.class);
                        }
                        if (jsonObject.containsKey("ResultWeek")) {
                            airInfoListWeek = JSONArray.parseArray(jsonObject.getString("ResultWeek"), AirInfo.class);
                        }

                        if (airInfoList24 == null) {
                            airInfoList24 = new ArrayList<>();
                        }
                        if (airInfoListWeek == null) {
                            airInfoListWeek = new ArrayList<>();
                        }

                        // Only the current period is drawn. The other list is still stored for
                        // when the radio switches.
                        if (selType == 0) {
                            len = airInfoList24.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double max = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                switch (selCode) {
                                    case 0:
                                        tabY[i] = StringUtils.removeNullToDouble(info.AQI);
                                        break;
                                    case 1:
                                        tabY[i] = StringUtils.removeNullToDouble(info.PM25);
                                        break;
                                    case 2:
                                        tabY[i] = StringUtils.removeNullToDouble(info.PM10);
                                        break;
                                    case 3:
                                        tabY[i] = StringUtils.removeNullToDouble(info.O3);
                                        break;
                                    case 4:
                                        tabY[i] = StringUtils.removeNullToDouble(info.NO2);
                                        break;
                                    case 5:
                                        tabY[i] = StringUtils.removeNullToDouble(info.SO2);
                                        break;
                                    case 6:
                                        tabY[i] = StringUtils.removeNullToDouble(info.CO);
                                        break;
                                }
                                if (tabY[i] > max) {
                                    max = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max, "实时数据"));
                        } else {
                            len = airInfoListWeek.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double max = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                switch (selCode) {
                                    case 0:
                                        tabY[i] = StringUtils.removeNullToDouble(info.AQI);
                                        break;
                                    case 1:
                                        tabY[i] = StringUtils.removeNullToDouble(info.PM25);
                                        break;
                                    case 2:
                                        tabY[i] = StringUtils.removeNullToDouble(info.PM10);
                                        break;
                                    case 3:
                                        tabY[i] = StringUtils.removeNullToDouble(info.O3);
                                        break;
                                    case 4:
                                        tabY[i] = StringUtils.removeNullToDouble(info.NO2);
                                        break;
                                    case 5:
                                        tabY[i] = StringUtils.removeNullToDouble(info.SO2);
                                        break;
                                    case 6:
                                        tabY[i] = StringUtils.removeNullToDouble(info.CO);
                                        break;
                                }
                                if (tabY[i] > max) {
                                    max = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max, "天数据"));
                        }


                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    mLoadingView.dismiss();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }

    //获取城市天气信息
    private void getWeatherInfo(String city) {
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            org.xutils.http.RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetWeather");
            map.put("City", city);
            map.put("DateStr", "");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取天气信息返回", json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    String status = StringUtils.removeAnyTypeStr(jsonObject.getString("Status"));
                    if ("Success".equals(status)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Result");
                        // Only the first entry of Result is read.
                        JSONObject object = jsonArray.getJSONObject(0);
                        WeatherInfo weatherInfo = JSONObject.parseObject(object.toJSONString(), WeatherInfo.class);
                        if (weatherInfo != null) {
                            // Weather and temperature form one line with ℃ added, and wind
                            // direction and power form another with 级 added.
                            txtTianqi.setText(StringUtils.removeAnyTypeStr(weatherInfo.Weather) + " " + StringUtils.removeAnyTypeStr(weatherInfo.Temperature) + "℃");
                            txtFeng.setText(StringUtils.removeAnyTypeStr(weatherInfo.WindDirection) + " " + StringUtils.removeAnyTypeStr(weatherInfo.WindPower) + "级");

                            // WeatherCode names a PNG in assets, looked up as code + ".png". An
                            // empty code or a missing image leaves the icon and its animation
                            // unchanged.
                            String fileName = StringUtils.removeAnyTypeStr(weatherInfo.WeatherCode);
                            if (!"".equals(fileName)) {
                                Bitmap bit = FileUtils.getImageFromAssetsFile(context, fileName + ".png");
                                if (bit != null) {
                                    imgWeather.setImageBitmap(bit);
                                    // Rotation from 0 to 10 degrees under CycleInterpolator(3)
                                    // swings the icon between -10 and +10 degrees three times
                                    // every 5 s. It repeats without end after a 500 ms delay. The
                                    // previous reply's swing is cancelled first, and
                                    // onDestroyView cancels the last one.
                                    if (objAnim != null) {
                                        objAnim.cancel();
                                    }
                                    objAnim = ObjectAnimator.ofFloat(imgWeather, "rotation", 0f, 10f);
                                    CycleInterpolator interpolator = new CycleInterpolator(3f);
                                    objAnim.setStartDelay(500);
                                    objAnim.setDuration(5000);
                                    objAnim.setRepeatCount(ValueAnimator.INFINITE);
                                    objAnim.setInterpolator(interpolator);
                                    // The pivot sits near the top centre. For example, a 100×100
                                    // view pivots at (47, 5).
                                    imgWeather.setPivotX(imgWeather.getWidth() * 0.47f);//设置支点：图片顶部中心
                                    imgWeather.setPivotY(imgWeather.getHeight() * 0.05f);
                                    objAnim.start();
                                }
                            }


                        }

                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    mLoadingView.dismiss();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }

    /**
     * Builds a stacked bar chart from ys and xs with the helper's dataset and renderer. The y
     * range is 0 to mx, and the title, selType and selCode go into the dataset. It returns null
     * when either array is null.
     */
    private View bulidMonthChart(double[] ys, String[] xs, double mx, String title) {
        View chartView = null;
        if (ys != null && xs != null) {
            // Negative values are raised to 0 in the caller's own array. For example, {-3, 40}
            // becomes {0, 40}, which matches the renderer's minimum of 0.0.
            for (int i = 0; i < ys.length; i++) {
                if (ys[i] < 0) {
                    ys[i] = 0;
                }
            }
            if (chartUtil != null) {
                // Activity.runOnUiThread runs the runnable at once on the UI thread and posts it
                // otherwise. The assignment below therefore picks up the chart just built only in
                // the first case.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _lineChartDown = ChartFactory.getBarChartView(context, chartUtil.buildBarDataset_new(title, ys, selType, selCode),
                                chartUtil.a_getMonthBarRenderer(xs, mx, 0.0d, ContextCompat.getColor(context, R.color.white),
                                        ContextCompat.getColor(context, R.color.line_color),
                                        ContextCompat.getColor(context, R.color.vh_linecolor)), BarChart.Type.STACKED);
                    }
                });
            }
            chartView = _lineChartDown;
        }
        return chartView;
    }

    /**
     * 空气质量污染物选择
     *
     * @param view
     */
    private void showMenuPop(View view) {
        // The popup is built once with a click listener per option and toggled on later taps. Each
        // option sets txtSelName and selCode, then redraws the current period from the stored
        // lists without a request.
        if (popupWindowMenuUp == null) {
            // The same layout serves both popups. Here its options choose the chart series, and in
            // showMenuPopDown they choose the grid metric.
            View mView = View.inflate(context, R.layout.code_sel_view, null);
            popupWindowMenuUp = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that, together with setOutsideTouchable, a touch
            // outside closes the popup. ColorDrawable(Color.TRANSPARENT) keeps it transparent.
            popupWindowMenuUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtSelO3 = (TextView) mView.findViewById(R.id.txt_o3_sel);
            TextView txtSelNO2 = (TextView) mView.findViewById(R.id.txt_no2_sel);
            TextView txtSelSO2 = (TextView) mView.findViewById(R.id.txt_so2_sel);
            TextView txtSelPM10 = (TextView) mView.findViewById(R.id.txt_pm10_sel);
            TextView txtSelPM25 = (TextView) mView.findViewById(R.id.txt_pm25_sel);
            txtSelPM10.setText(Html.fromHtml(pm10));
            txtSelPM25.setText(Html.fromHtml(pm25));
            txtSelO3.setText(Html.fromHtml(o3));
            txtSelSO2.setText(Html.fromHtml(so2));
            txtSelNO2.setText(Html.fromHtml(no2));
            // AQI option: selCode 0. The loops below read only the AQI field.
            mView.findViewById(R.id.txt_aqi_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText("AQI");
                    selCode = 0;
                    int len = 0;
                    switch (selType) {
                        case 0:
                            len = airInfoList24.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double max = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.AQI);
                                if (tabY[i] > max) {
                                    max = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max, "实时数据"));
                            break;
                        case 1:
                            len = airInfoListWeek.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double maxOne = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.AQI);
                                if (tabY[i] > maxOne) {
                                    maxOne = tabY[i];
                                }
                            }

                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxOne, "天数据"));
                            break;
                    }
                }
            });
            // PM2.5 option: selCode 1, reading the PM25 field.
            mView.findViewById(R.id.txt_pm25_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(pm25));
                    selCode = 1;
                    int len = 0;
                    switch (selType) {
                        case 0:
                            len = airInfoList24.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double max = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.PM25);
                                if (tabY[i] > max) {
                                    max = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max, "实时数据"));
                            break;
                        case 1:
                            len = airInfoListWeek.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double maxOne = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.PM25);
                                if (tabY[i] > maxOne) {
                                    maxOne = tabY[i];
                                }
                            }

                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxOne, "天数据"));
                            break;
                    }
                }
            });
            // PM10 option: selCode 2, reading the PM10 field.
            mView.findViewById(R.id.txt_pm10_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(pm10));
                    selCode = 2;

                    int len = 0;
                    switch (selType) {
                        case 0:
                            len = airInfoList24.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double max = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.PM10);
                                if (tabY[i] > max) {
                                    max = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max, "实时数据"));
                            break;
                        case 1:
                            len = airInfoListWeek.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double maxOne = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.PM10);
                                if (tabY[i] > maxOne) {
                                    maxOne = tabY[i];
                                }
                            }

                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxOne, "天数据"));
                            break;
                    }
                }
            });
            // O3 option: selCode 3, reading the O3 field.
            mView.findViewById(R.id.txt_o3_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(o3));
                    selCode = 3;

                    int len = 0;
                    switch (selType) {
                        case 0:
                            len = airInfoList24.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double max = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.O3);
                                if (tabY[i] > max) {
                                    max = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max, "实时数据"));
                            break;
                        case 1:
                            len = airInfoListWeek.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double maxOne = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.O3);
                                if (tabY[i] > maxOne) {
                                    maxOne = tabY[i];
                                }
                            }

                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxOne, "天数据"));
                            break;
                    }
                }
            });
            // NO2 option: selCode 4, reading the NO2 field.
            mView.findViewById(R.id.txt_no2_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(no2));
                    selCode = 4;
                    int len = 0;
                    switch (selType) {
                        case 0:
                            len = airInfoList24.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double max = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.NO2);
                                if (tabY[i] > max) {
                                    max = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max, "实时数据"));
                            break;
                        case 1:
                            len = airInfoListWeek.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double maxOne = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.NO2);
                                if (tabY[i] > maxOne) {
                                    maxOne = tabY[i];
                                }
                            }

                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxOne, "天数据"));
                            break;
                    }
                }
            });
            // SO2 option: selCode 5, reading the SO2 field.
            mView.findViewById(R.id.txt_so2_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(so2));
                    selCode = 5;
                    int len = 0;
                    switch (selType) {
                        case 0:
                            len = airInfoList24.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double max = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.SO2);
                                if (tabY[i] > max) {
                                    max = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max, "实时数据"));
                            break;
                        case 1:
                            len = airInfoListWeek.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double maxOne = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.SO2);
                                if (tabY[i] > maxOne) {
                                    maxOne = tabY[i];
                                }
                            }

                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxOne, "天数据"));
                            break;
                    }
                }
            });
            // CO option: selCode 6. Its label is plain text because CO needs no HTML form.
            mView.findViewById(R.id.txt_co_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText("CO");
                    selCode = 6;
                    int len = 0;
                    switch (selType) {
                        case 0:
                            len = airInfoList24.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double max = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.CO);
                                if (tabY[i] > max) {
                                    max = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max, "实时数据"));
                            break;
                        case 1:
                            len = airInfoListWeek.size();
                            tabX = new String[len];
                            tabY = new double[len];
                            double maxOne = 0;
                            for (int i = 0; i < len; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.CO);
                                if (tabY[i] > maxOne) {
                                    maxOne = tabY[i];
                                }
                            }

                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxOne, "天数据"));
                            break;
                    }
                }
            });

            // Focusable lets the popup take the back key. Outside-touchable, together with the
            // background set above, closes it on a touch outside.
            popupWindowMenuUp.setFocusable(true);
            popupWindowMenuUp.setOutsideTouchable(true);
        }
        // A second tap on the same trigger closes the open popup instead of showing it again.
        if (popupWindowMenuUp.isShowing()) {
            popupWindowMenuUp.dismiss();
        } else {
            popupWindowMenuUp.showAsDropDown(view);
        }
    }

    /**
     * 站点首要污染物选择
     *
     * @param view
     */
    private void showMenuPopDown(View view) {
        // Same build-once-then-toggle pattern as showMenuPop. Here each option sets txtNamePK and
        // type, then rebuilds the site grid for the current group and order. No request is sent.
        if (popupWindowMenuDown == null) {
            View mView = View.inflate(context, R.layout.code_sel_view, null);
            popupWindowMenuDown = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindowMenuDown.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtSelO3 = (TextView) mView.findViewById(R.id.txt_o3_sel);
            TextView txtSelNO2 = (TextView) mView.findViewById(R.id.txt_no2_sel);
            TextView txtSelSO2 = (TextView) mView.findViewById(R.id.txt_so2_sel);
            TextView txtSelPM10 = (TextView) mView.findViewById(R.id.txt_pm10_sel);
            TextView txtSelPM25 = (TextView) mView.findViewById(R.id.txt_pm25_sel);
            txtSelPM10.setText(Html.fromHtml(pm10));
            txtSelPM25.setText(Html.fromHtml(pm25));
            txtSelO3.setText(Html.fromHtml(o3));
            txtSelSO2.setText(Html.fromHtml(so2));
            txtSelNO2.setText(Html.fromHtml(no2));

            // AQI option: type 0.
            mView.findViewById(R.id.txt_aqi_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuDown.dismiss();
                    txtNamePK.setText("AQI");
                    type = 0;
                    if (kz_type == 0) {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    } else {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    }
                }
            });
            // PM2.5 option: type 1.
            mView.findViewById(R.id.txt_pm25_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuDown.dismiss();
                    txtNamePK.setText(Html.fromHtml(pm25));
                    type = 1;
                    if (kz_type == 0) {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    } else {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    }
                }
            });
            // PM10 option: type 2.
            mView.findViewById(R.id.txt_pm10_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuDown.dismiss();
                    txtNamePK.setText(Html.fromHtml(pm10));
                    type = 2;
                    if (kz_type == 0) {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    } else {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    }
                }
            });
            // O3 option: type 3.
            mView.findViewById(R.id.txt_o3_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuDown.dismiss();
                    txtNamePK.setText(Html.fromHtml(o3));
                    type = 3;
                    if (kz_type == 0) {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    } else {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    }
                }
            });
            // NO2 option: type 4.
            mView.findViewById(R.id.txt_no2_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuDown.dismiss();
                    txtNamePK.setText(Html.fromHtml(no2));
                    type = 4;
                    if (kz_type == 0) {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    } else {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    }
                }
            });
            // SO2 option: type 5.
            mView.findViewById(R.id.txt_so2_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuDown.dismiss();
                    txtNamePK.setText(Html.fromHtml(so2));
                    type = 5;
                    if (kz_type == 0) {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    } else {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    }
                }
            });
            // CO option: type 6, with a plain-text label.
            mView.findViewById(R.id.txt_co_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuDown.dismiss();
                    txtNamePK.setText("CO");
                    type = 6;
                    if (kz_type == 0) {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    } else {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    }
                }
            });

            popupWindowMenuDown.setFocusable(true);
            popupWindowMenuDown.setOutsideTouchable(true);
        }
        if (popupWindowMenuDown.isShowing()) {
            popupWindowMenuDown.dismiss();
        } else {
            popupWindowMenuDown.showAsDropDown(view);
        }
    }

    /**
     * Request code 0 comes from opening location settings in either GPS dialog. On return, GPS is
     * checked again: if on, the three requests run with the current cityName, and if off, the
     * prompt is shown again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps) {
                getWeatherInfo(cityName);
                getData();
                getCityAQIList();
            } else {
                // This prompt can be dismissed with back, and its cancel button only closes it, so
                // nothing loads until the user tries again.
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                dialog.setTitle("请打开GPS连接");
                dialog.setMessage("为了给您提供更为准确的信息，请先打开GPS");
                dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //此方法将会直接进入到位置-GPS设置
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                });
                dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Runs at view creation and on each pull-down. With GPS on it sends the three requests for
     * cityName, which can still be "" on first launch, in which case isChange reloads once a
     * located city is stored. With GPS off it shows a blocking prompt.
     */
    private void initGPS() {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
            dialog.setTitle("请打开GPS连接");
            dialog.setMessage("为了给您提供更为准确的信息，请先打开GPS");
            dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //此方法将会直接进入到位置-GPS设置
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Cancel still loads a known city. With no city yet it loads nothing and waits
                    // for isChange.
                    if (!"".equals(cityName)) {
                        getWeatherInfo(cityName);
                        getData();
                        getCityAQIList();
                    }
                }
            });
            // Not cancelable, so back cannot close it. The user must pick one of the two buttons.
            dialog.setCancelable(false);
            dialog.show();
            // No request has started while the prompt is up, so the pull-down indicator is stopped
            // here.
            swipeRefreshLayout.setRefreshing(false);
        } else {
            getWeatherInfo(cityName);
            getData();
            getCityAQIList();
        }
    }

}

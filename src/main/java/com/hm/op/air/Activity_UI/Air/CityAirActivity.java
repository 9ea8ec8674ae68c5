/*
 * Shows one city's air quality: current pollutant readings with a level gauge and advice, a
 * two-day forecast, a bar chart of recent values and a grid of monitoring sites. onCreate prepares
 * the views and then sends three POSTs, GetWeather, GetCityAQIBase and GetCityAQIList. Their
 * replies fill the weather row, call initData, and redraw the chart. The chart follows two fields,
 * selType (hourly or daily list) and selCode (pollutant 0 to 6). The site grid follows kz_type,
 * type and asc. Each handler that changes one of these rebuilds the chart or makes a new
 * JC_ListAdapter. The refresh button reruns all three requests.
 */
package com.hm.op.air.Activity_UI.Air;

import achartengine.ChartFactory;
import achartengine.chart.BarChart;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.CycleInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD.SVProgressHUDMaskType;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Adapter.JC_ListAdapter;
import com.hm.op.air.Base.BaseActivity;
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
import com.hm.op.air.View.MyGridView;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 城市空气信息
 */
public class CityAirActivity extends BaseActivity {
    @ViewInject(R.id.txt_city)
    private TextView txtCity;
    /**
     * Wind text, built from the weather reply as direction, a space, power and 级; initView clears
     * it, so nothing shows until the reply lands.
     */
    @ViewInject(R.id.txt_wind)
    private TextView txtFeng;
    /**
     * Weather text and temperature with ℃, filled by the same GetWeather reply as txtFeng and also
     * cleared in initView.
     */
    @ViewInject(R.id.txt_weather)
    private TextView txtTianqi;
    /**
     * Weather icon: a PNG from assets named after the reply's WeatherCode, which is then swung by
     * objAnim.
     */
    @ViewInject(R.id.img_tianqi)
    private ImageView imgWeather;
    /**
     * Pollutant name labels, filled once in initView from the HTML name constants below rather
     * than from layout text.
     */
    @ViewInject(R.id.txt_NO2)
    private TextView txtNO2;
    @ViewInject(R.id.txt_pm10)
    private TextView txtPM10_LAB;
    @ViewInject(R.id.txt_pm25)
    private TextView txtPM25_LAB;
    @ViewInject(R.id.txt_o3)
    private TextView txtO3;
    @ViewInject(R.id.txt_so2)
    private TextView txtSO2;
    /**
     * Unit labels; initView gives CO the mg unit string and the other five the μg one.
     */
    @ViewInject(R.id.txt_co_dw)
    private TextView txtCO_DW;
    @ViewInject(R.id.txt_NO2_dw)
    private TextView txtNO2_DW;
    @ViewInject(R.id.txt_o3_dw)
    private TextView txtO3_DW;
    @ViewInject(R.id.txt_pm10_dw)
    private TextView txtPM10_DW;
    @ViewInject(R.id.txt_so2_dw)
    private TextView txtSO2_DW;
    @ViewInject(R.id.txt_pm25_dw)
    private TextView txtPM25_DW;
    /**
     * Two rows of the pollutant block; initView sets each height to a quarter of the screen width.
     */
    @ViewInject(R.id.ll_zywry_one)
    private LinearLayout layoutZYWRW_One;
    @ViewInject(R.id.ll_zywry_two)
    private LinearLayout layoutZYWRW_Two;
    /**
     * Current value texts, one per pollutant, copied from airInfo by initData through
     * StringUtils.removeAnyTypeStr.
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
     * Primary pollutant line, prefixed 首要污染物： and shown through Html.fromHtml after the pollutant
     * names in it are swapped for their HTML forms.
     */
    @ViewInject(R.id.zywrw)
    private TextView txtzywrw;
    /**
     * Hour/day selector for the chart: rd_hour sets selType 0 and plots airInfoList24, rd_day sets
     * 1 and plots airInfoListWeek.
     */
    @ViewInject(R.id.rd_main)
    private RadioGroup radSel;
    /**
     * Site grid; its adapter is replaced whole whenever the list, pollutant or sort flag changes,
     * and a tap on an item opens the site detail screen.
     */
    @ViewInject(R.id.grid_his)
    private MyGridView gridViewCation;


    /**
     * Pollutant names as plain text; initData looks for them in server strings and swaps in the
     * HTML forms below.
     */
    private final String O3 = "O3";
    private final String PM25 = "PM2.5";
    private final String PM10 = "PM10";
    private final String SO2 = "SO2";
    private final String NO2 = "NO2";
    /**
     * HTML forms of the same names, used wherever a name is shown through Html.fromHtml, including
     * the items of both popup menus.
     */
    private final String pm10 = "PM&#x2081&#x2080";
    private final String pm25 = "PM&#x2082.&#x2085";
    private final String o3 = "O&#x2083";
    private final String so2 = "SO&#x2082";
    private final String no2 = "NO&#x2082";
    /**
     * Character that getWeatherInfo strips from cityName before its request goes out.
     */
    private final String C = "市";
    /**
     * Starting Intent, saved by init; only its cityName extra is read.
     */
    private Intent intent;
    /**
     * This activity, kept for adapters, intents, dialogs and chart building; set at the start of
     * init.
     */
    private Activity context;
    /**
     * Chart time range: 0 plots airInfoList24 with HH:mm labels, 1 plots airInfoListWeek with
     * MM-dd labels. It starts at 0 and is also handed to the chart dataset builder.
     */
    private int selType;
    /**
     * Chart pollutant: 0 AQI, 1 PM2.5, 2 PM10, 3 O3, 4 NO2, 5 SO2, 6 CO. Only the showMenuPop
     * handlers set it; the default 0 matches the AQI label initView writes into txtSelName.
     */
    private int selCode;
    /**
     * Holds the one chart view; every redraw removes all children before adding the new chart.
     */
    @ViewInject(R.id.ll_chat_view)
    private LinearLayout layoutChatView;
    /**
     * Shows the chart's current pollutant name; written by initView and by each showMenuPop
     * handler.
     */
    @ViewInject(R.id.txt_sel_name)
    private TextView txtSelName;
    /**
     * X labels and Y values of the chart most recently built. Every redraw allocates fresh arrays
     * sized to the chosen list, and bulidMonthChart then raises negative entries of tabY to 0 in
     * place.
     */
    private String[] tabX;
    private double[] tabY;
    /**
     * Chart view produced inside bulidMonthChart's Runnable and read back by that method as its
     * return value.
     */
    private View _lineChartDown;

    /**
     * Six gauge panels, one per AQI level; initData shows the one matching the level and hides the
     * rest, with level 7 reusing rl6.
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
     * Value text inside each gauge panel; only the text of the panel being shown is updated.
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
     * Four health note views: levels 1 and 2 show jk_one, 3 shows jk_two, 4 shows jk_three, 5 to 7
     * show jk_four, and any other level hides all four.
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
     * Latest GetCityAQIBase result. It stays null until a successful reply, so initData does
     * nothing before then.
     */
    private AirInfo airInfo;
    /**
     * Sort arrow: the up image when asc is false, the down image when it is true.
     */
    @ViewInject(R.id.img_sel)
    private ImageView imgSel;
    /**
     * Current grid adapter; each change builds a new one from the selected list, type and asc
     * instead of updating the old one.
     */
    private JC_ListAdapter jcdAdapter;
    /**
     * Sort flag handed to every JC_ListAdapter; a tap on rl_sel_px flips it and rebuilds the
     * adapter.
     */
    private boolean asc = true;

    /**
     * Level badge for the current AQI; initData sets its text, text color and background per
     * level.
     */
    @ViewInject(R.id.txt_aqi_jb)
    private TextView txtAQI_JB_Now;
    /**
     * Current AQI number, shown as received from airInfo.AQI.
     */
    @ViewInject(R.id.txt_aqi)
    private TextView txtAQI_Now;

    /**
     * Menu that picks the grid's pollutant (type); built on the first tap of rl_sel_code and
     * reused afterwards.
     */
    private PopupWindow popupWindowMenuDown;

    /**
     * Menu that picks the chart's pollutant (selCode); built on the first tap of rl_sel_values and
     * reused afterwards. Both menus inflate the same code_sel_view layout.
     */
    private PopupWindow popupWindowMenuUp;
    /**
     * Shows the name of the grid's pollutant picked in popupWindowMenuDown.
     */
    @ViewInject(R.id.txt_sel_code_name)
    private TextView txtNamePK;
    /**
     * Station list switch: rd_gk sets kz_type 0 for siteInfosGK, rd_sk sets 1 for siteInfosSK.
     */
    @ViewInject(R.id.rd_skgk)
    private RadioGroup radioGroupPK;

    /**
     * Which site list the grid shows: 0 siteInfosGK, 1 siteInfosSK. It defaults to 0, so the GK
     * list is shown first.
     */
    private int kz_type;

    /**
     * Chart helper from HistoryDateSimpleChartUtils.getIntence that builds the dataset and
     * renderer; bulidMonthChart builds nothing when it is null.
     */
    private HistoryDateSimpleChartUtils chartUtil;
    /**
     * Grid pollutant code, 0 AQI through 6 CO in the same order as selCode; handed to each
     * JC_ListAdapter.
     */
    private int type;

    /**
     * City from the Intent extra "cityName". It is sent as "City" in all three requests and to
     * LocationShootingActivity. getWeatherInfo rewrites it without 市, so later uses see the
     * shortened form.
     */
    private String cityName;

    /**
     * Site lists from the SKSiteAQI and GKSiteAQI JSON fields. They start empty, so switching or
     * sorting before data arrives builds an adapter over an empty list. initData swaps a null
     * parse result for a new empty list.
     */
    private List<SiteInfo> siteInfosSK = new ArrayList<>();
    private List<SiteInfo> siteInfosGK = new ArrayList<>();

    /**
     * Forecast primary pollutants, today's and tomorrow's joined by ～.
     */
    @ViewInject(R.id.txt_yb_zywrw)
    private TextView txtYB_ZYWRW;

    /**
     * Forecast day labels in MM/dd, set first from the device calendar in initView and then from
     * the forecast ResultDate values when those are present.
     */
    @ViewInject(R.id.txt_t_d)
    private TextView txtToday;
    @ViewInject(R.id.txt_m_d)
    private TextView txtTomorrow;

    /**
     * AQI range (AQIMin～AQIMax) and level name for today's forecast; the txtTomorrow fields below
     * hold tomorrow's.
     */
    @ViewInject(R.id.txt_t_hw_aqi)
    private TextView txtTodayAQI;
    @ViewInject(R.id.txt_t_mc)
    private TextView txtTodayMC;
    @ViewInject(R.id.txt_m_hw_aqi)
    private TextView txtTomorrowAQI;
    @ViewInject(R.id.txt_m_mc)
    private TextView txtTomorrowMC;

    /**
     * Outer block of the history section; initView sets its height equal to the screen width.
     */
    @ViewInject(R.id.ll_his_main)
    private LinearLayout layoutHisMain;
    /**
     * Two advice texts set per level from the str_advice_w_* and str_advice_a_* strings; the
     * default case empties both.
     */
    @ViewInject(R.id.jk_value_one)
    private TextView txtJIANYI_ONE;
    @ViewInject(R.id.jk_value_two)
    private TextView txtJIANYI_TWO;

    /**
     * Image of the ll_shijing entry, animated by animationImg.
     */
    @ViewInject(R.id.img_shijing)
    private ImageView imgSJ;

    /**
     * Animator set loaded from R.animator.tutorail_bottom in init and started on imgSJ in
     * initView.
     */
    private AnimatorSet animationImg;
    /** The weather icon's swing; each weather reply cancels the one before. */
    private ObjectAnimator objAnim;
    /**
     * Forecast rows parsed from airInfo.AQIYB; the first is taken as today and the second as
     * tomorrow.
     */
    private List<AQIYB> aqiybList;

    /**
     * Screen size from ToolsUtils.getScreenSize; this class reads only index 0, the width, as the
     * comment in initView notes.
     */
    private int[] scross;

    /**
     * Hourly and daily history rows from GetCityAQIList. They start empty, so the chart handlers
     * can run before the reply. A reply replaces a list only when its key is present.
     */
    private List<AirInfo> airInfoList24 = new ArrayList<>();
    private List<AirInfo> airInfoListWeek = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init has to run first: it sets context, cityName, scross, chartUtil and animationImg,
        // and initView reads cityName, scross and animationImg.
        init();
        initView();
        // getWeatherInfo goes before getData and getCityAQIList because it strips 市 from cityName,
        // so those two requests send the shortened name as well; txtTitle and txtCity, set in
        // initView, keep the full one.
        getWeatherInfo();
        // airInfo is still null here, so this call leaves the views as initView set them; the
        // GetCityAQIBase reply calls initData again once it has data.
        initData();
        // When online, each of these calls dismisses the showing dialog and puts a new one in
        // mLoadingView, so the dialog left after onCreate is the one getCityAQIList created.
        getData();
        getCityAQIList();
    }

    @Override
    protected int getLayoutId() {
        // Supplies R.layout.city_air, the layout whose ids the @ViewInject fields name.
        return R.layout.city_air;
    }

    @Override
    protected void init() {
        super.init();
        // context is set before anything else because the calls that follow, and every later
        // handler, pass it.
        context = this;
        intent = getIntent();
        // cityName comes straight from the extra; getWeatherInfo calls contains on it, which
        // throws if the extra was absent.
        cityName = intent.getStringExtra("cityName");
        scross = ToolsUtils.getScreenSize(context);// 获取屏幕大小 长宽

        // The chart helper is obtained once here and kept for every redraw.
        chartUtil = HistoryDateSimpleChartUtils.getIntence();
        // The AnimatorSet is only loaded here; initView gives it its target and starts it.
        animationImg = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.tutorail_bottom);//得到AnimatorSet
    }


    @Override
    protected void initView() {
        super.initView();
        // imgSJ becomes the animation target before start; onDestroy cancels the set.
        animationImg.setTarget(imgSJ);
        animationImg.start();
        // The title uses cityName as passed in, before getWeatherInfo shortens it.
        txtTitle.setText(cityName + "空气质量");
        // All six gauge panels start hidden; initData shows one once a level is known.
        rl1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);
        rl5.setVisibility(View.GONE);
        rl6.setVisibility(View.GONE);
        // MM/dd is formatted with the device's default locale and time zone.
        SimpleDateFormat sf = new SimpleDateFormat("MM/dd");
        // Calendar 获取今天号数及第二天号数 用来填充txtToday txtTomorrow
        Calendar c = Calendar.getInstance();
        // The device date is a placeholder; initData replaces it with the forecast date when at
        // least two forecast rows arrive.
        txtToday.setText(sf.format(c.getTime()));
        // Calendar.add rolls over month and year ends, so the 31st of a 31-day month is followed
        // by 01 of the next month.
        c.add(Calendar.DAY_OF_MONTH, 1);
        txtTomorrow.setText(sf.format(c.getTime()));
        // scross[0] 为屏幕宽
        int h = scross[0] / 4;// 将屏幕宽分为四份

        layoutHisMain.getLayoutParams().height = scross[0];// 将布局高度设置成屏幕宽度的高度
        // The weather texts stay blank until the GetWeather reply fills them.
        txtTianqi.setText("");
        txtFeng.setText("");

        // Both rows take the quarter-width height h: a screen 1080 pixels wide gives 270 pixels
        // each.
        layoutZYWRW_One.getLayoutParams().height = h;
        layoutZYWRW_Two.getLayoutParams().height = h;

        // &#x00B3 转换为上标
        String dw = "μg/m&#x00B3";
        String co_dw = "mg/m&#x00B3";
        // Five units share the μg string and CO alone uses the mg string; all go through
        // Html.fromHtml for the superscript.
        txtPM25_DW.setText(Html.fromHtml(dw));
        txtCO_DW.setText(Html.fromHtml(co_dw));
        txtNO2_DW.setText(Html.fromHtml(dw));
        txtSO2_DW.setText(Html.fromHtml(dw));
        txtO3_DW.setText(Html.fromHtml(dw));
        txtPM10_DW.setText(Html.fromHtml(dw));

        // 设置文本 主要为显示下标
        txtPM10_LAB.setText(Html.fromHtml(pm10));
        txtPM25_LAB.setText(Html.fromHtml(pm25));
        txtO3.setText(Html.fromHtml(o3));
        txtSO2.setText(Html.fromHtml(so2));
        txtNO2.setText(Html.fromHtml(no2));

        // The city label, like the title, shows the name before 市 is stripped.
        txtCity.setText(cityName);

        // The initial chart label matches selCode's default of 0, AQI.
        txtSelName.setText("AQI");

        // Switching range rebuilds the chart from the list the new selType names, using the
        // current selCode; the lists hold whatever the last GetCityAQIList reply left, and are
        // empty before it.
        radSel.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd_hour:
                        // Hourly range: plot airInfoList24.
                        CityAirActivity.this.selType = 0;
                        int size24 = airInfoList24.size();
                        tabX = new String[size24];
                        tabY = new double[size24];
                        double value24 = 0;
                        for (int i = 0; i < size24; i++) {
                            AirInfo row = airInfoList24.get(i);

                            // Hourly labels keep characters 11 to 15 of TimePoint: a 19-character
                            // value laid out as yyyy-MM-dd HH:mm:ss gives HH:mm. A value of 16
                            // characters or fewer is kept whole.
                            String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                            if (x.length() > 16) {
                                x = x.substring(11, 16);
                            }

                            tabX[i] = x;

                            // selCode picks the column: 0 AQI, 1 PM25, 2 PM10, 3 O3, 4 NO2, 5 SO2,
                            // 6 CO; any other code leaves the entry at 0.0.
                            switch (selCode) {
                                case 0:
                                    tabY[i] = StringUtils.removeNullToDouble(row.AQI);
                                    break;
                                case 1:
                                    tabY[i] = StringUtils.removeNullToDouble(row.PM25);
                                    break;
                                case 2:
                                    tabY[i] = StringUtils.removeNullToDouble(row.PM10);
                                    break;
                                case 3:
                                    tabY[i] = StringUtils.removeNullToDouble(row.O3);
                                    break;
                                case 4:
                                    tabY[i] = StringUtils.removeNullToDouble(row.NO2);
                                    break;
                                case 5:
                                    tabY[i] = StringUtils.removeNullToDouble(row.SO2);
                                    break;
                                case 6:
                                    tabY[i] = StringUtils.removeNullToDouble(row.CO);
                                    break;
                            }
                            // The running maximum, starting at 0, becomes the chart's top value:
                            // values 12, 40 and 25 give 40. With no rows, or no positive values,
                            // it stays 0.
                            if (tabY[i] > value24) {
                                value24 = tabY[i];
                            }
                        }

                        // The old chart is removed before the new one is added, so the container
                        // holds one chart at a time.
                        layoutChatView.removeAllViews();
                        layoutChatView.addView(bulidMonthChart(tabY, tabX, value24, "实时数据"));
                        break;
                    case R.id.rd_day:
                        // Daily range: plot airInfoListWeek.
                        CityAirActivity.this.selType = 1;
                        int sizeWeek = airInfoListWeek.size();
                        tabX = new String[sizeWeek];
                        tabY = new double[sizeWeek];
                        double valueWeek = 0;
                        for (int i = 0; i < sizeWeek; i++) {
                            AirInfo row = airInfoListWeek.get(i);

                            // Daily labels keep characters 5 to 9: a value starting yyyy-MM-dd
                            // gives MM-dd. Values of 9 characters or fewer are kept whole, and one
                            // exactly 10 long is cut as well.
                            String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                            if (x.length() > 9) {
                                x = x.substring(5, 10);
                            }
                            tabX[i] = x;
                            // Same column mapping as the hourly branch, so a pollutant picked
                            // earlier carries over when the range changes.
                            switch (selCode) {
                                case 0:
                                    tabY[i] = StringUtils.removeNullToDouble(row.AQI);
                                    break;
                                case 1:
                                    tabY[i] = StringUtils.removeNullToDouble(row.PM25);
                                    break;
                                case 2:
                                    tabY[i] = StringUtils.removeNullToDouble(row.PM10);
                                    break;
                                case 3:
                                    tabY[i] = StringUtils.removeNullToDouble(row.O3);
                                    break;
                                case 4:
                                    tabY[i] = StringUtils.removeNullToDouble(row.NO2);
                                    break;
                                case 5:
                                    tabY[i] = StringUtils.removeNullToDouble(row.SO2);
                                    break;
                                case 6:
                                    tabY[i] = StringUtils.removeNullToDouble(row.CO);
                                    break;
                            }
                            // The maximum is taken over the daily list alone, so hourly peaks do
                            // not affect this chart's scale.
                            if (tabY[i] > valueWeek) {
                                valueWeek = tabY[i];
                            }
                        }
                        layoutChatView.removeAllViews();
                        layoutChatView.addView(bulidMonthChart(tabY, tabX, valueWeek, "天数据"));
                        break;
                }
            }
        });

        // Switching station list rebuilds the grid adapter from that list with the current type
        // and asc.
        radioGroupPK.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd_gk:
                        // 0 selects the GK list; initData, the sort toggle and the pollutant menu
                        // read kz_type the same way.
                        kz_type = 0;
                        jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                        break;
                    case R.id.rd_sk:
                        // 1 selects the SK list.
                        kz_type = 1;
                        jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                        break;
                }
            }
        });

        // A tap opens the detail screen for the tapped site.
        gridViewCation.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whichever adapter is current, so the tap follows the list
                // and order on screen.
                SiteInfo siteInfo = (SiteInfo) parent.getAdapter().getItem(position);
                // A null item opens nothing.
                if (null != siteInfo) {
                    // 进入监测点详细界面
                    Intent intent = new Intent(context, J_C_D_DetailsInfoActivity.class);
                    // Each extra passes through removeAnyTypeStr before it is sent to
                    // J_C_D_DetailsInfoActivity.
                    intent.putExtra("LX", StringUtils.removeAnyTypeStr(siteInfo.LX));
                    intent.putExtra("StationCode", StringUtils.removeAnyTypeStr(siteInfo.StationCode));
                    intent.putExtra("PositionName", StringUtils.removeAnyTypeStr(siteInfo.PositionName));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // Nothing is drawn until a GetCityAQIBase reply has set airInfo; the startup call from
        // onCreate stops here.
        if (airInfo != null) {

            // Example: a PrimaryPollutant of PM10 leaves the pm10 constant's text after the
            // prefix, and Html.fromHtml then renders it like the labels.
            String zywru = "首要污染物：" + StringUtils.removeAnyTypeStr(airInfo.PrimaryPollutant);

            // Each name is replaced only if present. The five checks run in a fixed order, O3,
            // PM2.5, PM10, SO2 then NO2, each on the result of the one before.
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

            // The six value texts show the strings as received, not parsed numbers.
            txtPM25.setText(StringUtils.removeAnyTypeStr(airInfo.PM25));
            txtPM10.setText(StringUtils.removeAnyTypeStr(airInfo.PM10));
            txto3.setText(StringUtils.removeAnyTypeStr(airInfo.O3));
            txtSo2.setText(StringUtils.removeAnyTypeStr(airInfo.SO2));
            txtNo2.setText(StringUtils.removeAnyTypeStr(airInfo.NO2));
            txtco.setText(StringUtils.removeAnyTypeStr(airInfo.CO));

            // The big AQI number is the raw text; the level below comes from the same text turned
            // into an int.
            txtAQI_Now.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
            // 显示 空气指数级别 健康建议
            int jb = ToolsUtils.getJBby(StringUtils.removeNullToInt(StringUtils.removeAnyTypeStr(airInfo.AQI)), 0, 0);

            // Each level case sets the badge's background, text and color. It also shows one gauge
            // panel with the AQI in it, shows one health note and sets both advice strings. Any
            // level not listed falls to default.
            switch (jb) {
                case 1:
                    // Level 1: rl1 and jk_one, with blue badge text #60abec on txt_bg_one.
                    txtAQI_JB_Now.setBackgroundResource(R.drawable.txt_bg_one);
                    txtAQI_JB_Now.setText(R.string.str_wr_one);
                    txtAQI_JB_Now.setTextColor(Color.parseColor("#60abec"));
                    rl1.setVisibility(View.VISIBLE);
                    rl2.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.GONE);
                    txtV1.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
                    jk_one.setVisibility(View.VISIBLE);
                    jk_two.setVisibility(View.GONE);
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_one);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_one);
                    break;
                case 2:
                    // Level 2: rl2 and jk_one again, with the same blue text as level 1.
                    txtAQI_JB_Now.setTextColor(Color.parseColor("#60abec"));
                    txtAQI_JB_Now.setBackgroundResource(R.drawable.txt_bg_two);
                    txtAQI_JB_Now.setText(R.string.str_wr_two);
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.VISIBLE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.GONE);
                    txtV2.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
                    jk_one.setVisibility(View.VISIBLE);
                    jk_two.setVisibility(View.GONE);
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_two);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_two);
                    break;
                case 3:
                    // Level 3: white badge text from here on; rl3 with jk_two.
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
                    jk_one.setVisibility(View.GONE);
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.GONE);
                    jk_two.setVisibility(View.VISIBLE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_three);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_three);
                    break;
                case 4:
                    // Level 4: rl4 with jk_three.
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
                    jk_one.setVisibility(View.GONE);
                    jk_three.setVisibility(View.VISIBLE);
                    jk_two.setVisibility(View.GONE);
                    jk_four.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_four);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_four);
                    break;
                case 5:
                    // Level 5: rl5 with jk_four.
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
                    jk_one.setVisibility(View.GONE);
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.VISIBLE);
                    jk_two.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_five);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_five);
                    break;
                case 6:
                    // Level 6: rl6 with jk_four.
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
                    jk_one.setVisibility(View.GONE);
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.VISIBLE);
                    jk_two.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_six);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_six);
                    break;
                case 7:
                    // Level 7 has its own badge background and name but reuses level 6's panel
                    // rl6, value text txtV6, note jk_four and level-six advice strings.
                    txtAQI_JB_Now.setTextColor(Color.parseColor("#ffffff"));
                    txtAQI_JB_Now.setBackgroundResource(R.drawable.txt_bg_seven);
                    txtAQI_JB_Now.setText(R.string.str_wr_seven);
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.VISIBLE);
                    txtV6.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
                    jk_one.setVisibility(View.GONE);
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.VISIBLE);
                    jk_two.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_six);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_six);
                    break;
                // An unknown level hides all six gauge panels and the jk_* notes, and clears the
                // advice texts.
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

            // Forecast rows come from the AQIYB field, itself a JSON array string inside the
            // result.
            aqiybList = JSONArray.parseArray(StringUtils.removeAnyTypeStr(airInfo.AQIYB), AQIYB.class);
            // Two rows are needed, today then tomorrow; with fewer, the forecast texts keep what
            // they had, such as the device dates from initView.
            if (null != aqiybList && aqiybList.size() >= 2) {
                AQIYB todayYB = aqiybList.get(0);
                AQIYB tomrrowYB = aqiybList.get(1);

                // An empty ResultDate leaves the date text as it was.
                String ed = StringUtils.removeAnyTypeStr(todayYB.ResultDate);
                if (!"".equals(ed)) {
                    // The number is the text between the first '(' and the last '+': for
                    // "/Date(123+0800)/" that is 123, passed to DateTimeUtil.getCurrentDate with
                    // MM/dd. Text with no '+' after the '(' makes substring or parseLong throw.
                    long jt = Long.parseLong(ed.substring(ed.indexOf("(") + 1, ed.lastIndexOf("+")));
                    txtToday.setText(DateTimeUtil.getCurrentDate(jt, "MM/dd"));
                }

                String mt = StringUtils.removeAnyTypeStr(tomrrowYB.ResultDate);
                if (!"".equals(mt)) {
                    // Tomorrow's date is cut and formatted the same way as today's.
                    long jt = Long.parseLong(mt.substring(mt.indexOf("(") + 1, mt.lastIndexOf("+")));
                    txtTomorrow.setText(DateTimeUtil.getCurrentDate(jt, "MM/dd"));
                }

                // Either Pollute value may be empty; the joined text below is still built and
                // shown.
                String td_zywry = StringUtils.removeAnyTypeStr(todayYB.Pollute);
                String mt_zywry = StringUtils.removeAnyTypeStr(tomrrowYB.Pollute);

                // Example: today PM2.5 and tomorrow O3 give PM2.5～O3, after which the replacements
                // below turn both into their HTML forms.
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

                // The ranges are plain text: AQIMin 50 and AQIMax 80 show as 50～80.
                txtTodayAQI.setText(StringUtils.removeAnyTypeStr(todayYB.AQIMin) + "～"
                        + StringUtils.removeAnyTypeStr(todayYB.AQIMax));
                txtTomorrowAQI.setText(StringUtils.removeAnyTypeStr(tomrrowYB.AQIMin) + "～"
                        + StringUtils.removeAnyTypeStr(tomrrowYB.AQIMax));

                // The level names are shown as the server sends them.
                txtTodayMC.setText(StringUtils.removeAnyTypeStr(todayYB.PolluteLevel));
                txtTomorrowMC.setText(StringUtils.removeAnyTypeStr(tomrrowYB.PolluteLevel));
            }

            // Both site lists are parsed again on every initData call, replacing whatever was
            // shown before.
            siteInfosSK = JSONArray.parseArray(airInfo.SKSiteAQI, SiteInfo.class);
            siteInfosGK = JSONArray.parseArray(airInfo.GKSiteAQI, SiteInfo.class);

            // A null parse result is replaced by an empty list, so the adapters here and in the
            // handlers get a list even when a field is missing.
            if (siteInfosSK == null) {
                siteInfosSK = new ArrayList<>();
            }

            if (siteInfosGK == null) {
                siteInfosGK = new ArrayList<>();
            }
            // The grid is rebuilt for the list kz_type currently selects, with the current type
            // and asc, so a refresh keeps the user's choices.
            if (kz_type == 0) {
                jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                gridViewCation.setAdapter(jcdAdapter);
            } else {
                jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                gridViewCation.setAdapter(jcdAdapter);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The endless bounce and swing stop with the screen.
        animationImg.cancel();
        // objAnim exists only after a weather reply with a loadable icon, hence the null check.
        if (objAnim != null) {
            objAnim.cancel();
        }
        super.onDestroy();
    }

    /**
     * xUtils binds this private method to clicks on each listed id; the switch dispatches on the
     * clicked view's id.
     */
    @Event(value = {R.id.ll_shijing, R.id.rl_sel_px, R.id.rl_sel_code, R.id.rl_sel_values, R.id.img_btn_right,
            R.id.img_btn_left})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shijing:
                // Opens LocationShootingActivity for this city; once getWeatherInfo has run,
                // cityName is the shortened form.
                Intent intent = new Intent(context, LocationShootingActivity.class);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
                break;
            case R.id.rl_sel_px:
                // asc and the arrow image flip together: true shows down, false shows up.
                if (asc) {
                    asc = false;
                    imgSel.setImageResource(R.drawable.up);
                } else {
                    asc = true;
                    imgSel.setImageResource(R.drawable.down);
                }
                // The adapter is rebuilt for the current list so that the new flag takes effect.
                if (kz_type == 0) {
                    jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                    gridViewCation.setAdapter(jcdAdapter);
                } else {
                    jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                    gridViewCation.setAdapter(jcdAdapter);
                }
                break;
            case R.id.rl_sel_code:
                // rl_sel_code opens the grid's pollutant menu.
                showMenuPopDown(v);
                break;
            case R.id.rl_sel_values:
                // rl_sel_values opens the chart's pollutant menu.
                showMenuPop(v);
                break;
            case R.id.img_btn_right:
                // Refresh repeats the startup requests in the same order. The chart and grid keep
                // their selections, because selType, selCode, kz_type, type and asc are left as
                // they are.
                getWeatherInfo();
                getData();
                getCityAQIList();
                break;
            case R.id.img_btn_left:
                // The left title button closes this screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getData() {
        super.getData();
        // Without a connection no request is sent and a network notice shows instead.
        if (ToolsUtils.isConnectInternet(context)) {
            // A dialog still showing from another request is dismissed before a new one takes its
            // place in mLoadingView.
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();

            // The parameters come from MyRequestParams.getRequestParamsIntence; only the Content
            // body parameter is added here.
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            // Action GetCityAQIBase with City asks for the current readings, forecast and site
            // lists.
            map.put("Action", "GetCityAQIBase");
            map.put("City", cityName);
            // The body key is "Content"; the JSON map rides in it as a single string.
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            // The reply is handled in the CommonCallback: onSuccess for a response, onError for a
            // failure, and onFinished after either.
            x.http().post(requestParams, new CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取城市空气信息返回", json);
                    // Status picks the branch: Success, Fail with the server's BZ message shown,
                    // or anything else as a data error.
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // Result is a JSON string parsed into AirInfo; only a non-null result
                        // triggers a redraw through initData.
                        airInfo = JSONObject.parseObject(jsonObject.getString("Result"), AirInfo.class);
                        if (airInfo != null) {
                            initData();
                        }

                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // 服务器返回错误
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        // 返回数据异常
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data),
                                SVProgressHUDMaskType.None);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A request error prints the stack trace and shows the data error notice.
                    ex.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data),
                            SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Dismisses whichever dialog mLoadingView holds when this request finishes,
                    // which can be one created by a later request.
                    mLoadingView.dismiss();
                }
            });
        } else {
            // 提示网络不能用
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network),
                    SVProgressHUDMaskType.None);
        }
    }

    /**
     * Fetches the 24-hour and weekly history and draws the chart for the current selType and
     * selCode; dialog, status and error handling follow getData.
     */
    private void getCityAQIList() {
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();

            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            // Action GetCityAQIList with City asks for the history rows.
            map.put("Action", "GetCityAQIList");
            map.put("City", cityName);
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取空气历史数据返回", json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {


                        // A missing key leaves the previous list in place; a present key replaces
                        // it with the parsed array.
                        if (jsonObject.containsKey("Result24H")) {
                            airInfoList24 = JSONArray.parseArray(jsonObject.getString("Result24H"), AirInfo.class);
                        }
                        if (jsonObject.containsKey("ResultWeek")) {
                            airInfoListWeek = JSONArray.parseArray(jsonObject.getString("ResultWeek"), AirInfo.class);
                        }
                        // A null parse result becomes an empty list, so the loops below run zero
                        // times and draw an empty chart with top value 0.
                        if (airInfoList24 == null) {
                            airInfoList24 = new ArrayList<>();
                        }
                        if (airInfoListWeek == null) {
                            airInfoListWeek = new ArrayList<>();
                        }

                        // Only the list that selType names is drawn; the other is stored for when
                        // the range is switched.
                        if (selType == 0) {
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];

                            double value24 = 0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo row = airInfoList24.get(i);

                                // Same label cut as in the range handler: HH:mm from a
                                // 19-character timestamp.
                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }

                                tabX[i] = x;

                                // selCode picks the column as in the range handler, so the redraw
                                // keeps the pollutant the user chose.
                                switch (selCode) {
                                    case 0:
                                        tabY[i] = StringUtils.removeNullToDouble(row.AQI);
                                        break;
                                    case 1:
                                        tabY[i] = StringUtils.removeNullToDouble(row.PM25);
                                        break;
                                    case 2:
                                        tabY[i] = StringUtils.removeNullToDouble(row.PM10);
                                        break;
                                    case 3:
                                        tabY[i] = StringUtils.removeNullToDouble(row.O3);
                                        break;
                                    case 4:
                                        tabY[i] = StringUtils.removeNullToDouble(row.NO2);
                                        break;
                                    case 5:
                                        tabY[i] = StringUtils.removeNullToDouble(row.SO2);
                                        break;
                                    case 6:
                                        tabY[i] = StringUtils.removeNullToDouble(row.CO);
                                        break;
                                }
                                // The running maximum from 0 sets the top of the chart.
                                if (tabY[i] > value24) {
                                    value24 = tabY[i];
                                }
                            }

                            // The old chart is removed before the new one is added.
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, value24, "实时数据"));
                        } else {
                            // Daily branch, for any selType other than 0.
                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double valueWeek = 0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo row = airInfoListWeek.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                // Same MM-dd cut as in the range handler.
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                switch (selCode) {
                                    case 0:
                                        tabY[i] = StringUtils.removeNullToDouble(row.AQI);
                                        break;
                                    case 1:
                                        tabY[i] = StringUtils.removeNullToDouble(row.PM25);
                                        break;
                                    case 2:
                                        tabY[i] = StringUtils.removeNullToDouble(row.PM10);
                                        break;
                                    case 3:
                                        tabY[i] = StringUtils.removeNullToDouble(row.O3);
                                        break;
                                    case 4:
                                        tabY[i] = StringUtils.removeNullToDouble(row.NO2);
                                        break;
                                    case 5:
                                        tabY[i] = StringUtils.removeNullToDouble(row.SO2);
                                        break;
                                    case 6:
                                        tabY[i] = StringUtils.removeNullToDouble(row.CO);
                                        break;
                                }
                                // As in the hourly branch, the largest value becomes the chart's
                                // top.
                                if (tabY[i] > valueWeek) {
                                    valueWeek = tabY[i];
                                }
                            }
                            // The old chart is replaced with the daily one.
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, valueWeek, "天数据"));
                        }

                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // 服务器返回错误
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        // 返回数据异常
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data),
                                SVProgressHUDMaskType.None);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A request error prints the stack trace and shows the data error notice.
                    ex.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data),
                            SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Dismisses the dialog mLoadingView holds at this moment, as in getData.
                    mLoadingView.dismiss();
                }
            });
        } else {
            // 提示网络不能用
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network),
                    SVProgressHUDMaskType.None);
        }
    }

    /**
     * Fetches the current weather for the city, fills the weather texts and shows and swings the
     * icon. It also shortens cityName, which the other two requests then use.
     */
    private void getWeatherInfo() {
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();

            // replaceAll removes every 市 in the name: a name ending in 市 loses that character, and
            // one without it is sent as it is.
            if (cityName.contains(C)) {
                cityName = cityName.replaceAll(C, "");

            }

            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            // The GetWeather call carries City and a DateStr parameter.
            map.put("Action", "GetWeather");
            map.put("City", cityName);
            map.put("DateStr", "");
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取天气信息返回", json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {

                        // Only the first element of Result is read, converted to WeatherInfo
                        // through its JSON text.
                        JSONArray jsonarray = jsonObject.getJSONArray("Result");
                        JSONObject object = jsonarray.getJSONObject(0);
                        WeatherInfo weatherInfo = JSONObject.parseObject(object.toJSONString(),
                                WeatherInfo.class);
                        if (null != weatherInfo) {
                            // Weather, a space, the temperature and ℃; below, wind direction, a
                            // space, the power and 级.
                            txtTianqi.setText(StringUtils.removeAnyTypeStr(weatherInfo.Weather) + " "
                                    + StringUtils.removeAnyTypeStr(weatherInfo.Temperature) + "℃");
                            txtFeng.setText(StringUtils.removeAnyTypeStr(weatherInfo.WindDirection) + " "
                                    + StringUtils.removeAnyTypeStr(weatherInfo.WindPower) + "级");

                            // WeatherCode names the asset: a code of abc loads abc.png from
                            // assets.
                            String fileName = StringUtils.removeAnyTypeStr(weatherInfo.WeatherCode);

                            // An empty code leaves the icon and any running swing unchanged.
                            if (!"".equals(fileName)) {
                                Bitmap bit = FileUtils.getImageFromAssetsFile(context, fileName + ".png");
                                if (bit == null) {
                                    // When the asset cannot be loaded, the method returns before
                                    // setting the icon, so the previous icon and swing stay.
                                    return;
                                }
                                imgWeather.setImageBitmap(bit);

                                // CycleInterpolator(3) maps progress through sin, giving factors
                                // from -1 to 1. The icon rocks between -10 and +10 degrees three
                                // times per 5000 ms, repeating forever. The 500 ms start delay
                                // applies only before the first cycle. The previous reply's swing
                                // is cancelled first, and onDestroy cancels the last one.
                                if (objAnim != null) {
                                    objAnim.cancel();
                                }
                                // The rotation property runs from 0 to 10 degrees; the
                                // CycleInterpolator turns that into the swing the comment above
                                // describes.
                                objAnim = ObjectAnimator.ofFloat(imgWeather, "rotation",
                                        new float[]{0, 10});
                                CycleInterpolator interpolator = new CycleInterpolator(3f);
                                objAnim.setStartDelay(500);
                                objAnim.setDuration(5000);
                                objAnim.setRepeatCount(ValueAnimator.INFINITE);
                                objAnim.setInterpolator(interpolator);

                                // The pivot sits near the top centre: a 100×100 px view pivots at
                                // (47, 5). Before layout, getWidth and getHeight give 0 and the
                                // pivot lands at the top-left corner.
                                imgWeather.setPivotX(imgWeather.getWidth() * (0.47f));
                                imgWeather.setPivotY(imgWeather.getHeight() * (0.05f));

                                objAnim.start();

                            }

                        }

                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // 服务器返回错误
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        // 返回数据异常
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data),
                                SVProgressHUDMaskType.None);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A request error prints the stack trace and shows the data error notice.
                    ex.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data),
                            SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Dismisses the dialog mLoadingView holds at this moment, as in getData.
                    mLoadingView.dismiss();
                }
            });
        } else {
            // 提示网络不能用
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network),
                    SVProgressHUDMaskType.None);
        }
    }

    /**
     * Builds an achartengine stacked bar chart from ys and xs, with mx as the top value and title
     * as the series title, and returns its view. Null arrays return null. The dataset and renderer
     * come from chartUtil, which also receives selType and selCode.
     */
    private View bulidMonthChart(final double[] ys, final String[] xs, final double mx, final String title) {
        View chartView = null;
        if (ys != null && xs != null) {
            // Negative values are raised to 0 in the caller's own array, so tabY holds the clamped
            // values afterwards: {-1, 35} becomes {0, 35}.
            for (int i = 0; i < ys.length; i++) {
                if (ys[i] < 0) {
                    ys[i] = 0;
                }
            }
            // Without chartUtil no chart is built, and the view from the previous build is
            // returned.
            if (null != chartUtil) {
                // When called on the UI thread, as the check and click listeners are,
                // runOnUiThread runs the Runnable at once, so _lineChartDown already holds the new
                // chart when it is read below.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The renderer gets the x labels, top value mx, 0, and then the white,
                        // line_color and vh_linecolor colors.
                        _lineChartDown = ChartFactory.getBarChartView(context,
                                chartUtil.buildBarDataset_new(title, ys, selType, selCode),
                                chartUtil.a_getMonthBarRenderer(xs, mx, 0,
                                        ContextCompat.getColor(context, R.color.white),
                                        ContextCompat.getColor(context, R.color.line_color),
                                        ContextCompat.getColor(context, R.color.vh_linecolor)),
                                BarChart.Type.STACKED);
                    }
                });
            }
            // The view from the Runnable is what the caller adds to layoutChatView.
            chartView = this._lineChartDown;
        }

        return chartView;
    }

    /**
     * Opens or closes the chart's pollutant menu under the tapped view. The window and its seven
     * handlers are created once. Each handler closes the menu, shows the pollutant name, sets
     * selCode and redraws for the current selType.
     */
    private void showMenuPop(View view) {
        if (popupWindowMenuUp == null) {
            View popupViewUp = View.inflate(context, R.layout.code_sel_view, null);
            popupWindowMenuUp = new PopupWindow(popupViewUp, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The transparent background goes with the outside-touch setting at the end of setup.
            popupWindowMenuUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // 初始化显示
            TextView txtSelO3 = (TextView) popupViewUp.findViewById(R.id.txt_o3_sel);
            TextView txtSelNO2 = (TextView) popupViewUp.findViewById(R.id.txt_no2_sel);
            TextView txtSelSO2 = (TextView) popupViewUp.findViewById(R.id.txt_so2_sel);
            TextView txtSelPM10 = (TextView) popupViewUp.findViewById(R.id.txt_pm10_sel);
            TextView txtSelPM25 = (TextView) popupViewUp.findViewById(R.id.txt_pm25_sel);

            txtSelPM10.setText(Html.fromHtml(pm10));
            txtSelPM25.setText(Html.fromHtml(pm25));
            txtSelO3.setText(Html.fromHtml(o3));
            txtSelSO2.setText(Html.fromHtml(so2));
            txtSelNO2.setText(Html.fromHtml(no2));

            // 设置监听
            popupViewUp.findViewById(R.id.txt_aqi_sel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The menu closes first, then the chart is rebuilt.
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText("AQI");
                    selCode = 0;
                    // selType 0 redraws from the hourly list, 1 from the daily list; any other
                    // value leaves the chart as it is.
                    switch (selType) {
                        case 0:
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double value24 = 0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo row = airInfoList24.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }

                                tabX[i] = x;

                                // Only the AQI column is read, the one selCode 0 maps to.
                                tabY[i] = StringUtils.removeNullToDouble(row.AQI);

                                if (tabY[i] > value24) {
                                    value24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, value24, "实时数据"));

                            break;
                        case 1:
                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double valueWeek = 0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo row = airInfoListWeek.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.AQI);
                                if (tabY[i] > valueWeek) {
                                    valueWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, valueWeek, "天数据"));
                            break;
                    }
                }
            });
            // PM2.5 item: selCode 1, read from the PM25 column.
            popupViewUp.findViewById(R.id.txt_pm25_sel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(pm25));
                    selCode = 1;
                    switch (selType) {
                        case 0:
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double value24 = 0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo row = airInfoList24.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }

                                tabX[i] = x;

                                // The hourly PM25 values feed both the bars and the top value.
                                tabY[i] = StringUtils.removeNullToDouble(row.PM25);

                                if (tabY[i] > value24) {
                                    value24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, value24, "实时数据"));
                            break;
                        case 1:
                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double valueWeek = 0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo row = airInfoListWeek.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.PM25);
                                if (tabY[i] > valueWeek) {
                                    valueWeek = tabY[i];
                                }
                            }

                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, valueWeek, "天数据"));
                            break;
                    }
                }
            });
            // PM10 item: selCode 2, read from the PM10 column.
            popupViewUp.findViewById(R.id.txt_pm10_sel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(pm10));
                    selCode = 2;
                    switch (selType) {
                        case 0:
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double value24 = 0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo row = airInfoList24.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }

                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.PM10);

                                if (tabY[i] > value24) {
                                    value24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, value24, "实时数据"));
                            break;
                        case 1:
                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double valueWeek = 0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo row = airInfoListWeek.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.PM10);
                                if (tabY[i] > valueWeek) {
                                    valueWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, valueWeek, "天数据"));
                            break;
                    }
                }
            });

            // O3 item: selCode 3, read from the O3 column.
            popupViewUp.findViewById(R.id.txt_o3_sel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(o3));
                    selCode = 3;

                    switch (selType) {
                        case 0:
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double value24 = 0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo row = airInfoList24.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }

                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.O3);

                                if (tabY[i] > value24) {
                                    value24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, value24, "实时数据"));
                            break;
                        case 1:
                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double valueWeek = 0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo row = airInfoListWeek.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.O3);
                                if (tabY[i] > valueWeek) {
                                    valueWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, valueWeek, "天数据"));
                            break;
                    }

                }
            });

            // NO2 item: selCode 4, read from the NO2 column.
            popupViewUp.findViewById(R.id.txt_no2_sel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(no2));
                    selCode = 4;

                    switch (selType) {
                        case 0:
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double value24 = 0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo row = airInfoList24.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }

                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.NO2);

                                if (tabY[i] > value24) {
                                    value24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, value24, "实时数据"));
                            break;
                        case 1:
                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double valueWeek = 0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo row = airInfoListWeek.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.NO2);
                                if (tabY[i] > valueWeek) {
                                    valueWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, valueWeek, "天数据"));
                            break;
                    }
                }
            });
            // SO2 item: selCode 5, read from the SO2 column.
            popupViewUp.findViewById(R.id.txt_so2_sel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(so2));
                    selCode = 5;

                    switch (selType) {
                        case 0:
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double value24 = 0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo row = airInfoList24.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }

                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.SO2);

                                if (tabY[i] > value24) {
                                    value24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, value24, "实时数据"));
                            break;
                        case 1:
                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double valueWeek = 0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo row = airInfoListWeek.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.SO2);
                                if (tabY[i] > valueWeek) {
                                    valueWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, valueWeek, "天数据"));
                            break;
                    }
                }
            });
            // CO item: selCode 6, with a plain-text label and the CO column.
            popupViewUp.findViewById(R.id.txt_co_sel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText("CO");
                    selCode = 6;

                    switch (selType) {
                        case 0:
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double value24 = 0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo row = airInfoList24.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }

                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.CO);

                                if (tabY[i] > value24) {
                                    value24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, value24, "实时数据"));
                            break;
                        case 1:
                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double valueWeek = 0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo row = airInfoListWeek.get(i);

                                String x = StringUtils.removeAnyTypeStr(row.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;

                                tabY[i] = StringUtils.removeNullToDouble(row.CO);
                                if (tabY[i] > valueWeek) {
                                    valueWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, valueWeek, "天数据"));
                            break;
                    }
                }
            });

            // With focus and outside touch enabled, a tap outside or the back key closes the menu.
            popupWindowMenuUp.setFocusable(true);
            popupWindowMenuUp.setOutsideTouchable(true);
        }
        // A menu that is showing closes; otherwise it drops down below the anchor view.
        if (popupWindowMenuUp.isShowing()) {
            popupWindowMenuUp.dismiss();
        } else {
            popupWindowMenuUp.showAsDropDown(view);
        }
    }

    /**
     * Same menu layout, driving the site grid instead: each item closes the menu, shows its name
     * in txtNamePK, sets type 0 to 6 and rebuilds the adapter for kz_type's list with asc.
     */
    private void showMenuPopDown(View view) {
        if (popupWindowMenuDown == null) {
            View popupViewDown = View.inflate(context, R.layout.code_sel_view, null);
            popupWindowMenuDown = new PopupWindow(popupViewDown, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupWindowMenuDown.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // 初始化显示
            TextView txtSelO3 = (TextView) popupViewDown.findViewById(R.id.txt_o3_sel);
            TextView txtSelNO2 = (TextView) popupViewDown.findViewById(R.id.txt_no2_sel);
            TextView txtSelSO2 = (TextView) popupViewDown.findViewById(R.id.txt_so2_sel);
            TextView txtSelPM10 = (TextView) popupViewDown.findViewById(R.id.txt_pm10_sel);
            TextView txtSelPM25 = (TextView) popupViewDown.findViewById(R.id.txt_pm25_sel);

            txtSelPM10.setText(Html.fromHtml(pm10));
            txtSelPM25.setText(Html.fromHtml(pm25));
            txtSelO3.setText(Html.fromHtml(o3));
            txtSelSO2.setText(Html.fromHtml(so2));
            txtSelNO2.setText(Html.fromHtml(no2));

            // 设置监听
            popupViewDown.findViewById(R.id.txt_aqi_sel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowMenuDown.dismiss();
                    txtNamePK.setText("AQI");
                    type = 0;
                    // kz_type 0 picks the GK list, anything else the SK list.
                    if (kz_type == 0) {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosGK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    } else {
                        jcdAdapter = new JC_ListAdapter(context, siteInfosSK, type, asc);
                        gridViewCation.setAdapter(jcdAdapter);
                    }
                }
            });
            // PM2.5 item: type 1.
            popupViewDown.findViewById(R.id.txt_pm25_sel).setOnClickListener(new OnClickListener() {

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
            // PM10 item: type 2.
            popupViewDown.findViewById(R.id.txt_pm10_sel).setOnClickListener(new OnClickListener() {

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

            // O3 item: type 3.
            popupViewDown.findViewById(R.id.txt_o3_sel).setOnClickListener(new OnClickListener() {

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

            // NO2 item: type 4.
            popupViewDown.findViewById(R.id.txt_no2_sel).setOnClickListener(new OnClickListener() {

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
            // SO2 item: type 5.
            popupViewDown.findViewById(R.id.txt_so2_sel).setOnClickListener(new OnClickListener() {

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
            // CO item: type 6, with a plain-text name.
            popupViewDown.findViewById(R.id.txt_co_sel).setOnClickListener(new OnClickListener() {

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

            // Focus and outside touch let a tap outside or the back key close this menu too.
            popupWindowMenuDown.setFocusable(true);
            popupWindowMenuDown.setOutsideTouchable(true);
        }
        // Tapping the anchor toggles the menu: close if showing, otherwise drop down below it.
        if (popupWindowMenuDown.isShowing()) {
            popupWindowMenuDown.dismiss();
        } else {
            popupWindowMenuDown.showAsDropDown(view);
        }
    }

}

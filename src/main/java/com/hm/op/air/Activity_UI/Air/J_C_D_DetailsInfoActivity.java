/*
 * Shows one monitoring station's current air readings and a bar chart of its recent history.
 * onCreate reads the station type, code and name from the launching Intent and resets the screen
 * to a no-data state. It then sends two POST requests: one fills airInfo and, through initData,
 * the readings, AQI level colours, level bar and advice; the other caches the 24-hour and weekly
 * lists and draws a chart. The radio group sets the time span in selType, and the popup menu sets
 * the pollutant in selCode. Both share these fields and rebuild the chart from the cached lists
 * without a new request, while the refresh button repeats both requests.
 */
package com.hm.op.air.Activity_UI.Air;

import achartengine.ChartFactory;
import achartengine.chart.BarChart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Base.BaseActivity;
import com.hm.op.air.Bean.Air.AirInfo;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Utils.HistoryDateSimpleChartUtils;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 监测点的详情
 */

public class J_C_D_DetailsInfoActivity extends BaseActivity {

    @ViewInject(R.id.txt_zhishu)
    private TextView txtAQI; //空气指数

    /**
     * Shows "-" until initData writes the update prefix followed by TimePoint.
     */
    @ViewInject(R.id.txt_up_time)
    private TextView txtTime; //更新时间

    @ViewInject(R.id.txt_pm25_values)
    private TextView txtPM25; //pm2.5 的值

    /**
     * Gets its text from the pm25 HTML string in initView, not from plain text.
     */
    @ViewInject(R.id.txt_pm25)
    private TextView txtPM25_LAB; //pm2.5 的标签 名称

    @ViewInject(R.id.txt_pm25_dw)
    private TextView txtPM25_DW; //pm2.5 的单位

    /**
     * Label for PM10; initView sets it from the pm10 HTML string so the formula is rendered
     * through Html.fromHtml.
     */
    @ViewInject(R.id.txt_pm10)
    private TextView txtPM10_LAB;

    @ViewInject(R.id.txt_pm10_values)
    private TextView txtPM10; //pm 10  的值

    @ViewInject(R.id.txt_pm10_dw)
    private TextView txtPM10_DW; //pm10 的 单位

    @ViewInject(R.id.txt_co_values)
    private TextView txtco; //co 的值

    @ViewInject(R.id.txt_co_dw)
    private TextView txtCO_DW; //co 的单位

    @ViewInject(R.id.txt_NO2_values)
    private TextView txtNo2; //NO2 的值

    /**
     * Label view for NO2, separate from txtNo2, which holds the value; the two names differ only
     * in letter case.
     */
    @ViewInject(R.id.txt_NO2)
    private TextView txtNO2;

    @ViewInject(R.id.txt_NO2_dw)
    private TextView txtNO2_DW; //NO2 的单位

    @ViewInject(R.id.txt_so2_values)
    private TextView txtSo2; //so2 的值

    /**
     * Label view for SO2, separate from the value view txtSo2.
     */
    @ViewInject(R.id.txt_so2)
    private TextView txtSO2;

    @ViewInject(R.id.txt_so2_dw)
    private TextView txtSO2_DW; //so2 的单位

    @ViewInject(R.id.txt_o3_values)
    private TextView txto3; //O3 的值

    /**
     * Label view for O3, separate from the value view txto3.
     */
    @ViewInject(R.id.txt_o3)
    private TextView txtO3;

    @ViewInject(R.id.txt_o3_dw)
    private TextView txtO3_DW; //O3 的单位

    /**
     * Shows "首要污染物：-" until a reading arrives; initData then fills it with pollutant codes
     * rewritten into HTML formula strings.
     */
    @ViewInject(R.id.txt_sywrw)
    private TextView txtZYWRW; //首要污染物

    /**
     * Receives the level name from string resources; after initData its text colour is white
     * whichever level was chosen.
     */
    @ViewInject(R.id.txt_wuran)
    private TextView txtWRZS; //污染指数

    /**
     * Set to INVISIBLE in initView, so it keeps its space in the layout but draws nothing.
     */
    @ViewInject(R.id.ll_shijing)
    private View viewImg; //包含环境图片 - 已隐藏

    @ViewInject(R.id.ll_his_main)
    private LinearLayout layoutHisMain; //历史主布局

    /**
     * Holds one chart at a time, because every rebuild calls removeAllViews before addView.
     */
    @ViewInject(R.id.ll_chat_view)
    private LinearLayout layoutChatView; //历史图表

    /**
     * Chooses between rd_hour and rd_day; its listener sets selType and redraws from the cached
     * lists.
     */
    @ViewInject(R.id.rd_main)
    private RadioGroup radSel;

    /**
     * rl1 to rl6 are one bar per AQI level; initView hides all six, and initData shows only the
     * one matching the current level.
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
     * txtV1 to txtV6 sit in rl1 to rl6 and receive the AQI text for whichever level bar is shown.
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
     * Four advice views serve six levels: levels 1 and 2 show jk_one, level 3 shows jk_two, level
     * 4 shows jk_three, and levels 5 and 6 show jk_four.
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
     * Pair of advice texts set per level from the str_advice_w_* and str_advice_a_* resources;
     * both are emptied in the unknown-level case.
     */
    @ViewInject(R.id.jk_value_one)
    private TextView txtJIANYI_ONE;
    @ViewInject(R.id.jk_value_two)
    private TextView txtJIANYI_TWO;

    /**
     * Names the pollutant the chart shows; it starts as AQI to match the default selCode of 0.
     */
    @ViewInject(R.id.txt_sel_name)
    private TextView txtSelName;

    private Intent intent;

    /**
     * Decides which identifier both requests send as StationCode: only the value "GK" sends
     * StationCode, and any other value, null included, sends PositionName.
     */
    private String LX; //监测点 类型
    private String StationCode; //监测点类型 编号
    private String PositionName; //监测点类型 名称

    /**
     * Latest current reading; it stays null until a GetSiteAQIBase request succeeds, which is why
     * initData checks it first.
     */
    private AirInfo airInfo;
    /**
     * Starts as an empty list so the chart code can call size() before any response arrives; a
     * successful list request replaces it wholesale.
     */
    private List<AirInfo> airInfoList24 = new ArrayList<>();
    /**
     * Weekly history, kept the same way as the 24-hour list and drawn when selType is 1.
     */
    private List<AirInfo> airInfoListWeek = new ArrayList<>();

    /**
     * The int default gives 0 at start; only the radio listener changes it, and only to 0 or 1.
     */
    private int selType; //选择时间段 | 默认 0：24小时 ，  1: 一周
    /**
     * The int default gives 0 at start; only the popup menu listeners change it, each assigning
     * one fixed value from 0 to 6.
     */
    private int selCode; //选择类型 | 默认 0： AQI , 1: PM2.5 , 2: PM10  ,  3: O3 , 4: NO2 , 5：SO2  , 6: CO

    /**
     * Rebuilt as a new array on every redraw, sized to the list in use, then handed to
     * bulidMonthChart, which sets any negative entries to zero in place.
     */
    private double[] tabY; //坐标 Y 轴数据
    /**
     * Parallel to tabY: the label at index i belongs to bar i.
     */
    private String[] tabX; //坐标 X 轴数据

    /**
     * Obtained once in init; bulidMonthChart builds nothing while this is null.
     */
    private HistoryDateSimpleChartUtils chartUtil; //图表工具
    /**
     * Written inside the Runnable in bulidMonthChart and returned from it, so it holds the chart
     * built last, or null before the first build.
     */
    private View _lineChartDown; //图表工具生成的图表


    /**
     * Created on the first showMenuPop call and reused afterwards, so its item listeners are
     * attached only once.
     */
    private PopupWindow popupWindowMenuUp; //菜单 pop

    private Context context;

    /**
     * The order of calls matters. init reads the Intent extras that initView needs for the title
     * and that both requests need for their parameters. initData runs while airInfo is still null,
     * so it changes nothing until getData's success handler calls it again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        initData();
        getData();
        getCityAQIList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_j__c__d__details_info;
    }

    /**
     * Runs first in onCreate. Any of the three extras may be null if the caller left it out; LX is
     * only compared through "GK".equals, which returns false for null.
     */
    @Override
    protected void init() {
        super.init();
        context = this;
        intent = getIntent();
        // The chart helper comes from a static accessor on HistoryDateSimpleChartUtils and is
        // reused for every chart drawn on this screen.
        chartUtil = HistoryDateSimpleChartUtils.getIntence();
        //获取传过来的值
        LX = intent.getStringExtra("LX");
        StationCode = intent.getStringExtra("StationCode");
        PositionName = intent.getStringExtra("PositionName");
    }

    /**
     * Puts the screen into its no-data state: every level bar is hidden, placeholder dashes are
     * shown, unit and label text is built from HTML strings, and the chart selector reads AQI. It
     * also registers the time-span listener, which reads the cached history lists instead of
     * fetching new data.
     */
    @Override
    protected void initView() {
        super.initView();
        viewImg.setVisibility(View.INVISIBLE);//环境图片不显示
        // The station name from the Intent becomes the title; txtTitle is inherited from
        // BaseActivity.
        txtTitle.setText(StringUtils.removeAnyTypeStr(PositionName));
        rl1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);
        rl5.setVisibility(View.GONE);
        rl6.setVisibility(View.GONE);
        // These placeholders stay until initData receives a reading; a failed request leaves them
        // showing.
        txtTime.setText("-");
        txtZYWRW.setText("首要污染物：-");
        txtAQI.setText("-");

        // Each unit string holds an HTML character reference that Html.fromHtml renders as one
        // character; CO uses the milligram form and the other five pollutants use the microgram
        // form.
        String dw = "μg/m&#x00B3";
        String co_dw = "mg/m&#x00B3";
        txtPM25_DW.setText(Html.fromHtml(dw));
        txtCO_DW.setText(Html.fromHtml(co_dw));
        txtNO2_DW.setText(Html.fromHtml(dw));
        txtSO2_DW.setText(Html.fromHtml(dw));
        txtO3_DW.setText(Html.fromHtml(dw));
        txtPM10_DW.setText(Html.fromHtml(dw));

        // The formula labels come from the pm10, pm25, o3, so2 and no2 constants at the end of the
        // class; these are compile-time constants, so they are already set here.
        txtPM10_LAB.setText(Html.fromHtml(pm10));
        txtPM25_LAB.setText(Html.fromHtml(pm25));
        txtO3.setText(Html.fromHtml(o3));
        txtSO2.setText(Html.fromHtml(so2));
        txtNO2.setText(Html.fromHtml(no2));


        txtSelName.setText("AQI");

        // Rebuilds the chart when the time span changes and keeps the current selCode, so the
        // pollutant choice survives the switch. Both branches follow the same steps: size new
        // arrays to the list, trim each TimePoint into a short axis label, pick the value column
        // by selCode, track the maximum, then replace the chart. The same steps are repeated in
        // getCityAQIList and in every menu listener, so a change to the trimming or column choice
        // has to be made in each copy.
        radSel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd_hour: //24小时
                        selType = 0;
                        // An empty list gives zero-length arrays and a maximum of 0.0, and the
                        // chart is still rebuilt from them.
                        int size24 = airInfoList24.size();
                        tabX = new String[size24];
                        tabY = new double[size24];
                        double max24 = 0.0;
                        for (int i = 0; i < size24; i++) {
                            AirInfo info = airInfoList24.get(i);
                            String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                            // Only strings longer than 16 characters are cut, keeping indexes 11
                            // to 15, so "yyyy-MM-dd HH:mm:ss" becomes "HH:mm". A string of 16
                            // characters or fewer is used whole.
                            if (x.length() > 16) {
                                x = x.substring(11, 16);
                            }
                            tabX[i] = x;

                            // selCode picks the column, and removeNullToDouble turns its text into
                            // a number. The menu only assigns values 0 to 6; any other value would
                            // leave tabY[i] at the 0.0 it got when the array was created.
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
                            // The running maximum starts at 0.0, so an all-zero or all-negative
                            // series passes 0.0 as mx to bulidMonthChart.
                            if (tabY[i] > max24) {
                                max24 = tabY[i];
                            }
                        }
                        // Clearing first keeps one chart in the container; without it, addView
                        // would append a new chart beside the old one.
                        layoutChatView.removeAllViews();
                        layoutChatView.addView(bulidMonthChart(tabY, tabX, max24, "实时数据"));
                        break;
                    case R.id.rd_day: //一周
                        // The week branch repeats the 24-hour steps, but it uses the weekly list,
                        // a date-style label and the "天数据" series title.
                        selType = 1;

                        int sizeWeek = airInfoListWeek.size();
                        tabX = new String[sizeWeek];
                        tabY = new double[sizeWeek];
                        double maxWeek = 0.0;
                        for (int i = 0; i < sizeWeek; i++) {
                            AirInfo info = airInfoListWeek.get(i);
                            String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                            // Strings longer than 9 characters keep indexes 5 to 9, so
                            // "yyyy-MM-dd" becomes "MM-dd". Unlike the 24-hour branch, a
                            // 10-character string already qualifies; a string of 9 characters or
                            // fewer is kept whole.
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
                            if (tabY[i] > maxWeek) {
                                maxWeek = tabY[i];
                            }
                        }
                        layoutChatView.removeAllViews();
                        // The series title differs by span: "实时数据" for the hourly list and "天数据"
                        // for the daily list.
                        layoutChatView.addView(bulidMonthChart(tabY, tabX, maxWeek, "天数据"));
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Event({R.id.rl_sel_values, R.id.img_btn_left, R.id.img_btn_right})
    private void onViewClick(View v) {
        switch (v.getId()) {
            //选择污染物 类型
            case R.id.rl_sel_values:
                showMenuPop(v);
                break;
            case R.id.img_btn_right: //刷新
                getData();
                getCityAQIList();
                break;
            case R.id.img_btn_left: //返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the current-reading panel from airInfo. It does nothing while airInfo is null, which
     * is the case on the first call from onCreate; getData's success handler calls it again once a
     * reading has been parsed.
     */
    @Override
    protected void initData() {
        super.initData();
        if (airInfo != null) {
            txtPM25.setText(StringUtils.removeAnyTypeStr(airInfo.PM25));
            txtPM10.setText(StringUtils.removeAnyTypeStr(airInfo.PM10));
            txto3.setText(StringUtils.removeAnyTypeStr(airInfo.O3));
            txtSo2.setText(StringUtils.removeAnyTypeStr(airInfo.SO2));
            txtNo2.setText(StringUtils.removeAnyTypeStr(airInfo.NO2));
            txtco.setText(StringUtils.removeAnyTypeStr(airInfo.CO));
            txtTime.setText("更新于 " + StringUtils.removeAnyTypeStr(airInfo.TimePoint));
            // Pollutant codes in the primary-pollutant text are swapped for the HTML formula
            // strings before Html.fromHtml renders the whole line, so a value such as "PM2.5,O3"
            // shows both names as formatted formulas.
            String zywru = "首要污染物：" + StringUtils.removeAnyTypeStr(airInfo.PrimaryPollutant);

            // Each contains check only guards its own replaceAll, which would leave the text
            // unchanged anyway when the code is absent.
            if (zywru.contains("O3")) {
                zywru = zywru.replaceAll("O3", o3);
            }
            if (zywru.contains("PM2.5")) {
                zywru = zywru.replaceAll("PM2.5", pm25);
            }
            if (zywru.contains("PM10")) {
                zywru = zywru.replaceAll("PM10", pm10);
            }
            if (zywru.contains("SO2")) {
                zywru = zywru.replaceAll("SO2", so2);
            }
            if (zywru.contains("NO2")) {
                zywru = zywru.replaceAll("NO2", no2);
            }
            txtZYWRW.setText(Html.fromHtml(zywru));
            // The AQI text is shown as received, but it is converted to int for the level lookup;
            // getJBby's result selects one of six styles, and any other result falls to the
            // default case.
            String AQI = StringUtils.removeAnyTypeStr(airInfo.AQI);
            int jb = ToolsUtils.getJBby(StringUtils.removeNullToInt(AQI), 0, 0);
            txtAQI.setText(AQI);
            // Each level case sets the same group of views: the text colour, the level name,
            // exactly one visible rl bar with the AQI in its txtV view, one visible jk advice view
            // and both advice strings. Every case, the default included, sets all six rl and all
            // four jk visibilities, so nothing carries over from an earlier reading after a
            // refresh.
            switch (jb) {
                // Level 1 shows rl1 and jk_one, with the *_one level name and advice resources.
                case 1:
                    txtAQI.setTextColor(Color.parseColor("#00e400"));
                    txtWRZS.setTextColor(Color.parseColor("#00e400"));
                    txtWRZS.setText(R.string.str_wr_one);
                    rl1.setVisibility(View.VISIBLE);
                    rl2.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.GONE);
                    txtV1.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));

                    // jk_one is shared by levels 1 and 2, so only the advice strings tell these
                    // two levels apart in this area.
                    jk_one.setVisibility(View.VISIBLE);
                    jk_two.setVisibility(View.GONE);
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_one);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_one);

                    break;
                // Level 2 differs from level 1 only in colour, level name, the rl2 bar and the
                // *_two strings; jk_one stays visible.
                case 2:
                    txtAQI.setTextColor(Color.parseColor("#ffff00"));
                    txtWRZS.setTextColor(Color.parseColor("#ffff00"));
                    txtWRZS.setText(R.string.str_wr_two);
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.VISIBLE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.GONE);
                    txtV2.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));

                    jk_two.setVisibility(View.GONE);
                    jk_one.setVisibility(View.VISIBLE);
                    jk_three.setVisibility(View.GONE);
                    jk_four.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_two);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_two);

                    break;
                // Level 3 moves the advice area to jk_two and shows rl3.
                case 3:
                    txtAQI.setTextColor(Color.parseColor("#ff7e00"));
                    txtWRZS.setTextColor(Color.parseColor("#ff7e00"));
                    txtWRZS.setText(R.string.str_wr_three);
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
                // Level 4 shows rl4 and moves the advice area to jk_three.
                case 4:
                    txtAQI.setTextColor(Color.parseColor("#ff0000"));
                    txtWRZS.setTextColor(Color.parseColor("#ff0000"));
                    txtWRZS.setText(R.string.str_wr_four);
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.VISIBLE);
                    rl5.setVisibility(View.GONE);
                    rl6.setVisibility(View.GONE);
                    txtV4.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));
                    jk_one.setVisibility(View.GONE);
                    jk_two.setVisibility(View.GONE);
                    jk_three.setVisibility(View.VISIBLE);
                    jk_four.setVisibility(View.GONE);
                    txtJIANYI_ONE.setText(R.string.str_advice_w_four);
                    txtJIANYI_TWO.setText(R.string.str_advice_a_four);
                    break;
                // Levels 5 and 6 both show jk_four; they differ in colour, rl bar, level name and
                // advice strings.
                case 5:
                    txtAQI.setTextColor(Color.parseColor("#99004c"));
                    txtWRZS.setTextColor(Color.parseColor("#99004c"));
                    txtWRZS.setText(R.string.str_wr_five);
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
                // Level 6 uses rl6 with the *_six resources and keeps jk_four visible, as level 5
                // does.
                case 6:
                    txtAQI.setTextColor(Color.parseColor("#7e0023"));
                    txtWRZS.setTextColor(Color.parseColor("#7e0023"));
                    txtWRZS.setText(R.string.str_wr_six);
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
                // Any level outside 1 to 6 lands here. The jk_* views are hidden and both advice
                // texts cleared, so no earlier level's advice stays after a refresh.
                default:
                    txtAQI.setText("-");
                    txtAQI.setTextColor(Color.parseColor("#6a6a6a"));
                    txtWRZS.setTextColor(Color.parseColor("#6a6a6a"));
                    txtWRZS.setText("未知");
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
            // Runs after every branch, the default included, so txtWRZS always ends white; the
            // per-level colour set on it above lasts only until this line, while txtAQI keeps its
            // level colour.
            txtWRZS.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Posts a GetSiteAQIBase request for the current reading. Without a connection it only shows
     * the network error and sends nothing. On a "Success" status it parses Result into airInfo and
     * redraws through initData. A "Fail" status shows the server's BZ message, and any other
     * status or a transport error shows the generic data error.
     */
    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(this.context)) {
            // mLoadingView is one field shared with getCityAQIList. An open dialog is dismissed
            // before the new one replaces it. Because onCreate starts both requests back to back,
            // the second dialog replaces the first, and each onFinished dismisses whatever dialog
            // the field holds at that moment.
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(J_C_D_DetailsInfoActivity.this.context, "加载中...");
            mLoadingView.show();

            // The request object comes from MyRequestParams; this method adds only the Content
            // body field to it.
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetSiteAQIBase");
            // Only LX "GK" sends StationCode; any other value, null included, sends PositionName
            // under the same key, so the server always receives one StationCode entry.
            if ("GK".equals(LX)) {
                map.put("StationCode", StationCode);
            } else {
                map.put("StationCode", PositionName);
            }
            // LX also goes into the map, which fastjson serialises into a single JSON string for
            // the body.
            map.put("LX", LX);
            // The body field name is "Content".
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            // x.http().post is asynchronous: this method returns at once, and the callbacks below
            // update the screen later.
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String json = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取站点空气信息返回", json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // Status is compared as text after removeAnyTypeStr; only the exact strings
                    // "Success" and "Fail" get their own branch.
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // Result is read as a JSON string and mapped onto AirInfo; if parsing
                        // yields null, initData is skipped and the panel keeps its previous
                        // contents.
                        airInfo = JSONObject.parseObject(jsonObject.getString("Result"), AirInfo.class);
                        if (airInfo != null) {
                            initData();
                        }
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // BZ carries the server's message for a failed request and is shown as it
                        // stands.
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        // Any status other than "Success" or "Fail" counts as malformed data.
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                }

                // A transport or server error prints the stack trace and shows the generic data
                // error; airInfo and the panel keep their previous values.
                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                }

                // A cancelled request changes nothing on screen.
                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                // Dismisses the dialog held in the shared mLoadingView field at the moment this
                // request finishes.
                @Override
                public void onFinished() {
                    mLoadingView.dismiss();
                }
            });
        } else {
            // Offline: no dialog is created and no request is sent.
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }

    //获取 历史数据
    private void getCityAQIList() {
        // Posts GetSiteAQIList, whose response carries both history series, then draws the chart
        // for the current selType and selCode. It uses the same connection check, shared loading
        // dialog, StationCode choice and status handling as getData.
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(J_C_D_DetailsInfoActivity.this.context, "加载中...");
            mLoadingView.show();

            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetSiteAQIList");

            if ("GK".equals(LX)) {
                map.put("StationCode", StationCode);
            } else {
                map.put("StationCode", PositionName);
            }
            map.put("LX", LX);
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String json = StringUtils.removeAnyTypeStr(s);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // A missing Result24H key keeps the previous 24-hour list instead of
                        // clearing it; ResultWeek below works the same way.
                        if (jsonObject.containsKey("Result24H")) {
                            airInfoList24 = JSONArray.parseArray(jsonObject.getString("Result24H"), AirInfo.class);
                        }

                        if (jsonObject.containsKey("ResultWeek")) {
                            airInfoListWeek = JSONArray.parseArray(jsonObject.getString("ResultWeek"), AirInfo.class);
                        }

                        // parseArray can yield null, for example from a null value under the key;
                        // resetting to an empty list means the size() calls below and in the
                        // listeners always have a list to read.
                        if (airInfoList24 == null) {
                            airInfoList24 = new ArrayList<>();
                        }

                        if (airInfoListWeek == null) {
                            airInfoListWeek = new ArrayList<>();
                        }
                        // Only the series for the current span is drawn; the other one stays
                        // cached for the radio listener to use when the span changes.
                        if (selType == 0) {
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double max24 = 0.0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                // Same trim as the radio listener: a string longer than 16
                                // characters keeps indexes 11 to 15.
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;

                                // Same column choice as the radio listener, keyed by the selCode
                                // the menu last set.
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
                                if (tabY[i] > max24) {
                                    max24 = tabY[i];
                                }
                            }
                            // Replaces any chart drawn before this response, including one drawn
                            // from older data.
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max24, "实时数据"));
                        } else {
                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double maxWeek = 0.0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                // Same date trim as the week branch of the radio listener:
                                // "yyyy-MM-dd" becomes "MM-dd".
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
                                if (tabY[i] > maxWeek) {
                                    maxWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxWeek, "天数据"));
                        }
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // As in getData, a "Fail" status shows BZ; the cached lists stay as they
                        // were.
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // A transport error leaves both cached lists and the current chart untouched.
                    throwable.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Dismisses the dialog held in the shared field when this request ends.
                    mLoadingView.dismiss();
                }
            });
        } else {
            // Offline: the lists and the chart keep their previous contents.
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }

    //柱状图
    private View bulidMonthChart(final double[] ys, final String[] xs, final double mx, final String rightName) {
        // Builds a stacked bar chart view from ys and xs and returns it, or returns null when
        // either array is null. Negative values are set to 0.0 in place; because callers pass the
        // tabY field, tabY itself changes. For example, {12.0, -1.0, 30.0} becomes {12.0, 0.0,
        // 30.0}.
        if (ys != null && xs != null) {
            for (int i = 0; i < ys.length; i++) {
                if (ys[i] < 0) {
                    ys[i] = 0.0;
                }
            }
            // chartUtil builds the dataset from rightName, ys, selType and selCode, and the
            // renderer from the labels, the maximum mx, a minimum of 0.0 and three colour
            // resources. When this runs on the UI thread, runOnUiThread runs the Runnable at once,
            // so _lineChartDown already holds the new chart at the return. If chartUtil is null,
            // nothing is built and the previous value of _lineChartDown is returned.
            if (chartUtil != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _lineChartDown = ChartFactory.getBarChartView(context,
                                chartUtil.buildBarDataset_new(rightName, ys, selType, selCode),
                                chartUtil.a_getMonthBarRenderer(xs, mx, 0.0, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.line_color), ContextCompat.getColor(context, R.color.vh_linecolor)),
                                BarChart.Type.STACKED);
                    }
                });
            }
            return _lineChartDown;
        }
        return null;
    }

    //显示菜单栏 的 pop
    private void showMenuPop(View view) {
        // Shows or hides the pollutant menu under the tapped view. The popup and its seven item
        // listeners are created only on the first call; later calls just toggle it.
        if (popupWindowMenuUp == null) {
            // The menu layout is inflated without a parent, and its WRAP_CONTENT size comes from
            // the PopupWindow constructor.
            View mView = View.inflate(context, R.layout.code_sel_view, null);
            popupWindowMenuUp = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, together with the focusable and outside-touchable settings
            // further down, lets a tap outside the popup close it.
            popupWindowMenuUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtSelO3 = (TextView) mView.findViewById(R.id.txt_o3_sel);
            TextView txtSelNO2 = (TextView) mView.findViewById(R.id.txt_no2_sel);
            TextView txtSelSO2 = (TextView) mView.findViewById(R.id.txt_so2_sel);
            TextView txtSelPM10 = (TextView) mView.findViewById(R.id.txt_pm10_sel);
            TextView txtSelPM25 = (TextView) mView.findViewById(R.id.txt_pm25_sel);

            // The five formula items get the same HTML labels as the reading panel; the AQI and CO
            // items are not relabelled here.
            txtSelPM10.setText(Html.fromHtml(pm10));
            txtSelPM25.setText(Html.fromHtml(pm25));
            txtSelO3.setText(Html.fromHtml(o3));
            txtSelSO2.setText(Html.fromHtml(so2));
            txtSelNO2.setText(Html.fromHtml(no2));

            // Each item listener follows one pattern: close the popup, relabel txtSelName, store
            // selCode, then rebuild the chart for the current selType from the cached list. Unlike
            // the radio listener, each one reads its own column directly instead of switching on
            // selCode. AQI takes selCode 0 and the AQI column.
            mView.findViewById(R.id.txt_aqi_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText("AQI");
                    selCode = 0;
                    // selType is always 0 or 1, so one case runs; any other value would leave the
                    // chart as it was.
                    switch (selType) {
                        case 0: //24小时
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double max24 = 0.0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                // Hourly label trim, the same as the other copies: over 16
                                // characters keeps indexes 11 to 15.
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.AQI);
                                if (tabY[i] > max24) {
                                    max24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max24, "实时数据"));
                            break;
                        case 1: //一周

                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double maxWeek = 0.0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                // Daily label trim, the same as the other copies: over 9
                                // characters keeps indexes 5 to 9.
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.AQI);
                                if (tabY[i] > maxWeek) {
                                    maxWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxWeek, "天数据"));
                            break;
                    }

                }
            });

            // PM2.5 item: selCode 1, the label from pm25 and values from the PM25 column.
            mView.findViewById(R.id.txt_pm25_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(pm25));
                    selCode = 1;
                    switch (selType) {
                        case 0: //24小时
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double max24 = 0.0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.PM25);
                                if (tabY[i] > max24) {
                                    max24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max24, "实时数据"));
                            break;
                        case 1: //一周

                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double maxWeek = 0.0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.PM25);
                                if (tabY[i] > maxWeek) {
                                    maxWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxWeek, "天数据"));
                            break;
                    }

                }
            });

            // PM10 item: selCode 2, the label from pm10 and values from the PM10 column.
            mView.findViewById(R.id.txt_pm10_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(pm10));
                    selCode = 2;
                    switch (selType) {
                        case 0: //24小时
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double max24 = 0.0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.PM10);
                                if (tabY[i] > max24) {
                                    max24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max24, "实时数据"));
                            break;
                        case 1: //一周

                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double maxWeek = 0.0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.PM10);
                                if (tabY[i] > maxWeek) {
                                    maxWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxWeek, "天数据"));
                            break;
                    }

                }
            });

            // O3 item: selCode 3, the label from o3 and values from the O3 column.
            mView.findViewById(R.id.txt_o3_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(o3));
                    selCode = 3;
                    switch (selType) {
                        case 0: //24小时
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double max24 = 0.0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.O3);
                                if (tabY[i] > max24) {
                                    max24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max24, "实时数据"));
                            break;
                        case 1: //一周

                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double maxWeek = 0.0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.O3);
                                if (tabY[i] > maxWeek) {
                                    maxWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxWeek, "天数据"));
                            break;
                    }

                }
            });

            // NO2 item: selCode 4, the label from no2 and values from the NO2 column.
            mView.findViewById(R.id.txt_no2_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(no2));
                    selCode = 4;
                    switch (selType) {
                        case 0: //24小时
                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double max24 = 0.0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.NO2);
                                if (tabY[i] > max24) {
                                    max24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max24, "实时数据"));
                            break;
                        case 1: //一周

                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double maxWeek = 0.0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.NO2);
                                if (tabY[i] > maxWeek) {
                                    maxWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxWeek, "天数据"));
                            break;
                    }

                }
            });

            // SO2 item: selCode 5, the label from so2 and values from the SO2 column.
            mView.findViewById(R.id.txt_so2_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText(Html.fromHtml(so2));
                    selCode = 5;
                    switch (selType) {
                        case 0: //24小时

                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double max24 = 0.0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.SO2);
                                if (tabY[i] > max24) {
                                    max24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max24, "实时数据"));
                            break;
                        case 1: //一周

                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double maxWeek = 0.0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.SO2);
                                if (tabY[i] > maxWeek) {
                                    maxWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxWeek, "天数据"));
                            break;
                    }

                }
            });

            // CO item: selCode 6 with the plain label "CO", since no HTML form is declared for it;
            // values come from the CO column, which the panel shows in milligram units.
            mView.findViewById(R.id.txt_co_sel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowMenuUp.dismiss();
                    txtSelName.setText("CO");
                    selCode = 6;
                    switch (selType) {
                        case 0: //24小时

                            int size24 = airInfoList24.size();
                            tabX = new String[size24];
                            tabY = new double[size24];
                            double max24 = 0.0;
                            for (int i = 0; i < size24; i++) {
                                AirInfo info = airInfoList24.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 16) {
                                    x = x.substring(11, 16);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.CO);
                                if (tabY[i] > max24) {
                                    max24 = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, max24, "实时数据"));
                            break;
                        case 1: //一周

                            int sizeWeek = airInfoListWeek.size();
                            tabX = new String[sizeWeek];
                            tabY = new double[sizeWeek];
                            double maxWeek = 0.0;
                            for (int i = 0; i < sizeWeek; i++) {
                                AirInfo info = airInfoListWeek.get(i);
                                String x = StringUtils.removeAnyTypeStr(info.TimePoint);
                                if (x.length() > 9) {
                                    x = x.substring(5, 10);
                                }
                                tabX[i] = x;
                                tabY[i] = StringUtils.removeNullToDouble(info.CO);
                                if (tabY[i] > maxWeek) {
                                    maxWeek = tabY[i];
                                }
                            }
                            layoutChatView.removeAllViews();
                            layoutChatView.addView(bulidMonthChart(tabY, tabX, maxWeek, "天数据"));
                            break;
                    }

                }
            });

            // Focusable lets the popup take touch focus; with outside-touchable and the background
            // set above, a tap outside dismisses it.
            popupWindowMenuUp.setFocusable(true);
            popupWindowMenuUp.setOutsideTouchable(true);
        }

        // Tapping the selector while the menu is open closes it instead of showing it again.
        if (popupWindowMenuUp.isShowing()) {
            popupWindowMenuUp.dismiss();
        } else {
            popupWindowMenuUp.showAsDropDown(view);
        }
    }

    /**
     * Plain pollutant codes, the same strings initData searches for in PrimaryPollutant.
     */
    private final String O3 = "O3"; //O3
    private final String PM25 = "PM2.5"; //PM2.5
    private final String PM10 = "PM10"; //PM10
    private final String SO2 = "SO2"; //SO2
    private final String NO2 = "NO2"; //NO2
    /**
     * HTML forms of the pollutant formulas, each holding numeric character references that
     * Html.fromHtml renders. They feed the panel labels, the menu items, txtSelName and the
     * primary-pollutant rewrite.
     */
    private final String pm10 = "PM&#x2081&#x2080";
    private final String pm25 = "PM&#x2082.&#x2085";
    private final String o3 = "O&#x2083";
    private final String so2 = "SO&#x2082";
    private final String no2 = "NO&#x2082";
}

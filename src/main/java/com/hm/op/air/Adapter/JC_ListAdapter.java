/*
 * Shows monitoring sites as ranked rows for one pollutant, chosen by an index 0–6 (AQI, PM2.5,
 * PM10, O3, NO2, SO2, CO, matching the comparators and fields used). The constructor sorts the
 * caller's list in place once. getView then reads that list, together with the stored type and asc
 * flag, to fill each row with a rank, the site name and the pollutant value on a level-coloured
 * background. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.hm.op.air.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Bean.Air.SiteInfo;
import com.hm.op.air.Bean.PX.ComparatorAQIDepartentInfo;
import com.hm.op.air.Bean.PX.ComparatorCODepartentInfo;
import com.hm.op.air.Bean.PX.ComparatorNO2DepartentInfo;
import com.hm.op.air.Bean.PX.ComparatorO3DepartentInfo;
import com.hm.op.air.Bean.PX.ComparatorPM10DepartentInfo;
import com.hm.op.air.Bean.PX.ComparatorPM25DepartentInfo;
import com.hm.op.air.Bean.PX.ComparatorSO2DepartentInfo;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;

import java.util.Collections;
import java.util.List;

public class JC_ListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy, so the sort in the constructor also leaves the
     * caller's list in the new order.
     */
    private List<SiteInfo> monitoringPointInfors;

    /**
     * type picks the pollutant for both sorting and display. A type outside 0–6 matches no case,
     * so the list keeps the order it was given. Sorting happens only here, so values that change
     * later do not move rows.
     */
    public JC_ListAdapter(Context context, List<SiteInfo> monitoringPointInfors, int type, boolean asc) {
        inflater = LayoutInflater.from(context);
        this.monitoringPointInfors = monitoringPointInfors;
        this.asc = asc;
        this.type = type;
        // Sort by the selected pollutant; descending order is the ascending sort reversed
        switch (type) {
            case 0: {
                if (asc) {
                    ComparatorAQIDepartentInfo comparator = new ComparatorAQIDepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                } else {
                    ComparatorAQIDepartentInfo comparator = new ComparatorAQIDepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                    // Reversing the ascending result gives descending order. Because
                    // Collections.sort is stable, sites with equal values end up in the reverse of
                    // their ascending relative order.
                    Collections.reverse(monitoringPointInfors);
                }
                break;
            }
            case 1: {
                if (asc) {
                    ComparatorPM25DepartentInfo comparator = new ComparatorPM25DepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                } else {
                    ComparatorPM25DepartentInfo comparator = new ComparatorPM25DepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                    Collections.reverse(monitoringPointInfors);
                }
                break;
            }
            case 2: {
                if (asc) {
                    ComparatorPM10DepartentInfo comparator = new ComparatorPM10DepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                } else {
                    ComparatorPM10DepartentInfo comparator = new ComparatorPM10DepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                    Collections.reverse(monitoringPointInfors);
                }
                break;
            }
            case 3: {
                if (asc) {
                    ComparatorO3DepartentInfo comparator = new ComparatorO3DepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                } else {
                    ComparatorO3DepartentInfo comparator = new ComparatorO3DepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                    Collections.reverse(monitoringPointInfors);
                }
                break;
            }
            case 4: {
                if (asc) {
                    ComparatorNO2DepartentInfo comparator = new ComparatorNO2DepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                } else {
                    ComparatorNO2DepartentInfo comparator = new ComparatorNO2DepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                    Collections.reverse(monitoringPointInfors);
                }
                break;
            }
            case 5: {
                if (asc) {
                    ComparatorSO2DepartentInfo comparator = new ComparatorSO2DepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                } else {
                    ComparatorSO2DepartentInfo comparator = new ComparatorSO2DepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                    Collections.reverse(monitoringPointInfors);
                }
                break;
            }
            case 6: {
                if (asc) {
                    ComparatorCODepartentInfo comparator = new ComparatorCODepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                } else {
                    ComparatorCODepartentInfo comparator = new ComparatorCODepartentInfo();
                    Collections.sort(monitoringPointInfors, comparator);
                    Collections.reverse(monitoringPointInfors);
                }
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return monitoringPointInfors.size();
    }

    @Override
    public SiteInfo getItem(int position) {
        return monitoringPointInfors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The constructor runs after this initializer and always assigns the flag, so the true here
     * never survives. getView reads it to choose how rows are numbered.
     */
    private boolean asc = true;
    /**
     * Pollutant index 0–6, read by getView to pick the field shown and passed on to
     * ToolsUtils.getJBby.
     */
    private int type;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteInfo infor = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.txt_jcd_name);
            holder.value = (TextView) convertView.findViewById(R.id.txt_sel_code_value);
            holder.px = (TextView) convertView.findViewById(R.id.txt_px);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Ranks follow ascending order in both cases. Ascending rows read 1, 2, 3 and so on, while
        // descending rows count down: with 10 sites the top row shows 10 and the last shows 1. The
        // rank is set before the null check below, so even a null item gets one.
        if (asc) {
            holder.px.setText((position + 1) + "");
        } else {
            holder.px.setText((getCount() - position) + "");
        }
        if (infor != null) {
            holder.name.setText(StringUtils.removeAnyTypeStr(infor.PositionName));
            // Stays 0 when type matches no case. Each value goes through
            // StringUtils.removeNullToInt before it is displayed and graded.
            int num = 0;
            switch (type) {
                case 0: {
                    num = StringUtils.removeNullToInt(infor.AQI);
                    break;
                }
                case 1: {
                    num = StringUtils.removeNullToInt(infor.PM2_5);
                    break;
                }
                case 2: {
                    num = StringUtils.removeNullToInt(infor.PM10);
                    break;
                }
                case 3: {
                    num = StringUtils.removeNullToInt(infor.O3);
                    break;
                }
                case 4: {
                    num = StringUtils.removeNullToInt(infor.NO2);
                    break;
                }
                case 5: {
                    num = StringUtils.removeNullToInt(infor.SO2);
                    break;
                }
                case 6: {
                    num = StringUtils.removeNullToInt(infor.CO);
                    break;
                }
            }
            // Only negative results show a dash; zero is shown as "0".
            if (num >= 0) {
                holder.value.setText(num + "");
            } else {
                holder.value.setText("—");
            }
            // getJBby turns the value, the fixed 0 argument and the pollutant index into a level.
            // Levels 1–7 select txt_bg_one through txt_bg_seven.
            int l = ToolsUtils.getJBby(num, 0, type);
            // Reset on every bind because the row may be a reused one.
            holder.value.setTextColor(Color.parseColor("#ffffff"));
            switch (l) {
                case 1: {
                    holder.value.setBackgroundResource(R.drawable.txt_bg_one);
                    break;
                }
                case 2: {
                    holder.value.setBackgroundResource(R.drawable.txt_bg_two);
                    break;
                }
                case 3: {
                    holder.value.setBackgroundResource(R.drawable.txt_bg_three);
                    break;
                }
                case 4: {
                    holder.value.setBackgroundResource(R.drawable.txt_bg_four);
                    break;
                }
                case 5: {
                    holder.value.setBackgroundResource(R.drawable.txt_bg_five);
                    break;
                }
                case 6: {
                    holder.value.setBackgroundResource(R.drawable.txt_bg_six);
                    break;
                }
                case 7: {
                    holder.value.setBackgroundResource(R.drawable.txt_bg_seven);
                    break;
                }
                // Any other level replaces the number just written with a dash and the null
                // background, so an ungraded value never appears as a number.
                default: {
                    holder.value.setText("—");
                    holder.value.setBackgroundResource(R.drawable.txt_bg_null);
                    break;
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the three row views, looked up once at inflation so reused rows skip findViewById.
     */
    class ViewHolder {
        TextView name;
        TextView value;
        TextView px;
    }
}

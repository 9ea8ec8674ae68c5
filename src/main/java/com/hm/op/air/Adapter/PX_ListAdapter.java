/*
 * Lists air readings as numbered rows, each showing one pollutant chosen by mySel (0–6 for AQI,
 * PM2.5, PM10, O3, NO2, SO2, CO). freshData switches the pollutant and redraws the rows. The list
 * order is taken as given and never sorted here. Each value's background comes from the level
 * ToolsUtils.getJBby returns for it.
 */
package com.hm.op.air.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Bean.Air.AirInfo;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;

import java.util.List;

public class PX_ListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AirInfo> monitoringPointInfors;

    public PX_ListAdapter(Context context, List<AirInfo> monitoringPointInfors) {
        // The field initializer of 1 runs before this body, so a new adapter always starts on AQI
        // (0).
        mySel = 0;
        inflater = LayoutInflater.from(context);
        this.monitoringPointInfors = monitoringPointInfors;
    }

    @Override
    public int getCount() {
        return monitoringPointInfors.size();
    }

    @Override
    public AirInfo getItem(int position) {
        return monitoringPointInfors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Pollutant index read by getView. Change it through freshData so the rows get redrawn.
     */
    private int mySel = 1;

    /**
     * notifyDataSetChanged makes the list call getView again for the visible rows, which then read
     * the new index.
     */
    public void freshData(int sel) {
        mySel = sel;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AirInfo infor = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.px_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.value = (TextView) convertView.findViewById(R.id.txt_value);
            holder.ps = (TextView) convertView.findViewById(R.id.txt_i);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The rank is simply position plus one, so it matches whatever order the list already has.
        holder.ps.setText((position + 1) + "");
        if (infor != null) {
            holder.name.setText(StringUtils.removeAnyTypeStr(infor.Name));

            // Stays -1 when mySel is outside 0–6, which leads to the default background.
            int l = -1;
            switch (mySel) {
                case 0: {
                    // The raw string is shown as is; only the level calculation goes through
                    // StringUtils.removeNullToInt.
                    holder.value.setText(infor.AQI);
                    l = ToolsUtils.getJBby(StringUtils.removeNullToInt(infor.AQI), 0, 0);
                    break;
                }
                case 1: {
                    holder.value.setText(infor.PM25);
                    l = ToolsUtils.getJBby(StringUtils.removeNullToInt(infor.PM25), 0, 1);
                    break;
                }
                case 2: {
                    holder.value.setText(infor.PM10);
                    l = ToolsUtils.getJBby(StringUtils.removeNullToInt(infor.PM10), 0, 2);
                    break;
                }
                case 3: {
                    holder.value.setText(infor.O3);
                    l = ToolsUtils.getJBby(StringUtils.removeNullToInt(infor.O3), 0, 3);
                    break;
                }
                case 4: {
                    holder.value.setText(infor.NO2);
                    l = ToolsUtils.getJBby(StringUtils.removeNullToInt(infor.NO2), 0, 4);
                    break;
                }
                case 5: {
                    holder.value.setText(infor.SO2);
                    l = ToolsUtils.getJBby(StringUtils.removeNullToInt(infor.SO2), 0, 5);
                    break;
                }
                case 6: {
                    holder.value.setText(infor.CO);
                    l = ToolsUtils.getJBby(StringUtils.removeNullToInt(infor.CO), 0, 6);
                    break;
                }
            }
            switch (l) {
                case 1: {
                    holder.value.setBackgroundResource(R.drawable.bg_one);
                    break;
                }
                case 2: {
                    holder.value.setBackgroundResource(R.drawable.bg_two);
                    break;
                }
                case 3: {
                    holder.value.setBackgroundResource(R.drawable.bg_three);
                    break;
                }
                case 4: {
                    holder.value.setBackgroundResource(R.drawable.bg_four);
                    break;
                }
                case 5: {
                    holder.value.setBackgroundResource(R.drawable.bg_five);
                    break;
                }
                case 6: {
                    holder.value.setBackgroundResource(R.drawable.bg_six);
                    break;
                }
                case 7: {
                    holder.value.setBackgroundResource(R.drawable.txt_bg_seven);
                    break;
                }
                // Unlike the ranked site list, an ungraded value keeps its text here; only the
                // background changes, to bg_null.
                default: {
                    holder.value.setBackgroundResource(R.drawable.bg_null);
                    break;
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the row's name, value and rank views, looked up once at inflation.
     */
    class ViewHolder {
        TextView name;
        TextView value;
        TextView ps;
    }
}

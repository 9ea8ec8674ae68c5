/*
 * Shows a list of water monitoring stations, one row per WaterStation, with its name, area, time,
 * four measured values and a level badge. The list passed to the constructor supplies the row
 * count and the items. getView inflates each row once, caches its TextViews in a Holder kept as
 * the view tag, and rebinds every field on each call so recycled rows never keep old text. The
 * level code SJJB picks the badge's Roman numeral, text colour and background drawable.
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
import com.hm.op.air.Bean.Water.WaterStation;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that reads straight from the caller's station list; it keeps no state of its own besides
 * that list and the inflater.
 */
public class WaterListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The empty list set here is always replaced in the constructor, which stores the caller's
     * list reference rather than a copy.
     */
    private List<WaterStation> waterStationList = new ArrayList<>();
    public WaterListAdapter(Context mContext, List<WaterStation> waterStationList){
        inflater = LayoutInflater.from(mContext);
        this.waterStationList = waterStationList;
    }

    @Override
    public int getCount() {
        return waterStationList.size();
    }

    @Override
    public WaterStation getItem(int position) {
        return waterStationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are looked up once; otherwise the Holder saved in the tag is reused and no view
        // lookup is repeated.
        if (convertView==null){
            holder = new Holder();
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the list view attaches it itself.
            convertView = inflater.inflate(R.layout.water_item,parent,false);
            holder.txtAQI_DJ = ToolsUtils.getAdapterView(convertView,R.id.txt_aqi_dj);
            holder.txtStaName = ToolsUtils.getAdapterView(convertView,R.id.txt_city_name);
            holder.txtS = ToolsUtils.getAdapterView(convertView,R.id.txt_wry_values);
            holder.txttIME = ToolsUtils.getAdapterView(convertView,R.id.txt_item_time);
            holder.txtPH = ToolsUtils.getAdapterView(convertView,R.id.txt_v_1);
            holder.txtAD = ToolsUtils.getAdapterView(convertView,R.id.txt_v_2);
            holder.txtGMSY = ToolsUtils.getAdapterView(convertView,R.id.txt_v_3);
            holder.txtRJY = ToolsUtils.getAdapterView(convertView,R.id.txt_v_4);


            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // Every text field is set on each call, so a recycled row never shows a previous station's
        // values.
        WaterStation station = getItem(position);
        holder.txtStaName.setText(StringUtils.removeAnyTypeStr(station.STATIONNAME));
        holder.txtS.setText(StringUtils.removeAnyTypeStr(station.AREANAME));
        holder.txtPH.setText(StringUtils.removeAnyTypeStr(station.PH));
        holder.txtAD.setText(StringUtils.removeAnyTypeStr(station.AD));
        holder.txtGMSY.setText(StringUtils.removeAnyTypeStr(station.GMSY));
        holder.txtRJY.setText(StringUtils.removeAnyTypeStr(station.RJY));
        holder.txttIME.setText(StringUtils.removeAnyTypeStr(station.TimePoint));
        // SJJB is turned into an int, and values 1 to 6 pick the badge; for example, a station
        // whose SJJB yields 3 gets "Ⅲ" in #ff7e00 on zl_level_3, and any other value falls to the
        // default case.
        int jb = StringUtils.removeNullToInt(station.SJJB);
        switch (jb){
            case 1:
                holder.txtAQI_DJ.setText("Ⅰ");
                holder.txtAQI_DJ.setTextColor(Color.parseColor("#00e400"));
                holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_level_1);

                break;
            case 2:
                holder.txtAQI_DJ.setText("Ⅱ");
                holder.txtAQI_DJ.setTextColor(Color.parseColor("#9dcd06"));
                holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_level_2);

                break;
            case 3:
                holder.txtAQI_DJ.setText("Ⅲ");
                holder.txtAQI_DJ.setTextColor(Color.parseColor("#ff7e00"));
                holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_level_3);

                break;
            case 4:
                holder.txtAQI_DJ.setText("Ⅳ");
                holder.txtAQI_DJ.setTextColor(Color.parseColor("#ff0000"));
                holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_level_4);

                break;
            case 5:
                holder.txtAQI_DJ.setText("Ⅴ");
                holder.txtAQI_DJ.setTextColor(Color.parseColor("#99004c"));
                holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_level_5);

                break;
            case 6:
                holder.txtAQI_DJ.setText("Ⅵ");
                holder.txtAQI_DJ.setTextColor(Color.parseColor("#7e0023"));
                holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_leve_6);

                break;
            default:
                holder.txtAQI_DJ.setText("-");
                holder.txtAQI_DJ.setTextColor(Color.parseColor("#666666"));
                // Resource 0 clears the background, so a recycled row that showed a level drawable
                // does not keep it when this station has no level.
                holder.txtAQI_DJ.setBackgroundResource(0);
                break;
        }
        return convertView;
    }

    /**
     * Holds the row's TextViews so getView finds them through the tag instead of searching the row
     * on each bind.
     */
    private static class Holder{

        //水质级别
        public TextView txtAQI_DJ;
        //监测站名称
        public TextView txtStaName;

        /**
         * Filled from the station's AREANAME.
         */
        public TextView txtS;

        /**
         * Filled from the station's TimePoint.
         */
        public TextView txttIME;

        /**
         * These four show the station's PH, AD, GMSY and RJY values, taken from txt_v_1 to txt_v_4
         * in that order.
         */
        public TextView txtPH;
        public TextView txtAD;
        public TextView txtGMSY;
        public TextView txtRJY;

    }
}

/*
 * Shows an array of label strings as a list of text cells and passes the tapped string to a
 * CityItemClick callback. getView inflates lable_item only when no recycled view is supplied and
 * keeps its TextView in a ViewHolder tag. It then rebinds the text, colour, background and click
 * listener for the current position on every call.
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
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;

public class CityLableAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] lableInfos;
    private CityItemClick lableItemClick;

    /**
     * The array is stored as given, so getCount and getItem need it to be non-null.
     */
    public CityLableAdapter(Context context, String[] lableInfos, CityItemClick lableItemClick) {
        this.lableInfos = lableInfos;
        this.lableItemClick = lableItemClick;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lableInfos.length;
    }

    @Override
    public String getItem(int position) {
        return lableInfos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lable_item, parent, false);
            holder.name = (TextView) ToolsUtils.getAdapterView(convertView, R.id.txt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String info = getItem(position);
        // For a null entry nothing is rebound, so a recycled cell keeps the previous text and
        // listener.
        if (info != null) {
            holder.name.setText(StringUtils.removeAnyTypeStr(info));
            holder.name.setTextColor(Color.parseColor("#1c1c1c"));
            holder.name.setBackgroundResource(R.drawable.yj_n);

            // A new listener is attached on every bind and replaces the old one, so a recycled
            // cell reports the string at its current position; info is final so the anonymous
            // class can capture it.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lableItemClick.itemClick(info);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }

    public interface CityItemClick {
        public void itemClick(String info);
    }
}

/*
 * Binds label entries into single-text rows, styles each one by its status flag, and passes the
 * tapped entry to the LableItemClick callback given to the constructor.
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
import com.hm.op.air.Bean.LableInfo;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;

import java.util.List;

public class LableAdapter extends BaseAdapter {
    private List<LableInfo> lableInfos;
    private LayoutInflater inflater;
    private LableItemClick lableItemClick;
    /**
     * Receives the tapped entry. The adapter calls it directly from every row's click listener, so
     * the constructor needs a non-null callback.
     */
    public interface LableItemClick{
        void itemClick(LableInfo lableInfo);
    }

    public LableAdapter(Context context, List<LableInfo> lableInfos, LableItemClick lableItemClick) {
        this.lableInfos = lableInfos;
        this.lableItemClick = lableItemClick;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lableInfos.size();
    }

    @Override
    public LableInfo getItem(int position) {
        return lableInfos.get(position);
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
            holder.name = (TextView) ToolsUtils.getAdapterView(convertView,R.id.txt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture this row's own entry.
        final LableInfo info = getItem(position);
        if (info != null) {
            holder.name.setText(StringUtils.removeAnyTypeStr(info.Name));
            // Only status 1 gets white text on yj_y. Every other value, including 0, gets dark
            // text on yj_n.
            if(info.status==1){
                holder.name.setTextColor(Color.parseColor("#ffffff"));
                holder.name.setBackgroundResource(R.drawable.yj_y);
            }else{
                holder.name.setTextColor(Color.parseColor("#1c1c1c"));
                holder.name.setBackgroundResource(R.drawable.yj_n);
            }
            // A fresh listener is set on each bind, replacing the one a reused row held, so a tap
            // reports the entry now shown.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lableItemClick.itemClick(info);
                }
            });


        }
        return convertView;
    }

    class ViewHolder {
        public TextView name;
    }
}

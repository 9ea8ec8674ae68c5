/*
 * Lists WryStationInfo records as rows with a name, pollutant, value, type, a control-level badge
 * and a flag icon. getView inflates enterprise_item only for new rows and caches its six views in
 * a ViewHolder tag. On each bind the SFCB flag sets the value colour and icon visibility, and the
 * JKJB number sets the badge.
 */
package com.hm.op.air.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Bean.Wry.WryStationInfo;
import com.hm.op.air.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseListAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    /**
     * The constructor replaces this initial empty list with its argument. A null argument is
     * stored as is, which makes getCount throw.
     */
    private List<WryStationInfo> wryStationInfos = new ArrayList<>();

    public EnterpriseListAdapter(Context context, List<WryStationInfo> wryStationInfos) {
        this.inflater = LayoutInflater.from(context);
        this.wryStationInfos = wryStationInfos;
    }

    @Override
    public int getCount() {
        return wryStationInfos.size();
    }

    @Override
    public WryStationInfo getItem(int position) {
        return wryStationInfos.get(position);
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
            // Passing null as the parent means the layout params of the parent are not applied to
            // the row's root.
            convertView = inflater.inflate(R.layout.enterprise_item, null);

            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.wry_name = (TextView) convertView.findViewById(R.id.txt_wry_name);
            holder.value = (TextView) convertView.findViewById(R.id.txt_values);
            holder.type = (TextView) convertView.findViewById(R.id.txt_type_name);
            holder.jb = (TextView) convertView.findViewById(R.id.txt_jb);
            holder.imgSS = (ImageView) convertView.findViewById(R.id.img_ss);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WryStationInfo info = getItem(position);

        // When the item is null nothing is rebound, so a recycled row shows its earlier content.
        if (info != null) {
            holder.name.setText(StringUtils.removeAnyTypeStr(info.WRYMC));
            // Only ZYWRW and WRWSZ get "-" as the second argument. The name and type fields use
            // the single-argument overload.
            holder.wry_name.setText(StringUtils.removeAnyTypeStr(info.ZYWRW, "-"));
            holder.value.setText(StringUtils.removeAnyTypeStr(info.WRWSZ, "-"));
            holder.type.setText(StringUtils.removeAnyTypeStr(info.WRYLBMC));

            // The flag is compared as the string "1" after conversion. Both branches set both the
            // colour and the visibility, so a recycled row always shows the right icon state.
            String SFCB = StringUtils.removeAnyTypeStr(info.SFCB);
            if ("1".equals(SFCB)) {
                holder.value.setTextColor(Color.parseColor("#99004c"));
                holder.imgSS.setVisibility(View.VISIBLE);
            } else {
                holder.value.setTextColor(Color.parseColor("#0099ff"));
                holder.imgSS.setVisibility(View.GONE);
            }

            // JKJB is an int. The values 1 to 4 each choose a label, a level drawable and a
            // colour. Any other value, including 0, shows "-" on the bg_map_null background.
            switch (info.JKJB) {
                case 1:
                    holder.jb.setText("国控");
                    holder.jb.setBackgroundResource(R.drawable.zl_level_3);
                    holder.jb.setTextColor(Color.parseColor("#ff7e00"));
                    break;
                case 2:
                    holder.jb.setText("省控");
                    holder.jb.setBackgroundResource(R.drawable.zl_level_4);
                    holder.jb.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 3:
                    holder.jb.setText("市控");
                    holder.jb.setBackgroundResource(R.drawable.zl_level_5);
                    holder.jb.setTextColor(Color.parseColor("#99004c"));
                    break;
                case 4:
                    holder.jb.setText("县控");
                    holder.jb.setBackgroundResource(R.drawable.zl_leve_6);
                    holder.jb.setTextColor(Color.parseColor("#7e0023"));
                    break;
                default:
                    holder.jb.setText("-");
                    holder.jb.setBackgroundResource(R.drawable.bg_map_null);
                    holder.jb.setTextColor(Color.parseColor("#ffffff"));
                    break;
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView wry_name;
        TextView value;
        TextView type;
        TextView jb;
        ImageView imgSS;
    }
}

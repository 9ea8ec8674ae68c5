/*
 * Fills a grid with PhoneImgInfo entries, each showing an image loaded by Glide and a count label.
 * The screen size is read once in the constructor. New cells get an image size derived from it,
 * and recycled cells reuse their Holder from the view tag.
 */
package com.hm.op.air.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Bean.PhoneImgInfo;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;

import java.util.List;

public class ImgGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PhoneImgInfo> phoneImgInfos;
    private int[] sc;

    /**
     * The list is kept by reference and must be non-null for getCount.
     */
    public ImgGridAdapter(Context context, List<PhoneImgInfo> phoneImgInfos) {
        this.phoneImgInfos = phoneImgInfos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // sc is read once here. Rotating the screen does not change sizes for this adapter
        // instance.
        sc = ToolsUtils.getScreenSize(context);
    }

    @Override
    public int getCount() {
        return phoneImgInfos.size();
    }

    @Override
    public PhoneImgInfo getItem(int position) {
        return phoneImgInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater
                    .inflate(R.layout.phone_img_item, parent, false);
            holder.img = (ImageView) ToolsUtils.getAdapterView(convertView,
                    R.id.img_img);
            holder.txtNum = (TextView) ToolsUtils.getAdapterView(convertView,
                    R.id.txt_num);

            // The cell width is the first entry of sc minus 40, split into four. The height is 1.5
            // times that width. With sc[0] = 1080, w = 260 and h = 390. These sizes are set only
            // when a row is inflated, and recycled rows keep them.
            int w = (sc[0] - 40) / 4;
            int h = w * 3 / 2;

            holder.img.getLayoutParams().width = w;
            holder.img.getLayoutParams().height = h;

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        PhoneImgInfo item = getItem(position);

        if (item != null) {

            // A missing DZS value is shown with "0" as the fallback argument.
            holder.txtNum.setText(StringUtils.removeAnyTypeStr(item.DZS, "0"));

            // The image URL is the application's IMG_PATH prefix followed by PicUrl. centerCrop
            // fills the fixed 2:3 cell.
            Glide.with(context)
                    .load(MainApplication.getInstance().IMG_PATH + StringUtils.removeAnyTypeStr(item.PicUrl))
                    .centerCrop()
                    .placeholder(R.drawable.ic_att_picture)
                    .crossFade()
                    .into(holder.img);
        }
        return convertView;
    }

    private static class Holder {
        public ImageView img;
        public TextView txtNum;
    }
}

/*
 * Feeds a grid of square photo tiles with an add tile and per-photo delete buttons. An entry of
 * type -1 becomes the add tile, which calls phoneAdd. A type 1 entry loads filePath as given, and
 * any other type loads it as a local file URI, both through the xUtils image loader. Photo tiles
 * show a delete icon that calls phoneDel with the tile's position. Tiles at or beyond maxNum have
 * their image hidden.
 */
package com.hm.op.air.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Bean.FileInfo;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.Image.RoundedCornerImageView;

import java.io.File;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PhoneGridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<FileInfo> list;

    private PhoneItemClick phoneItemClick;

    public interface PhoneItemClick {
        void phoneAdd();

        void phoneDel(int i);
    }

    /**
     * Tile edge in pixels, a quarter of sc[0]; for example, 1080 gives 270.
     */
    private int w;
    private int[] sc;
    /**
     * Positions at or past this index hide their image. With maxNum 3, positions 0–2 show.
     */
    private int maxNum;

    private ImageOptions imageOptions;

    public PhoneGridViewAdapter(Context context, List<FileInfo> list, PhoneItemClick phoneClick, int maxNum) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.maxNum = maxNum;
        sc = ToolsUtils.getScreenSize(context);
        w = sc[0] / 4;
        this.context = context;

        // Decodes at 70 dp square with 10 dp rounded corners and center crop. ic_att_picture is
        // shown both while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(70), DensityUtil.dip2px(70))
                .setRadius(DensityUtil.dip2px(10))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_att_picture)
                .setFailureDrawableId(R.drawable.ic_att_picture).build();
        this.phoneItemClick = phoneClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FileInfo getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.phone_item, parent, false);
            holder.layout = (RelativeLayout) ToolsUtils.getAdapterView(convertView, R.id.rl_p);
            holder.imgPhone = (RoundedCornerImageView) ToolsUtils.getAdapterView(convertView, R.id.img_phone);
            holder.imgPhoneDel = (ImageView) ToolsUtils.getAdapterView(convertView, R.id.img_phone_del);
            // Set only at inflation, since reused tiles keep their layout params.
            holder.layout.getLayoutParams().width = w;
            holder.layout.getLayoutParams().height = w;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        FileInfo fileInfo = getItem(position);
        if (fileInfo.type == -1) {
            // Clears any photo a reused tile still shows before the add background is drawn.
            holder.imgPhone.setImageBitmap(null);
            holder.imgPhone.setBackgroundResource(R.drawable.phone_add);
            holder.imgPhoneDel.setVisibility(View.GONE);
            holder.imgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phoneItemClick.phoneAdd();
                }
            });
        } else {
            // Removes the add background a reused add tile may still carry.
            holder.imgPhone.setBackground(null);
            if (fileInfo.type == 1) {
                holder.imgPhoneDel.setVisibility(View.VISIBLE);
                x.image().bind(holder.imgPhone, fileInfo.filePath, imageOptions);
                holder.imgPhoneDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        phoneItemClick.phoneDel(position);
                    }
                });
            } else {
                File file = new File(fileInfo.filePath);
                holder.imgPhoneDel.setVisibility(View.VISIBLE);
                // Local paths become file URIs for the loader; for example, /x/a.jpg becomes
                // file:/x/a.jpg.
                x.image().bind(holder.imgPhone, file.toURI().toString(), imageOptions);
                holder.imgPhoneDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        phoneItemClick.phoneDel(position);
                    }
                });
            }
            // Replaces the add listener a reused tile may still hold, so tapping a photo does
            // nothing.
            holder.imgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        // Only the image is hidden; the tile's cell keeps its size in the grid.
        if (position >= maxNum) {
            holder.imgPhone.setVisibility(View.GONE);
        } else {
            holder.imgPhone.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static class Holder {
        public RoundedCornerImageView imgPhone;
        public ImageView imgPhoneDel;
        public RelativeLayout layout;
    }

}

/*
 * Feeds a RecyclerView with ImgInfo items, each drawn as an image loaded by Glide with a time
 * caption below. replaceAll copies a new list into the adapter and triggers a full redraw. Every
 * item uses OneViewHolder, which sizes its image once when created and binds the URL, time and
 * click callback in setData.
 */
package com.hm.op.air.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Bean.Air.ImgInfo;
import com.hm.op.air.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.BaseViewHolder> {

    /**
     * The adapter owns this list. Callers change it only through replaceAll, so later edits to a
     * list they passed in have no effect here.
     */
    private List<ImgInfo> dataList = new ArrayList<>();
    private Context context;
    private ImgItemClik imgItemClik;
    private Resources res;

    public ImageAdapter(Context context, ImgItemClik imgItemClik) {
        this.context = context;
        this.imgItemClik = imgItemClik;
    }

    /**
     * The list is cleared first, so a null or empty argument leaves the adapter with no items.
     * notifyDataSetChanged then rebinds every visible holder.
     */
    public void replaceAll(List<ImgInfo> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            for (ImgInfo imgInfo : list) {
                dataList.add(imgInfo);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every holder created here is a OneViewHolder.
        return new OneViewHolder(LayoutInflater.from(context).inflate(R.layout.one, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final ImgInfo data = dataList.get(position);
        // setData does nothing in the base class. Binding relies on the OneViewHolder override.
        holder.setData(data);

    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(ImgInfo data) {
        }
    }

    private class OneViewHolder extends BaseViewHolder {
        private ImageView ivImage;
        private TextView txtTime;

        public OneViewHolder(View view) {
            super(view);
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            txtTime = (TextView) view.findViewById(R.id.txt_time);

            // The context is cast to Activity, so the adapter must be built with an Activity
            // context or this throws ClassCastException. On a screen 1080 pixels wide the image is
            // 360 wide. Its height is a random 200 to 599 pixels, fixed when the holder is
            // created, so a recycled holder keeps that height for whatever item it later shows.
            int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
            layoutParams.width = width / 3;
            layoutParams.height = (int) (200 + Math.random() * 400);
            ivImage.setLayoutParams(layoutParams);

            // res is an adapter field that each new holder assigns. setData reads it to decode the
            // placeholder bitmap.
            res = context.getResources();
        }

        @Override
        void setData(final ImgInfo data) {
            if (data != null) {

                String url = StringUtils.removeAnyTypeStr(StringUtils.toURLString(data.ImgUrl));
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_att_picture)
                        .crossFade()
                        .animate(R.anim.item_alpha_in)
                        .into(ivImage);

                txtTime.setText(StringUtils.removeAnyTypeStr(data.ImgTime));


                // The listener is replaced on each bind, so a tap reports the item bound most
                // recently.
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgItemClik.itemClick(data);
                    }
                });

                // The palette is computed in the background from the placeholder drawable, not
                // from the loaded image. The background colour changes only when a vibrant swatch
                // is found.
                Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_att_picture);
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch swatch = palette.getVibrantSwatch();
                        if (swatch != null) {
                            ivImage.setBackgroundColor(swatch.getRgb());
                        }
                    }
                });
            }
        }
    }

    public interface ImgItemClik {
        public void itemClick(ImgInfo imgInfo);
    }
}

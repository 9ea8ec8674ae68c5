/*
 * Shows photo cards in a RecyclerView, each with an image loaded by Glide, a position label, a
 * count and a tap callback. replaceAll loads a new set of entries and refreshes the view. Every
 * row uses OneViewHolder: its constructor fixes the image size once, and its setData fills the
 * card for the bound entry.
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
import com.hm.op.air.Bean.PhoneImgInfo;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneImageAdapter extends RecyclerView.Adapter<PhoneImageAdapter.BaseViewHolder> {

    private Context context;

    /**
     * Owned by the adapter. replaceAll copies entries into it, so later changes to the caller's
     * list do not show until replaceAll runs again.
     */
    private List<PhoneImgInfo> dataList = new ArrayList<>();
    /**
     * Set by each OneViewHolder constructor and read in setData to decode the placeholder
     * drawable.
     */
    private Resources res;
    private PhoneImgItemClik imgItemClik;

    public interface PhoneImgItemClik {
        void itemClick(PhoneImgInfo imgInfo);
    }

    public PhoneImageAdapter(Context context, PhoneImgItemClik imgItemClik) {
        this.context = context;
        this.imgItemClik = imgItemClik;
    }

    /**
     * A null or empty argument leaves the adapter empty.
     */
    public void replaceAll(List<PhoneImgInfo> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            for (PhoneImgInfo info : list) {
                dataList.add(info);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every holder is a OneViewHolder.
        return new OneViewHolder(LayoutInflater.from(context).inflate(R.layout.three, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing in the base class; OneViewHolder overrides it to fill the card.
         */
        void setData(PhoneImgInfo imgInfo) {

        }
    }

    private class OneViewHolder extends BaseViewHolder {

        private TextView txtTime;
        private TextView txtNum;
        private ImageView ivImage;

        public OneViewHolder(View itemView) {
            super(itemView);

            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            txtTime = (TextView) itemView.findViewById(R.id.txt_time);
            txtNum = (TextView) itemView.findViewById(R.id.txt_num);

            // Third of the screen wide, random height for a staggered layout
            int windowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
            lp.width = windowWidth / 3;
            // Math.random() lies in [0, 1), so the height lands between 200 and 599 px. It is set
            // once per holder, so a reused holder keeps the same height for every item it shows.
            lp.height = (int) (200 + Math.random() * 400);
            ivImage.setLayoutParams(lp);
            res = context.getResources();
        }

        @Override
        void setData(final PhoneImgInfo imgInfo) {

            if (imgInfo != null) {
                // The URL is the application's IMG_PATH prefix followed by PicUrl after
                // StringUtils.toURLString and removeAnyTypeStr.
                String imgUrl = MainApplication.getInstance().IMG_PATH + StringUtils.removeAnyTypeStr(StringUtils.toURLString(imgInfo.PicUrl));
                Glide
                        .with(context)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_att_picture)
                        .crossFade()
                        .animate(R.anim.item_alpha_in)
                        .into(ivImage);

                txtTime.setText(StringUtils.removeAnyTypeStr(imgInfo.Position));
                // Passes "0" as the second argument of removeAnyTypeStr for the count text.
                txtNum.setText(StringUtils.removeAnyTypeStr(imgInfo.DZS, "0"));
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imgItemClik.itemClick(imgInfo);
                    }
                });
                // The colour source is the bundled ic_att_picture drawable, not the loaded photo,
                // so every card draws from the same image. The drawable is decoded again on each
                // bind.
                Bitmap mBitmap = BitmapFactory.decodeResource(res,  R.drawable.ic_att_picture);
                // generate with a listener works asynchronously and delivers the result through
                // onGenerated. A null vibrant swatch leaves the background unchanged.
                Palette.from(mBitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch vibrant = palette.getVibrantSwatch();
                        if (vibrant != null) {
                            ivImage.setBackgroundColor(vibrant.getRgb());
                        }
                    }

                });
            }
        }
    }
}

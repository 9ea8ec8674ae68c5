/*
 * Displays one image in a pinch-to-zoom view. init reads the "imgUrl" extra and passes it through
 * toURLString and then removeAnyTypeStr. initData then asks Glide to fetch that address with disk
 * caching of all versions and a fade-in animation.
 */
package com.hm.op.air.Activity_UI.Air;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Base.BaseActivity;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.View.Image.PinchImageView;

import org.xutils.view.annotation.ViewInject;

public class ShowBigImgActivity extends BaseActivity {
    private Context context;
    private Intent intent;

    @ViewInject(R.id.pic)
    private PinchImageView dragImageView;

    private String imgUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.show_big_img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        // The image load starts straight from initData, because getData adds nothing beyond the
        // base class.
        initData();
    }

    @Override
    protected void init() {
        super.init();
        context=this;
       intent=getIntent();
        imgUrl=StringUtils.removeAnyTypeStr(StringUtils.toURLString(intent.getStringExtra("imgUrl")));
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();

        // A SimpleTarget is used instead of loading into the view directly, so the finished
        // drawable is handed to the PinchImageView through setImageDrawable only once it is ready.
        Glide.with(context).load(imgUrl).placeholder(R.drawable.ic_att_picture).diskCacheStrategy(DiskCacheStrategy.ALL).animate(R.anim.item_alpha_in).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                dragImageView.setImageDrawable(resource);
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
    }
}

/*
 * Shows one shared photo post as a picture gallery plus text fields, and lets the viewer send a
 * like or dislike for it. onCreate runs init, initView and getData in that order. init reads the
 * "uid" extra and the screen size. initView sizes the gallery from that size and wires its
 * listeners. getData posts a GetSSPMX request whose successful reply replaces phoneImgInfos and
 * info, then calls initData to rebuild one view per picture and fill the text fields. The
 * gallery's click listener indexes phoneImgInfos by position, so it relies on views being built in
 * the list's order; sspdz posts an SSPDZ vote using the same uid.
 */
package com.hm.op.air.Activity_UI.SSP;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hm.op.air.Activity_UI.Air.ShowBigImgActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Base.BaseActivity;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Bean.PhoneImgInfo;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.Utils.DateTimeUtil;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.Gallery.GalleryHolder;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhoneImgDetailsActivity extends BaseActivity {
    private Context context;
    private LayoutInflater inflater;
    /*图片位置*/
    @ViewInject(R.id.home_page_show_gallery)
    private GalleryHolder mGallery;
    /**
     * 5 * 1000 = 5000, passed as the third argument of the first setShowParams call in initView.
     */
    private final int TIME = 5 * 1000;
    /**
     * One inflated my_img view per entry of phoneImgInfos, in the same order; cleared and rebuilt
     * by every initData call.
     */
    private List<View> views = new ArrayList<>();
    /*左右手机信息底部时间地址*/
    @ViewInject(R.id.txt_lz)
    private TextView txtFrom;
    @ViewInject(R.id.txt_time)
    private TextView txtTime;
    @ViewInject(R.id.txt_sm)
    private TextView txtSM;
    @ViewInject(R.id.txt_address)
    private TextView txtAddress;
    /*当前图片索引*/
    private int imgIndex = 0;
    private Intent intent;
    /**
     * Main record of the post, parsed from the first element of PicMain; null until the first
     * successful load, and initData fills the text fields only when it is set.
     */
    private PhoneImgInfo info;
    /**
     * Picture list parsed from Result; replaced as a whole on each successful load and swapped for
     * an empty list when parsing gives null.
     */
    private List<PhoneImgInfo> phoneImgInfos = new ArrayList<>();
    /**
     * Taken from the "uid" extra in init (null if the extra is absent) and sent as UID in both the
     * detail and vote requests.
     */
    private String uid;
    /**
     * Screen size from ToolsUtils; initView uses index 0 as the width and index 1 as the height.
     */
    private int[] scross;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because initView reads scross and getData reads context and uid.
        init();
        initView();
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.phone_img_details;
    }

    @Override
    protected void init() {
        super.init();
        context = this;
        inflater = LayoutInflater.from(context);
        txtTitle.setText("详情");
        intent = getIntent();
        uid = intent.getStringExtra("uid");
        scross = ToolsUtils.getScreenSize(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // The gallery takes the full width and two thirds of the height, e.g. a 1080x1920 screen
        // gives 1080 by 1280 (1920 * 2 / 3).
        mGallery.getLayoutParams().height = scross[1] * 2 / 3;
        mGallery.getLayoutParams().width = scross[0];
        mGallery.setShowParams(true, true, TIME);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records the gallery's selection, then setRadioSel passes it back to the gallery
                // after its wrap check.
                imgIndex = position;
                setRadioSel(imgIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mGallery.setOnItemClickerLis(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into phoneImgInfos, which matches
                // because initData builds views in list order.
                PhoneImgInfo iInfo = phoneImgInfos.get(position);
                Intent intent = new Intent(context, ShowBigImgActivity.class);
                // The big-image URL is IMG_PATH plus PicUrl passed through removeAnyTypeStr only;
                // the gallery thumbnails in initData also run toURLString.
                intent.putExtra("imgUrl", MainApplication.getInstance().IMG_PATH + StringUtils.removeAnyTypeStr(iInfo.PicUrl));
                startActivity(intent);

            }
        });
        mGallery.setShowParams(false, false, 1000);
    }

    /**
     * Does nothing while there are no views. Otherwise it selects sel, wrapping back to 0 once it
     * passes the last view.
     */
    private void setRadioSel(int sel) {
        // imgIndex is stored even when the method returns early for an empty views list.
        imgIndex = sel;
        if (views == null || views.size() <= 0) {
            return;
        }
        int size = views.size();
        // With 3 views, sel 3 becomes 0; values below 0 are not adjusted here.
        if (imgIndex >= size) {
            imgIndex = 0;
        }
        mGallery.setSelectedItemIndex(imgIndex);
    }

    @Override
    protected void initData() {
        super.initData();

        // Cleared first so a reload replaces the old pages instead of appending to them.
        views.clear();
        /*图片总数*/
        for (PhoneImgInfo info : phoneImgInfos) {
            View view = inflater.inflate(R.layout.my_img, null);
            final TextView imageView = (TextView) view.findViewById(R.id.my_img_view);
            // The picture is shown as the TextView's background, so the view is stretched to fill
            // its inflated layout.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(lp);
            // PicUrl goes through toURLString, then removeAnyTypeStr, and is prefixed with the
            // server's IMG_PATH.
            String url = MainApplication.getInstance().IMG_PATH + StringUtils.removeAnyTypeStr(StringUtils.toURLString(info.PicUrl));
            // Glide loads asynchronously; when the drawable is ready, the SimpleTarget sets it as
            // the TextView's background. DiskCacheStrategy.ALL caches both the source and the
            // transformed image.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_att_picture)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .animate(R.anim.item_alpha_in)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imageView.setBackground(resource);
                        }
                    });
            // Each view is added right away, before its image arrives, so the order of views
            // always matches phoneImgInfos.
            views.add(view);
        }
        // The gallery receives the full rebuilt list, then selection resets to the first picture.
        mGallery.setItems(views);
        setRadioSel(0);

        /*左右信息*/
        if (info != null) {
            txtFrom.setText(StringUtils.removeAnyTypeStr(info.PhoneNO));
            txtTime.setText(DateTimeUtil.GetTime(StringUtils.removeAnyTypeStr(info.CreateTime)));
            txtSM.setText(StringUtils.removeAnyTypeStr(info.CreateTime));
            // City and Position are joined with no separator between them.
            txtAddress.setText(StringUtils.removeAnyTypeStr(info.City) + StringUtils.removeAnyTypeStr(info.Position));
            // This later call decides what txtSM shows, so it ends with InfoContent rather than
            // CreateTime.
            txtSM.setText(StringUtils.removeAnyTypeStr(info.InfoContent));
        }

    }

    /**
     * The right title button reloads the details, the two vote buttons send -1 and 1, and the left
     * title button closes the screen.
     */
    @Event(value = {R.id.img_btn_right, R.id.brn_rl_bxf, R.id.brn_rl_xf, R.id.img_btn_left})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_right:
                getData();
                break;
            case R.id.brn_rl_bxf:
                sspdz(-1);
                break;
            case R.id.brn_rl_xf:
                sspdz(1);
                break;
            case R.id.img_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a vote for the post; sfqx 1 shows the like text and any other value the dislike text,
     * and the value is sent as a string in SFQX.
     */
    private void sspdz(int sfqx) {
        if (ToolsUtils.isConnectInternet(context)) {
            // Any dialog still showing is closed before mLoadingView is replaced, so it is not
            // left on screen with no reference.
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            if (sfqx == 1) {
                mLoadingView = new LoadingDialogView(context, "喜欢...");
            } else {
                mLoadingView = new LoadingDialogView(context, "不喜欢...");
            }
            mLoadingView.show();
            // Captured so the callback closes the dialog created for this request, even if another
            // request replaces mLoadingView first.
            final LoadingDialogView loadingView = mLoadingView;

            org.xutils.http.RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "SSPDZ");
            map.put("UID", uid);
            map.put("UserID", ToolsUtils.getDeviceId(this));
            map.put("SFQX", sfqx + "");
            // The body key is "Content", the same key every request in these screens uses.
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));

            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("喜欢/不喜欢返回", ":" + json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // A Success reply needs no further UI; Fail shows the server's Result text as
                    // a toast and as a HUD; any other status shows err_data.
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // nothing to show on success
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("Result")));
                        mSVProgressHUD.showInfoWithStatus(StringUtils.removeAnyTypeStr(jsonObject.getString("Result")), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // onFinished runs after success, error or cancel, so the vote dialog is always
                    // closed.
                    loadingView.dismiss();
                }
            });
        } else {
            // With no connection, nothing is sent and only a network error toast appears.
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            // Local copy so onFinished closes this request's dialog rather than whatever
            // mLoadingView holds later.
            final LoadingDialogView loadingView = mLoadingView;

            org.xutils.http.RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetSSPMX");
            map.put("UID", uid);
            map.put("UserID", ToolsUtils.getDeviceId(this));
            String toJson = JSONObject.toJSONString(map);
            ToolsUtils.showLog("获取详情参数", "：" + toJson);
            requestParams.addBodyParameter("Content", toJson);

            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取图片详情返回", ":" + json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // Result holds the picture list; the poster's details come separately from
                        // the first object of the PicMain array.
                        phoneImgInfos = JSONArray.parseArray(jsonObject.getString("Result"), PhoneImgInfo.class);
                        info = JSONObject.parseObject(jsonObject.getJSONArray("PicMain")
                                .getJSONObject(0).toJSONString(), PhoneImgInfo.class);
                        // A null parse is replaced by an empty list, so initData then clears the
                        // gallery instead of iterating null.
                        if (phoneImgInfos == null) {
                            phoneImgInfos = new ArrayList<PhoneImgInfo>();
                        }
                        initData();
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // Unlike the vote request, a failed detail load takes its message from BZ.
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                        mSVProgressHUD.showInfoWithStatus(StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    loadingView.dismiss();
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }
}

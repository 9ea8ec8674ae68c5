/*
 * Shows a three-column grid of photos for the city passed in the "cityName" extra and opens a
 * tapped photo full screen. onCreate runs init, which reads the city, then initView, which builds
 * the grid and its adapter, then getData, which posts a "GetAQIIMG" action for that city. On a
 * "Success" status, getData replaces imgInfos with the parsed "Result" array and pushes it into
 * the adapter through initData. The right title button repeats the request and the left one closes
 * the screen; a tapped item starts ShowBigImgActivity with its image URL under "imgUrl".
 */
package com.hm.op.air.Activity_UI.Air;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Adapter.ImageAdapter;
import com.hm.op.air.Base.BaseActivity;
import com.hm.op.air.Bean.Air.ImgInfo;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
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

public class LocationShootingActivity extends BaseActivity implements ImageAdapter.ImgItemClik {
    private Context context;
    private Intent intent;

    @ViewInject(R.id.recylerview)
    private RecyclerView recyclerView;

    private String cityName;
    private ImageAdapter adapter;

    /**
     * Starts empty so the adapter has a list before any reply arrives; each successful reply
     * replaces the whole list rather than adding to it.
     */
    private List<ImgInfo>  imgInfos=new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init must set cityName before getData sends it, and initView must create
        // the adapter before a reply reaches initData.
        init();
        initView();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context=this;
        intent=getIntent();
        cityName=intent.getStringExtra("cityName");

    }

    @Override
    protected void initView() {
        super.initView();
        txtTitle.setText("实景照片");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The activity is passed both as context and as the ImgItemClik listener, so taps on items
        // arrive at itemClick below.
        adapter=new ImageAdapter(this,this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        super.initData();
        // Called only after a successful, non-null parse, so the grid's contents are swapped in
        // one step for the latest reply.
        adapter.replaceAll(imgInfos);
    }

    @Override
    public void itemClick(ImgInfo info) {
        Intent intent=new Intent(context,ShowBigImgActivity.class);
        // The URL is cleaned with removeAnyTypeStr here, and ShowBigImgActivity processes it again
        // before loading.
        intent.putExtra("imgUrl",StringUtils.removeAnyTypeStr(info.ImgUrl));
        startActivity(intent);
    }

    /**
     * xUtils binds both title buttons to this method by id, which is why it can stay private.
     */
    @Event(value = {R.id.img_btn_right,R.id.img_btn_left})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn_left:
                finish();
                break;
            case R.id.img_btn_right:
                getData();
                break;
        }
    }

    @Override
    protected void getData() {
        super.getData();
        if(ToolsUtils.isConnectInternet(context)) {
            // A dialog left showing by an earlier tap on refresh is closed before the field points
            // to a new one, so at most one loading dialog stays on screen.
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetAQIIMG");
            map.put("City", cityName);
            // The body key is the same one the city list requests use, "Content".
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result = StringUtils.removeAnyTypeStr(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // The status is cleaned the same way as the body and gives three outcomes:
                    // "Success" fills the grid, "Fail" shows the server's text from "BZ", and
                    // anything else shows a generic data error.
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                       imgInfos=JSONObject.parseArray(jsonObject.getString("Result"),ImgInfo.class);
                        // A missing "Result" parses to null, in which case the adapter keeps
                        // whatever it showed before.
                        if(imgInfos!=null){
                            initData();
                        }
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                    } else {
                        mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    throwable.printStackTrace();
                    mSVProgressHUD.showInfoWithStatus(getString(R.string.err_data), SVProgressHUD.SVProgressHUDMaskType.None);
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // onFinished follows success, error and cancel alike, so the loading dialog is
                    // closed on every outcome.
                    mLoadingView.dismiss();
                }
            });
        }else{
            // With no connection, no request is sent and no dialog opens; only the network error
            // notice appears.
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }
}

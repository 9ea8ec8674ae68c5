/*
 * Screen for posting photos (up to five) with one optional label and a text note. Labels are
 * fetched on open and on the right title button. Picked photos go into a grid list that always
 * ends in one add-button placeholder entry. Submitting uploads the photos one at a time through
 * recursive uploadFile calls, collects the returned server strings, then sends one AddSSP request.
 * Upload or submit failures open dialogs that retry, skip ahead to the submit, or cancel.
 */
package com.hm.op.air.Activity_UI.SSP;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Adapter.LableAdapter;
import com.hm.op.air.Adapter.PhoneGridViewAdapter;
import com.hm.op.air.Base.BaseActivity;
import com.hm.op.air.Bean.FileInfo;
import com.hm.op.air.Bean.LableInfo;
import com.hm.op.air.Bean.MyRequestParams;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;
import com.hm.op.air.View.MyGridView;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddSspActivity extends BaseActivity implements PhoneGridViewAdapter.PhoneItemClick, LableAdapter.LableItemClick {

    /**
     * Kept as the activity itself so the anonymous callbacks and dialogs below can reach it.
     */
    private Context context;
    @ViewInject(R.id.img_file)
    private MyGridView gridView;
    private PhoneGridViewAdapter phoneGridViewAdapter;
    private PhoneGridViewAdapter.PhoneItemClick phoneItemClick;
    /**
     * Picked photos in display order, followed by one entry with type -1 that the grid shows as
     * the add button; size() - 1 is therefore the photo count throughout this class.
     */
    private List<FileInfo> listFileInfos;
    /**
     * Cap on photos, used both by the adapter and by phoneAdd when working out how many more the
     * picker may return.
     */
    private final int maxNum = 5;
    @ViewInject(R.id.ed_content)
    private EditText editText;
    /**
     * Replaced wholesale on each successful label fetch; an entry with status 1 is the chosen
     * label sent as TPLX.
     */
    private List<LableInfo> lableInfos = new ArrayList<>();
    @ViewInject(R.id.grid_lable)
    private MyGridView gridLable;
    private LableAdapter lableAdapter;
    private LableAdapter.LableItemClick lableItemClick;


    /**
     * Server strings returned by each successful upload, in upload order; joined with '#' into
     * PicUrl on submit.
     */
    private List<String> stringsImg = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.add_ssp;
    }

    /**
     * Order matters: init sets the context and callbacks that initData's adapter needs, and
     * getData then starts the label request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = this;
        phoneItemClick = this;
        lableItemClick = this;
        mLoadingView = new LoadingDialogView(context, "加载中...");
    }

    @Override
    protected void initView() {
        super.initView();
        txtTitle.setText("我要晒图");
    }

    /**
     * The list starts with only the placeholder, so the grid first shows just the add button and
     * the photo count is 0.
     */
    @Override
    protected void initData() {
        super.initData();
        listFileInfos = new ArrayList<>();
        FileInfo fileInfo = new FileInfo();
        fileInfo.type = -1;
        listFileInfos.add(fileInfo);
        phoneGridViewAdapter = new PhoneGridViewAdapter(context, listFileInfos, phoneItemClick, maxNum);
        gridView.setAdapter(phoneGridViewAdapter);
    }


    /**
     * Single choice: the tapped label toggles between 0 and 1 and every other label is set to 0,
     * so tapping the selected label again leaves none chosen.
     */
    @Override
    public void itemClick(LableInfo info) {
        for (LableInfo lable : lableInfos) {
            if (lable.ID == info.ID) {
                if (lable.status == 1) {
                    lable.status = 0;
                } else {
                    lable.status = 1;
                }
            } else {
                lable.status = 0;
            }
        }
        lableAdapter.notifyDataSetChanged();
    }

    @Override
    public void phoneAdd() {
        im.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The placeholder is excluded from the count. Example: 3 photos gives size 4, sizeNum 3,
        // so the picker may return n = 5 - 3 = 2 more.
        int sizeNum = listFileInfos.size() - 1;// 已经显示了
        if (sizeNum < maxNum) {
            int n = maxNum - sizeNum; // 还能选几个
            PhotoPicker.builder()
                    .setPhotoCount(n)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .setPreviewEnabled(false)
                    .start(this, PhotoPicker.REQUEST_CODE);
        } else {
            ToolsUtils.showMsg(context, "对不起，您最多只可上传5张图片！");
        }
    }


    @Override
    public void phoneDel(int item) {
        listFileInfos.remove(item);
        phoneGridViewAdapter.notifyDataSetChanged();
    }


    /**
     * The publish button always starts uploading from the first photo; the right title button
     * reloads the labels.
     */
    @Event({R.id.btn_pl, R.id.img_btn_left, R.id.img_btn_right})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pl:
                uploadFile(0);
                break;
            case R.id.img_btn_right:
                getData();
                break;
            case R.id.img_btn_left:
                finish();
                break;
        }
    }


    @Override
    protected void getData() {
        super.getData();
        // Any dialog still showing is closed first so only one loading dialog is on screen.
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            mLoadingView = new LoadingDialogView(context, "加载中...");
            mLoadingView.show();
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();
            map.put("Action", "GetSSPLX");
            // The request body carries a single Content field holding the JSON text of the map.
            requestParams.addBodyParameter("Content", JSONObject.toJSONString(map));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取标签信息返回", result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        // The list and adapter are rebuilt, so any label chosen before a reload is
                        // lost.
                        lableInfos = JSONArray.parseArray(jsonObject.getString("Result"), LableInfo.class);
                        lableAdapter = new LableAdapter(context, lableInfos, lableItemClick);
                        gridLable.setAdapter(lableAdapter);
                    } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                        ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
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
                    mLoadingView.dismiss();
                }
            });
        } else {
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each selected path becomes a type 0 entry whose file name is the text after the last
        // '/'; entries go through addFJ one at a time, so the placeholder stays last.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data == null) {
                return;
            }
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            for (String filePath : photos) {
                FileInfo info = new FileInfo();
                info.filePath = filePath;
                info.fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                info.type = 0;
                addFJ(info);
            }
        }
    }


    /**
     * Rebuilds the list so the new photo sits just before the placeholder. The old placeholder and
     * any entry with the same path are removed, then the photo and a fresh placeholder are
     * appended. Example: [A, B, +] adding A gives [B, A, +]. An empty path skips the duplicate
     * check.
     */
    private void addFJ(FileInfo fileInfo) {

        String path = StringUtils.removeAnyTypeStr(fileInfo.filePath);

        for (Iterator<FileInfo> iterator = listFileInfos.iterator(); iterator.hasNext(); ) {
            FileInfo info = iterator.next();
            if (info.type == -1) {
                iterator.remove();
                continue;
            }
            if (!"".equals(path)) {
                if (path.equals(info.filePath)) {
                    iterator.remove();
                }
            }
        }
        listFileInfos.add(fileInfo);
        FileInfo fileInfo2 = new FileInfo();
        fileInfo2.type = -1;
        listFileInfos.add(fileInfo2);
        phoneGridViewAdapter.notifyDataSetChanged();
    }


    /**
     * 上传附件
     */
    private void uploadFile(final int index) {
        // A fresh start at index 0 clears results from any earlier attempt; a retry at a later
        // index keeps those already collected.
        if (index == 0) {
            stringsImg = new ArrayList<>();
        }
        // Number of real photos, valid because addFJ always keeps the placeholder last; indexes 0
        // to size - 1 are photos.
        final int size = listFileInfos.size() - 1;
        if (size == 0) {
            // No photo picked: addToZXL says "请选择图片上传！" and sends nothing.
            addToZXL();
            return;
        }
        if (ToolsUtils.isConnectInternet(context)) {
            // A path that no longer exists stops the chain here with a message; nothing is
            // submitted.
            File file = new File(listFileInfos.get(index).filePath);
            if (null != file && file.exists()) {
                if (mLoadingView != null && mLoadingView.isShowing()) {
                    mLoadingView.dismiss();
                }
                mLoadingView = new LoadingDialogView(context, "图片" + (index + 1) + "上传中...");
                mLoadingView.show();
                // Captured so onFinished closes the dialog this call opened, even after
                // mLoadingView has been reassigned by a later step.
                final LoadingDialogView loadingView = mLoadingView;
                RequestParams params = new RequestParams(MainApplication.getInstance().FILE_UPLOAD);
                // The file goes in the Content parameter of a POST to the configured upload URL.
                params.addParameter("Content", file);// 添加POST上传文件
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        result = StringUtils.removeAnyTypeStr(result);
                        ToolsUtils.showLog("上传头像返回：", result);
                        if (result.contains("上传成功")) {
                            // The reply counts as success only if it contains the text 上传成功; what
                            // remains once that text is removed is kept as the photo's server
                            // reference.
                            stringsImg.add(result.replaceAll("上传成功", ""));
                            int new_l = index + 1;
                            // Example with 3 photos: index 0 leads to 1, then 2; at index 2 new_l
                            // is 3, not below 3, so the chain ends in addToZXL.
                            if (new_l < size) {
                                uploadFile(new_l);
                            } else {
                                addToZXL();
                            }
                        } else {
                            tanchuTrue(index);
                            ToolsUtils.showMsg(context, "图片上传失败，请稍后重试！");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                        tanchuTrue(index);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        int new_l = index + 1;
                        // Only the last upload closes its dialog (not the submit dialog that follows
                        // it). For earlier ones, the next uploadFile call dismisses and replaces it.
                        if (new_l >= size) {
                            loadingView.dismiss();
                        }
                    }

                });
            } else {
                ToolsUtils.showMsg(context, "图片不存在或者已被删除！");
            }
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * Upload failure dialog: retry uploads the same index again and continues from there, while
     * skip goes straight to submit with only the photos uploaded so far.
     */
    private void tanchuTrue(final int index) {
        mLoadingView.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage("图片上传失败！");
        builder.setTitle("提示");
        builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                uploadFile(index);
            }
        });
        builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                addToZXL();
            }
        });
        builder.show();
    }

    /**
     * Submit failure dialog: resubmitting reuses the already uploaded stringsImg without uploading
     * again; cancel just closes.
     */
    private void tanchuTrue2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage("数据提交失败！");
        builder.setTitle("提示");
        builder.setPositiveButton("重新提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                addToZXL();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Builds and sends the post from the uploaded photo strings, chosen labels, stored location
     * values, device details and the note. With no uploaded photos it shows a message and sends
     * nothing.
     */
    private void addToZXL() {
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingView != null && mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
            // The dialog is created here but only shown once there are photos to submit.
            mLoadingView = new LoadingDialogView(context, "提交中...");
            RequestParams requestParams = MyRequestParams.getRequestParamsIntence();
            Map<String, Object> map = new HashMap<>();

            String TPLX = "";
            if (lableInfos != null) {
                for (LableInfo lab : lableInfos) {
                    if (lab != null && lab.status == 1) {
                        // Names of all labels with status 1 are joined with commas and the
                        // trailing comma is cut. Example: X and Y give "X,Y," then "X,Y"; none
                        // gives an empty TPLX.
                        TPLX += (lab.Name + ",");
                    }
                }
            }
            if (!"".equals(TPLX)) {
                TPLX = TPLX.substring(0, TPLX.lastIndexOf(","));
            }

            //PicUrl
            String PicUrl = "";
            if (stringsImg == null || stringsImg.isEmpty()) {
                mSVProgressHUD.dismiss();
                ToolsUtils.showMsg(context, "请选择图片上传！");
            } else {
                // Example: ["u1", "u2"] gives "u1#u2#", then the last '#' is cut to "u1#u2".
                for (String img : stringsImg) {
                    PicUrl += (img + "#");
                }
                if (!"".equals(PicUrl)) {
                    PicUrl = PicUrl.substring(0, PicUrl.lastIndexOf("#"));
                }

                mLoadingView.show();
                map.put("Action", "AddSSP");
                map.put("TPLX", TPLX);
                // The user is identified by a device id, and city, location text and coordinates
                // are read from saved preferences, defaulting to empty text when absent.
                map.put("UserID", ToolsUtils.getDeviceId(this));
                map.put("City", mSharedPreferences.getString("POSITION", ""));
                map.put("PicUrl", PicUrl);
                map.put("PhoneNO", Build.BRAND + "," + Build.MODEL);
                map.put("Width", "");
                map.put("Height", "");
                map.put("Position", mSharedPreferences.getString("LocationDescribe", ""));
                map.put("JD", mSharedPreferences.getString("LONGITUDE", ""));
                map.put("WD", mSharedPreferences.getString("LATITUDE", ""));
                map.put("InfoContent", StringUtils.removeAnyTypeStr(editText.getText().toString().trim()));
                String toJson = JSONObject.toJSONString(map);
                ToolsUtils.showLog("请求发布数据", ":" + toJson);
                requestParams.addBodyParameter("Content", toJson);
                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        result = StringUtils.removeAnyTypeStr(result);
                        ToolsUtils.showLog("提交信息返回", result);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // Success reports RESULT_OK to the caller and closes the screen; Fail
                        // shows the server's BZ text; any other status offers the resubmit dialog.
                        if ("Success".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                            ToolsUtils.showMsg(context, "信息发布成功！");
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if ("Fail".equals(StringUtils.removeAnyTypeStr(jsonObject.getString("Status")))) {
                            ToolsUtils.showMsg(context, StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")));
                            mSVProgressHUD.showInfoWithStatus(StringUtils.removeAnyTypeStr(jsonObject.getString("BZ")), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                        } else {
                            tanchuTrue2();
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                        ToolsUtils.showMsg(context, R.string.err_data);
                        tanchuTrue2();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs after success and failure alike, closing the submit dialog.
                        mLoadingView.dismiss();
                    }
                });
            }
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
            mSVProgressHUD.showInfoWithStatus(getString(R.string.err_network), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        }
    }

}

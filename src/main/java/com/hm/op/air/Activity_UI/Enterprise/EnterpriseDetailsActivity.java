/*
 * Shows the detail web page of one pollution source inside the app. init appends the "obj" extra
 * to the server's ShowWRY.aspx?WRYBH= address. getData turns on JavaScript, hands http download
 * links to an outside viewer, keeps link clicks inside the WebView, and loads the page. The right
 * title button runs getData again to reload; the left one closes the screen.
 */
package com.hm.op.air.Activity_UI.Enterprise;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Base.BaseActivity;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.View.ProgressWebView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EnterpriseDetailsActivity extends BaseActivity {

    private Context context;
    private Intent intent;
    @ViewInject(R.id.my_web_view)
    private ProgressWebView webView;
    /**
     * Built from MainApplication's SERVICE_URL when the activity is constructed; init appends the
     * id once, so an "obj" of "A01" gives "...ShowWRY.aspx?WRYBH=A01", and a missing extra appends
     * the text "null".
     */
    private String path = MainApplication.getInstance().SERVICE_URL + "ShowWRY.aspx?WRYBH=";

    @Override
    protected int getLayoutId() {
        return R.layout.enterprise_details_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before getData, since getData loads the path that init completes.
        init();
        initView();
        getData();


    }

    @Override
    protected void init() {
        super.init();
        intent = getIntent();
        context = this;
        path = path + intent.getStringExtra("obj");
    }

    @Override
    protected void initView() {
        super.initView();
        txtTitle.setText("污染源详情");
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Event(value = {R.id.img_btn_right, R.id.img_btn_left})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn_left:
                finish();
                break;
            case R.id.img_btn_right:
                // A reload sets up the settings, listeners and client again before loading the
                // same path.
                getData();
                break;

        }
    }

    @Override
    protected void getData() {
        super.getData();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url != null && url.startsWith("http://")) {
                    EnterpriseDetailsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        //使webview生效
        webView.setWebViewClient(new MyWebViewClient());
        //加载污染源详情页面
        webView.loadUrl(path);

    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重写此方法表明在点击链接的时候让WebView加载该链接而不是跳转默认浏览器
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Deferring to the base class leaves error display to the WebView's default handling.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        //errorCode是网络错误代码,直接调用父类方法，表示使用系统默认的网络错误页面
    }

}

/*
 * WebView that holds a thin horizontal ProgressBar as a child view. Its own WebChromeClient feeds
 * page-load progress into the bar, and onScrollChanged moves the bar with the scroll offset.
 */
package com.hm.op.air.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度条的WebView
 * 顶部的横向进度条由自带的WebChromeClient更新，加载完成(100)后隐藏
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    // 进度条高度(dp)
    private static final int PROGRESS_HEIGHT_DP = 3;

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Max 100 matches the 0 to 100 range that WebChromeClient reports.
        progressBar.setMax(100);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PROGRESS_HEIGHT_DP,
                getResources().getDisplayMetrics());
        // WebView本身是AbsoluteLayout，进度条放在左上角，宽度铺满
        addView(progressBar, new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        // A later setWebChromeClient call from outside would replace this client, and the bar
        // would no longer be updated.
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 网页滚动时进度条跟着移动，始终停在可见区域的顶部
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Absolute positions are in scrolled content coordinates, so placing the bar at the scroll
        // offset keeps it at the visible top-left.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 根据加载进度更新进度条
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any value of 100 or more hides the bar; the next lower value shows it again.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}

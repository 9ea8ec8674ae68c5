/*
 * Builds a header or footer row in code, with an optional icon or a small spinner on the left and
 * a label and last-updated line stacked on the right. setState is where the state constants are
 * turned into label text, icon-or-spinner visibility and icon rotation. The label and icon setters
 * store their values and only change what is on screen when it belongs to the current state, so
 * they can be called in any order relative to setState.
 */
package com.hm.op.air.View;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新布局的加载布局(刷新头/底部)，在代码中创建，不需要布局文件
 * 左侧为提示图标或加载圈，右侧为状态文字和最后更新时间
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    // 加载布局的状态
    static final int STATE_RESET = 0;
    /**
     * Package-private; STATE_RESET and STATE_PULL both show pullLabel.
     */
    static final int STATE_PULL = 1;
    static final int STATE_RELEASE = 2;
    static final int STATE_REFRESHING = 3;

    private ImageView imgLoading;
    private ProgressBar progressBar;
    private TextView txtLabel;
    private TextView txtLastUpdated;

    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";

    /**
     * Starts at reset, which matches the pullLabel text set in initView.
     */
    private int state = STATE_RESET;

    public LoadingLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // dp2px truncates; for example 12dp at density 2.0 is 24px.
        int padding = dp2px(12);
        setPadding(padding, padding, padding, padding);

        int iconSize = dp2px(24);
        // 提示图标，设置了图标才显示
        imgLoading = new ImageView(context);
        imgLoading.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Hidden until a drawable is given, so a row without an icon takes no space for it.
        imgLoading.setVisibility(View.GONE);
        addView(imgLoading, new LayoutParams(iconSize, iconSize));

        // 刷新中显示的加载圈
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(iconSize, iconSize));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // LayoutParams here is the LinearLayout type inherited by this class.
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp2px(10);
        addView(textLayout, textParams);

        txtLabel = new TextView(context);
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtLabel.setTextColor(0xFF666666);
        txtLabel.setText(pullLabel);
        textLayout.addView(txtLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // 最后更新时间，没有内容时隐藏
        txtLastUpdated = new TextView(context);
        txtLastUpdated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txtLastUpdated.setTextColor(0xFF999999);
        txtLastUpdated.setVisibility(View.GONE);
        textLayout.addView(txtLastUpdated, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 切换状态：更新文字，刷新中以加载圈代替图标，可松手时图标翻转
     */
    void setState(int newState) {
        // The state is stored first, so the label and icon setters compare against the new value.
        state = newState;
        switch (newState) {
            case STATE_RELEASE:
                txtLabel.setText(releaseLabel);
                break;
            case STATE_REFRESHING:
                txtLabel.setText(refreshingLabel);
                break;
            // Covers STATE_RESET, STATE_PULL and any value that is not one of the constants.
            default:
                txtLabel.setText(pullLabel);
                break;
        }
        boolean refreshing = newState == STATE_REFRESHING;
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        // The icon shows only when a drawable exists and no refresh is running, the same rule as
        // in setLoadingDrawable.
        imgLoading.setVisibility(!refreshing && imgLoading.getDrawable() != null ? View.VISIBLE : View.GONE);
        // Turned 180 degrees only in the release state; each other state turns it back to 0.
        imgLoading.setRotation(newState == STATE_RELEASE ? 180 : 0);
    }

    int getState() {
        return state;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        // When not refreshing, the text is only stored and appears on the next
        // setState(STATE_REFRESHING).
        if (state == STATE_REFRESHING) {
            txtLabel.setText(refreshingLabel);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        txtLastUpdated.setText(label);
        // Null or empty text hides the line, so it takes no space.
        txtLastUpdated.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        imgLoading.setImageDrawable(drawable);
        imgLoading.setVisibility(drawable != null && state != STATE_REFRESHING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        // The pull label belongs to both the reset and pull states.
        if (state == STATE_RESET || state == STATE_PULL) {
            txtLabel.setText(pullLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
        if (state == STATE_RELEASE) {
            txtLabel.setText(releaseLabel);
        }
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        txtLabel.setTypeface(tf);
        txtLastUpdated.setTypeface(tf);
    }

    private int dp2px(int dp) {
        // Truncating cast; for example 10dp at density 1.5 gives 15px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}

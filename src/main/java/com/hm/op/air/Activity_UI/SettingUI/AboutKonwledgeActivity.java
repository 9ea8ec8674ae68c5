/*
 * Shows the about_knowledge layout and only adjusts the inherited title bar: the title text is
 * set, the right image button is hidden, and the left image button closes the screen.
 */
package com.hm.op.air.Activity_UI.SettingUI;

import android.os.Bundle;
import android.view.View;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Base.BaseActivity;

import org.xutils.view.annotation.Event;

/**
 * 相关知识：空气质量指数（AQI）分级说明及六项污染物介绍，内容为布局中的静态文字。
 */
public class AboutKonwledgeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.about_knowledge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so whatever BaseActivity prepares there is done before the
        // title bar is changed.
        initView();
    }

    @Override
    protected void initView() {
        // The base setup runs first; this override then only sets the title text and hides
        // ivRight, both of which are inherited fields.
        super.initView();
        txtTitle.setText("相关知识");
        // 本界面没有刷新，隐藏右侧按钮
        ivRight.setVisibility(View.GONE);
    }

    @Event({R.id.img_btn_left})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_left:
                finish();
                break;
            default:
                break;
        }
    }
}

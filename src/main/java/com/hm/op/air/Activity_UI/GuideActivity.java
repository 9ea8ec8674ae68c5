/*
 * Shows the guide layout; tapping btn_enter opens MainActivity and closes this screen. The click
 * handler is attached through the xUtils @Event annotation, not through a listener set in code.
 */
package com.hm.op.air.Activity_UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hm.op.air.Base.BaseActivity;

import org.xutils.view.annotation.Event;

/**
 * 引导界面：首次安装启动时由 SplashActivity 打开，
 * 点击"立即体验"进入主界面（首次启动标记由 MainActivity 清除）。
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Event({R.id.btn_enter})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter://立即体验
                startActivity(new Intent(this, MainActivity.class));
                // Finishing removes the guide from the back stack, so pressing Back on the main
                // screen does not return here.
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Dialog that shows the app version. onCreate fills txt_banben with "Version：" plus the version
 * name from ToolsUtils, or with "未知" when that lookup throws. The public constructor keeps the
 * Context the lookup needs.
 */
package com.hm.op.air.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Utils.ToolsUtils;

public class AboutApp extends Dialog implements View.OnClickListener {

    private TextView txt;

    private Context context;

    public AboutApp(Context context) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
    }

    private AboutApp(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.anout_app);
        String versionName = "未知";
        try {
            // Any exception from the lookup is only printed, so the dialog still opens and shows
            // the fallback text.
            versionName = ToolsUtils.getVersionName(context).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        txt = (TextView) findViewById(R.id.txt_banben);
        txt.setText("Version："+versionName);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {

        }
    }
}

/*
 * Update prompt built from an AppInfo. onCreate shows appInfo.updateInfo after passing it through
 * removeAnyTypeStr, and wires the tg and gx buttons. tg only closes the dialog. gx closes it and
 * then hands the same AppInfo to UpdateAppInterface.update.
 */
package com.hm.op.air.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Bean.AppInfo;
import com.hm.op.air.Utils.StringUtils;

public class UpdateApp extends Dialog implements View.OnClickListener {


    private AppInfo appInfo;
    private TextView txt;

    private Context context;

    private UpdateAppInterface updateAppInterface;

    public UpdateApp(Context context, AppInfo appInfo,UpdateAppInterface updateAppInterface) {
        super(context, R.style.loadingDialogStyle);
        this.updateAppInterface = updateAppInterface;
        this.context = context;
        this.appInfo = appInfo;
    }

    private UpdateApp(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.update_app);
        txt = (TextView) findViewById(R.id.txt_dsc);
        // appInfo must be non-null when the dialog is created, because its field is read here
        // without a check.
        txt.setText(StringUtils.removeAnyTypeStr(appInfo.updateInfo));

        findViewById(R.id.tg).setOnClickListener(this);
        findViewById(R.id.gx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.tg:
               dismiss();
                break;
            case R.id.gx:
                // The dialog is dismissed before update runs, so the callback can open other UI
                // without this dialog in front.
                dismiss();
                updateAppInterface.update(appInfo);
                break;
        }
    }

    public interface UpdateAppInterface{
        void update(AppInfo appInfo);
        void later();
    }
}

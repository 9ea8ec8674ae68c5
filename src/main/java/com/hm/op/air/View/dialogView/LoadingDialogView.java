/*
 * A loading dialog that is created with its message already set through the inherited setMessage.
 */
package com.hm.op.air.View.dialogView;

import android.content.Context;

import com.hm.op.air.View.MyLoadingDialog;

/**
 * 带提示文字的加载等待框
 */
public class LoadingDialogView extends MyLoadingDialog {

    public LoadingDialogView(Context context, String msg) {
        super(context);
        setMessage(msg);
    }
}

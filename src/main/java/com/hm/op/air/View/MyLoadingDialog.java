/*
 * Global loading box that extends Dialog but forwards show, dismiss, isShowing, cancel settings
 * and messages to an inner AlertDialog. The outer Dialog window itself is never shown. The
 * constructor inflates the loading layout once and makes its rl_p box a square, half the screen
 * width on each side. Touches outside the box do not close it.
 */
package com.hm.op.air.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Utils.ToolsUtils;

/**
 * 全局的加载等待框
 */
public class MyLoadingDialog extends Dialog {

	private LayoutInflater inflater;
	private RelativeLayout relativeLayout;
	private View dialogView;
	private TextView contentMsg;
	private AlertDialog dialog;

	@SuppressWarnings("deprecation")
	public MyLoadingDialog(Context context) {
		super(context, R.style.CustomDialog);

		inflater = LayoutInflater.from(context);
		scr = ToolsUtils.getScreenSize(context);

		dialogView = inflater.inflate(R.layout.loading,
				null);
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		relativeLayout =  (RelativeLayout) dialogView.findViewById(R.id.rl_p);
		// For example, a screen 1080 pixels wide gives a box of 540 by 540.
		int w = scr[0]/2;
		relativeLayout.getLayoutParams().width = w;
		relativeLayout.getLayoutParams().height = w;
	}
	/**
	 * scr has no initializer, so the array assigned in the constructor is not overwritten, even
	 * though the field is declared later.
	 */
	private int[] scr;
	@Override
	public void show() {
		dialog.show();
		// The content is replaced after show, because AlertDialog builds its own window content
		// during show and would otherwise cover dialogView.
		dialog.getWindow().setContentView(dialogView);
	}

	@Override
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	/**
	 * Both overloads look up loading_text on each call and make it visible, so the text stays
	 * hidden until a message is set.
	 */
	public void setMessage(String msg) {
		contentMsg = (TextView) dialogView
				.findViewById(R.id.loading_text);

		contentMsg.setText(msg);
		contentMsg.setVisibility(View.VISIBLE);

	}

	public void setMessage(int msg) {
		contentMsg = (TextView) dialogView
				.findViewById(R.id.loading_text);

		contentMsg.setText(msg);
		contentMsg.setVisibility(View.VISIBLE);

	}

	@Override
	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}
}

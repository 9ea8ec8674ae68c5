/*
 * Base for popups that share a context, an inflater and a placement mode. The constructor only
 * stores these values. A subclass must assign popupView and popupWindow, in its findView and
 * initView, before show can do anything. While popupWindow is null, both show and dismiss do
 * nothing.
 */
package com.hm.op.air.View;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class AbsPop {

	// 上下文
	public Context context;
	// 布局填充
	public LayoutInflater inflater;
	// 弹窗
	public PopupWindow popupWindow;
	// 父窗体
	public View popupView;
	// popup状态 0.中部显示 1、2.上部显示
	public int mode = 0;


	public abstract void initView();

	public abstract void findView();

	public AbsPop(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}

	// 显示PopupWindow
	public void show() {
		if (popupWindow != null && !popupWindow.isShowing()) {
			// Mode 0 centers the popup; modes 1 and 2 place it at top center, 150 and 20 pixels
			// down. Any other mode shows nothing but still sets the input method mode.
			switch (mode) {
			case 0:
				popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
				break;
			case 1:
				popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
				break;
			case 2:
				popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
				break;
			default:
				break;
			}
			popupWindow
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		}
	}

	// 隐藏PopupWindow
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
}

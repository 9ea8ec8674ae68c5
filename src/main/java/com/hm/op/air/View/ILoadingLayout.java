/*
 * Setters that a pull-to-refresh loading layout exposes, so callers can change its labels, icon
 * and font without knowing the concrete layout.
 */
package com.hm.op.air.View;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 上拉与下拉刷新列表的加载布局接口
 */
public interface ILoadingLayout {

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);


}

/*
 * GridView that is measured tall enough for all its rows, so an outer scroll container does the
 * scrolling.
 */
package com.hm.op.air.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套在ScrollView中使用的GridView，按全部内容的高度测量，所有行一次显示完整
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以不受限的最大高度测量，GridView会把所有行的高度都算进来，自身不再滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec packs the mode into the top two bits, so MAX_VALUE >> 2 is a very large size
        // that still fits the 30-bit size field.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

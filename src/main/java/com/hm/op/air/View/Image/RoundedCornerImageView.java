/*
 * Draws ImageView content clipped to a rounded rectangle that covers the whole view. onSizeChanged
 * rebuilds the path at the new size, and onDraw wraps super.onDraw in a save and restore with that
 * clip.
 */
package com.hm.op.air.View.Image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片控件：绘制图片前用圆角矩形裁剪画布，图片的四个角显示为圆角。
 * 只裁剪图片内容（onDraw），背景（如添加按钮的背景图）照常绘制。
 */
public class RoundedCornerImageView extends ImageView {

    /** 圆角半径（dp） */
    private static final float CORNER_RADIUS_DP = 8f;

    /** 裁剪路径，尺寸变化时重建 */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    /** 圆角半径（px） */
    private float radius;

    public RoundedCornerImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化圆角半径（dp 转 px）
     */
    private void init(Context context) {
        // Example: at density 3 the radius is 24px.
        radius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 按新尺寸重建圆角裁剪路径
        clipPath.reset();
        // The rect spans the full view, including the padding, so the corners are those of the
        // view's bounds.
        clipRect.set(0, 0, w, h);
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 还没有尺寸时不裁剪，直接绘制
        if (clipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Save and restoreToCount keep the clip from reaching anything drawn after this view's
        // content.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

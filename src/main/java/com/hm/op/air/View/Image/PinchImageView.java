/*
 * Displays a drawable through an image matrix that this view owns. resetMatrix fits the image
 * inside the padded area and centres it; a pinch scales it around the gesture focus; a one-finger
 * move translates it. Each scale or drag goes through fixTranslation before setImageMatrix, which
 * keeps the image centred on an axis where it is smaller than the view and leaves no gap at an
 * edge otherwise. minScale and maxScale are recomputed on each reset from the fit scale, so the
 * zoom limits follow the drawable and the view size.
 */
package com.hm.op.air.View.Image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放图片控件：双指缩放（ScaleGestureDetector），单指拖动（Matrix 平移）。
 * 图片初始按比例居中完整显示，缩放范围为初始比例的 1 到 4 倍，
 * 拖动时图片边缘不会离开控件（图片比控件小时保持居中）。
 */
public class PinchImageView extends ImageView {

    /** 最大放大倍数（相对初始显示比例） */
    private static final float MAX_ZOOM = 4f;

    /** 当前显示矩阵 */
    private Matrix drawMatrix;
    /** 矩阵数值缓存 */
    private final float[] matrixValues = new float[9];
    /** 图片边界缓存 */
    private final RectF imageRect = new RectF();
    /** 双指缩放检测 */
    private ScaleGestureDetector scaleDetector;
    /** 初始（完整显示）缩放比例 */
    private float minScale = 1f;
    /** 最大缩放比例 */
    private float maxScale = MAX_ZOOM;
    /** 单指拖动的上一个触点 */
    private float lastX;
    /**
     * lastX and lastY hold the previous pointer position; each drag translates by the difference
     * from it.
     */
    private float lastY;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化：矩阵模式显示，创建缩放手势监听
     */
    private void init(Context context) {
        drawMatrix = new Matrix();
        // With MATRIX, ImageView draws with the matrix passed to setImageMatrix instead of doing
        // its own fitting.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A non-positive scale would make the division below meaningless, so the event is
                // consumed without any change.
                float current = getCurrentScale();
                if (current <= 0) {
                    return true;
                }
                // 限制在最小、最大比例之间
                float target = current * detector.getScaleFactor();
                // Example: minScale 0.5, current 0.6 and a gesture factor of 0.5 give a target of
                // 0.3, clamped to 0.5, so the applied factor is 0.5 / 0.6 ≈ 0.83.
                if (target < minScale) {
                    target = minScale;
                } else if (target > maxScale) {
                    target = maxScale;
                }
                float factor = target / current;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Zooming out can open a gap at an edge, so the translation is corrected before
                // the matrix is shown.
                fixTranslation();
                setImageMatrix(drawMatrix);
                return true;
            }
        });
        // XML 中设置的 src 在父类构造时已赋值，这里补算一次矩阵
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造函数也会调用本方法，此时字段尚未初始化
        if (drawMatrix != null) {
            // Every new drawable discards the current zoom and pan.
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At construction the view has no size, so earlier resetMatrix calls return at the size
        // check; the fit first takes effect here.
        resetMatrix();
    }

    /**
     * 重置为初始状态：图片按比例缩放到完整显示并居中
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // Sizes are those of the content area inside the padding.
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewW <= 0 || viewH <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // 没有固有尺寸的图片（如纯色）按控件大小处理
        if (dw <= 0 || dh <= 0) {
            dw = viewW;
            dh = viewH;
        }
        // Example: a 1080x1920 content area and a 2000x1000 drawable give min(0.54, 1.92) = 0.54,
        // so maxScale is 2.16, the image is drawn 1080x540, and the vertical offset is (1920 -
        // 540) / 2 = 690.
        float scale = Math.min((float) viewW / dw, (float) viewH / dh);
        minScale = scale;
        maxScale = scale * MAX_ZOOM;
        // Scale comes before translate, so the centring offsets are in view pixels, not drawable
        // pixels.
        drawMatrix.reset();
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
        setImageMatrix(drawMatrix);
    }

    /**
     * 当前缩放比例
     */
    private float getCurrentScale() {
        drawMatrix.getValues(matrixValues);
        // Only equal x and y scales and translations are applied, so MSCALE_X is the zoom on both
        // axes.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 修正平移：图片小于控件时居中，大于控件时边缘不留空白
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The same fallback as resetMatrix, so drawables without an intrinsic size are bounded by
        // the content area here too.
        if (dw <= 0 || dh <= 0) {
            dw = (int) viewW;
            dh = (int) viewH;
        }
        imageRect.set(0, 0, dw, dh);
        // The mapped rect is the image's current bounds in content coordinates.
        drawMatrix.mapRect(imageRect);

        float dx = 0;
        float dy = 0;
        // Example: viewW 1000 and an image 1500 wide with left 100 give dx = -100; with left -600
        // its right is 900, so dx = 100 closes the gap on the right.
        if (imageRect.width() <= viewW) {
            dx = (viewW - imageRect.width()) / 2f - imageRect.left;
        } else if (imageRect.left > 0) {
            dx = -imageRect.left;
        } else if (imageRect.right < viewW) {
            dx = viewW - imageRect.right;
        }
        if (imageRect.height() <= viewH) {
            dy = (viewH - imageRect.height()) / 2f - imageRect.top;
        } else if (imageRect.top > 0) {
            dy = -imageRect.top;
        } else if (imageRect.bottom < viewH) {
            dy = viewH - imageRect.bottom;
        }
        drawMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable the default ImageView touch handling is used and no zoom or drag
        // occurs.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first so it can track all pointers and decide when a pinch
        // is in progress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // 手势期间不让父控件拦截
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stays set until UP or CANCEL, so a scrolling parent cannot take over the
                    // gesture in the middle of a drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一根手指后，以剩下的手指为拖动起点，避免图片跳动
                int upIndex = event.getActionIndex();
                // The event still lists the lifting finger; if it is index 0, index 1 is the one
                // that stays. The kept finger becomes index 0 in later events, matching the
                // getX(0) read in ACTION_MOVE.
                int keepIndex = upIndex == 0 ? 1 : 0;
                lastX = event.getX(keepIndex);
                lastY = event.getY(keepIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX(0);
                float y = event.getY(0);
                // 单指且不在缩放中才拖动
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    drawMatrix.postTranslate(x - lastX, y - lastY);
                    fixTranslation();
                    setImageMatrix(drawMatrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewParent p = getParent();
                if (p != null) {
                    p.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Always consuming keeps the rest of the gesture coming to this view.
        return true;
    }
}

/*
 * Wraps one scrollable child so that dragging down at its top, or up at its bottom, starts a
 * refresh or a load. Two LoadingLayout children are created in code, laid out just above and just
 * below the content, and revealed by scrolling this layout itself: a negative scrollY shows the
 * header and a positive one shows the footer. A touch goes from onInterceptTouchEvent or
 * onTouchEvent to checkPullStart, which picks the direction, then onPull, which follows the
 * finger, then onRelease, which either calls startRefresh or animates back to 0. refreshing and
 * refreshMode describe the running refresh, and pullMode describes the current gesture. The caller
 * ends a refresh with setRefreshing(false).
 */
package com.hm.op.air.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新/上拉加载布局，包裹一个可滚动的子View(如ScrollView)
 * 子View在顶部时下拉、在底部时上拉(可关闭)，拉过加载布局的高度松手即回调刷新；
 * 加载布局(LoadingLayout)在代码中创建，放在子View的上方和下方，通过滚动本布局露出
 */
public class PullToRefreshLayout extends ViewGroup {

    // 手指移动距离与布局拉出距离的比例
    private static final float PULL_RATIO = 2.0f;
    // 回弹动画时长
    private static final long SCROLL_DURATION = 250;
    // 加载布局尚未测量时使用的触发高度(dp)
    private static final int DEFAULT_TRIGGER_DP = 60;

    /**
     * The same three values are used for both pullMode and refreshMode; MODE_NONE means no gesture
     * or no refresh.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_PULL_DOWN = 1;
    private static final int MODE_PULL_UP = 2;

    /**
     * Added in initView before any children from XML, so they take child indexes 0 and 1.
     */
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    private OnRefreshListener onRefreshListener;

    /**
     * When false, checkPullStart never picks MODE_PULL_UP.
     */
    private boolean pullUpEnable = true;
    /**
     * Set by startRefresh or setRefreshing(true) and cleared only by setRefreshing(false); while
     * set, checkPullStart refuses every new drag.
     */
    private boolean refreshing = false;
    // 正在刷新的方向
    private int refreshMode = MODE_NONE;
    // 当前手势拉动的方向
    private int pullMode = MODE_NONE;

    /**
     * Distance in pixels the finger must move from downY before a drag counts as a pull.
     */
    private int touchSlop;
    private float downY;
    // 开始拉动时手指的位置
    private float startY;

    /**
     * Only one animator drives the scroll at a time; it is cancelled before a new one starts and
     * when a drag begins, so it does not fight scrollTo.
     */
    private ValueAnimator scrollAnimator;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public PullToRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The header keeps LoadingLayout's own labels, and only the footer gets its labels here.
     */
    private void initView(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerLayout = new LoadingLayout(context);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        footerLayout = new LoadingLayout(context);
        footerLayout.setPullLabel("上拉加载更多");
        footerLayout.setReleaseLabel("松开加载更多");
        footerLayout.setRefreshingLabel("正在加载...");
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * 开启或关闭上拉加载，关闭时隐藏底部加载布局
     */
    public void setPullUpEnable(boolean enable) {
        this.pullUpEnable = enable;
        // GONE also makes onMeasure skip the footer.
        footerLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 设置刷新状态：true显示刷新头(不回调监听)，false结束下拉或上拉刷新并收回
     */
    public void setRefreshing(boolean refreshing) {
        // Only the pull-down direction can be started from code, and a call made while already
        // refreshing changes nothing. Before measurement, getTriggerHeight gives the 60dp
        // fallback; onLayout later snaps to the real header height.
        if (refreshing) {
            if (!this.refreshing) {
                this.refreshing = true;
                refreshMode = MODE_PULL_DOWN;
                headerLayout.setState(LoadingLayout.STATE_REFRESHING);
                smoothScrollTo(-getTriggerHeight(headerLayout));
            }
            return;
        }
        // The last-updated label is set only when a pull-down refresh ends; both loading layouts
        // are reset even if no refresh was running.
        if (this.refreshing) {
            if (refreshMode == MODE_PULL_DOWN) {
                headerLayout.setLastUpdatedLabel("最后更新：" + timeFormat.format(new Date()));
            }
            this.refreshing = false;
            refreshMode = MODE_NONE;
        }
        headerLayout.setState(LoadingLayout.STATE_RESET);
        footerLayout.setState(LoadingLayout.STATE_RESET);
        // During a drag the finger owns the scroll position, and onRelease brings it back instead.
        if (pullMode == MODE_NONE) {
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every visible child, the header and footer included, is measured with the parent's
        // specs, so getTriggerHeight can read their wrap_content heights.
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        // 本布局的大小只由内容决定，加载布局在可见区域之外
        View content = getContentView();
        if (content != null && content.getVisibility() != View.GONE) {
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        // For example, content 300px tall with 10px top and bottom padding gives 320px, which
        // resolveSize then fits to the spec.
        width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        height = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // At scrollY 0 the header ends at the top padding and the footer starts at the content's
        // bottom, so both lie outside the visible area. With no content, the footer starts at the
        // top padding.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        View content = getContentView();
        if (content != null) {
            contentBottom = top + content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), contentBottom);
        }
        // 刷新头在内容上方，底部加载布局在内容下方
        headerLayout.layout(left, top - headerLayout.getMeasuredHeight(),
                left + headerLayout.getMeasuredWidth(), top);
        footerLayout.layout(left, contentBottom,
                left + footerLayout.getMeasuredWidth(), contentBottom + footerLayout.getMeasuredHeight());
        // 布局前就设置了刷新状态时，测量后再露出刷新头
        if (refreshing && pullMode == MODE_NONE && (scrollAnimator == null || !scrollAnimator.isRunning())) {
            // For example, a measured header of 150px gives a target of -150.
            int target = refreshMode == MODE_PULL_UP ? getTriggerHeight(footerLayout) : -getTriggerHeight(headerLayout);
            if (getScrollY() != target) {
                scrollTo(0, target);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN only records its position and is not intercepted, so the child still gets taps. The
        // first MOVE that checkPullStart accepts is intercepted, and later events go to
        // onTouchEvent.
        if (!isEnabled() || getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkPullStart(ev.getY())) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 子View没有消费按下事件时由本布局接收后续事件
                downY = ev.getY();
                pullMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // When no child took the press, onInterceptTouchEvent is not called for later
                // events, so the start check happens here.
                if (pullMode == MODE_NONE && !checkPullStart(ev.getY())) {
                    return true;
                }
                onPull(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP can start a refresh; CANCEL always springs back.
                onRelease(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    /**
     * 判断是否开始拉动：刷新中不处理；内容在顶部时向下、在底部时向上(需开启)移动超过触摸阈值
     */
    private boolean checkPullStart(float y) {
        // canScrollVertically(-1) being false means the content is at its top;
        // canScrollVertically(1) being false means it is at its bottom.
        if (refreshing || getContentView() == null) {
            return false;
        }
        // For example, with touchSlop 24 and downY 100, a move to 130 gives dy 30, which starts a
        // pull-down if the content is at its top.
        float dy = y - downY;
        if (dy > touchSlop && !getContentView().canScrollVertically(-1)) {
            pullMode = MODE_PULL_DOWN;
        } else if (dy < -touchSlop && pullUpEnable && !getContentView().canScrollVertically(1)) {
            pullMode = MODE_PULL_UP;
        } else {
            return false;
        }
        // Measuring from here rather than downY keeps the slop out of the pull distance, so the
        // layout does not jump.
        startY = y;
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        return true;
    }

    private void onPull(float y) {
        // The finger distance is halved: a 300px move exposes 150px. The clamp to 0 stops a
        // reversed finger from scrolling the other way.
        int distance = (int) ((y - startY) / PULL_RATIO);
        if (pullMode == MODE_PULL_DOWN) {
            distance = Math.max(0, distance);
            scrollTo(0, -distance);
            headerLayout.setState(distance >= getTriggerHeight(headerLayout)
                    ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
        } else if (pullMode == MODE_PULL_UP) {
            distance = Math.max(0, -distance);
            scrollTo(0, distance);
            footerLayout.setState(distance >= getTriggerHeight(footerLayout)
                    ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
        }
    }

    private void onRelease(boolean up) {
        // pullMode is cleared before startRefresh calls the listener, so a setRefreshing(false)
        // made inside the callback still animates back.
        int mode = pullMode;
        pullMode = MODE_NONE;
        // -getScrollY() is how much of the header is exposed. With a trigger of 150, a scrollY of
        // -160 starts a refresh and -140 springs back.
        if (mode == MODE_PULL_DOWN && up && -getScrollY() >= getTriggerHeight(headerLayout)) {
            startRefresh(MODE_PULL_DOWN);
        } else if (mode == MODE_PULL_UP && up && getScrollY() >= getTriggerHeight(footerLayout)) {
            startRefresh(MODE_PULL_UP);
        } else if (!refreshing) {
            headerLayout.setState(LoadingLayout.STATE_RESET);
            footerLayout.setState(LoadingLayout.STATE_RESET);
            smoothScrollTo(0);
        }
    }

    /**
     * State is set before the listener runs, so isRefreshing is already true inside the callback.
     */
    private void startRefresh(int mode) {
        refreshing = true;
        refreshMode = mode;
        if (mode == MODE_PULL_DOWN) {
            headerLayout.setState(LoadingLayout.STATE_REFRESHING);
            smoothScrollTo(-getTriggerHeight(headerLayout));
            if (onRefreshListener != null) {
                onRefreshListener.onPullDownToRefresh();
            }
        } else {
            footerLayout.setState(LoadingLayout.STATE_REFRESHING);
            smoothScrollTo(getTriggerHeight(footerLayout));
            if (onRefreshListener != null) {
                onRefreshListener.onPullUpToRefresh();
            }
        }
    }

    /**
     * A call to the current position stops any animation and does nothing else. Otherwise the
     * scroll moves there over 250 ms.
     */
    private void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /**
     * 拉出该加载布局的高度即可松手刷新
     */
    private int getTriggerHeight(View loadingLayout) {
        // The fallback is used before the first measure; for example, 60dp is 120px at density 2.
        int height = loadingLayout.getMeasuredHeight();
        if (height > 0) {
            return height;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TRIGGER_DP,
                getResources().getDisplayMetrics());
    }

    /**
     * 被包裹的内容，即布局文件中写在本布局里的子View
     */
    private View getContentView() {
        // The first child that is neither loading layout is the content. A second such child is
        // measured but never laid out.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerLayout && child != footerLayout) {
                return child;
            }
        }
        return null;
    }

    /**
     * 下拉刷新、上拉加载的回调
     */
    public interface OnRefreshListener {
        /**
         * Called from startRefresh after the header enters the refreshing state. The refresh lasts
         * until setRefreshing(false).
         */
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }
}

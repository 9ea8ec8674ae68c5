/*
 * ListView with a pull-to-refresh header and a load-more footer, both built in code, that reports
 * through IXListViewListener. Pulling down at the top grows mHeaderContent by the finger distance
 * divided by PULL_RATIO. Releasing past mRefreshHeight starts a refresh, and resetHeaderHeight
 * then animates the header to mRefreshHeight while refreshing, or back to zero. Load-more fires on
 * a footer click, on an upward drag while the footer is visible, or on scrolling to the end after
 * an upward move; startLoadMore checks mPullLoadEnable, mLoading and mRefreshing for all three.
 * mRefreshing and mLoading stay set until the caller calls stopRefresh or stopLoadMore.
 */
package com.hm.op.air.View.PullRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 支持下拉刷新与上拉加载更多的列表
 * 刷新头和加载更多的底部都在代码中创建，不需要布局文件；
 * 刷新头默认开启，加载更多由setPullLoadEnable控制，默认关闭
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    // 手指移动距离与刷新头拉出高度的比例，数值越大越“拉不动”
    private static final float PULL_RATIO = 1.8f;
    // 刷新头拉出超过该高度(dp)后松手即刷新
    private static final int REFRESH_HEIGHT_DP = 60;
    // 加载更多底部的高度(dp)
    private static final int FOOTER_HEIGHT_DP = 48;
    // 刷新头回弹动画时长
    private static final long RESET_DURATION = 250;

    // 刷新头的三种状态
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_LOAD_MORE = "点击或上拉加载更多";
    private static final String TEXT_LOADING = "正在加载...";

    private IXListViewListener mListViewListener;
    // 外部设置的滚动监听，本类自己占用了ListView的滚动监听，收到的回调再转发出去
    private OnScrollListener mScrollListener;
    /**
     * onScroll checks this so that scroll callbacks arriving while idle, such as after a data or
     * layout change, do not trigger loading.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    // 刷新头：外层加入ListView，内层高度随下拉距离变化，文字贴底显示
    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private TextView mHeaderText;
    /**
     * REFRESH_HEIGHT_DP in pixels; the pull threshold and the height the header rests at during a
     * refresh.
     */
    private int mRefreshHeight;
    /**
     * Cached so updateHeaderState only changes the text when the state changes.
     */
    private int mHeaderState = STATE_NORMAL;
    /**
     * Set by startRefresh and cleared only by stopRefresh; while set, the header text stays on
     * refreshing and load-more is blocked.
     */
    private boolean mRefreshing = false;
    /**
     * Kept so a new drag or reset can cancel a running rebound before changing the height.
     */
    private ValueAnimator mHeaderAnimator;

    // 加载更多：关闭时隐藏文字，外层高度随之为0
    private LinearLayout mFooterView;
    private TextView mFooterText;
    private boolean mPullLoadEnable = false;
    /**
     * Set by startLoadMore and cleared by stopLoadMore or setPullLoadEnable; blocks repeat
     * onLoadMore calls.
     */
    private boolean mLoading = false;

    // 触摸过程的记录
    private float mLastY = -1;
    // 本次手势正在拉出刷新头，期间的移动事件不再交给ListView滚动
    private boolean mPullingDown = false;
    // 本次手势在列表底部向上拉过
    private boolean mPullingUp = false;
    // 最近一次移动是否向上，用于判断滚动到底部是否由用户上滑造成
    private boolean mMovingUp = false;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mRefreshHeight = dp2px(REFRESH_HEIGHT_DP);

        // 刷新头
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.BOTTOM);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderText.setTextColor(0xFF888888);
        mHeaderText.setText(TEXT_PULL);
        // The text is as tall as the trigger height; with bottom gravity on the content, it sits
        // at the bottom of the growing header.
        mHeaderContent.addView(mHeaderText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight));
        // 初始高度为0，即刷新头不可见
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // 不可选中，点击不会触发OnItemClick；适配器被包装后position仍与getAdapter().getItem对应
        addHeaderView(mHeaderView, null, false);

        // 加载更多
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterText.setTextColor(0xFF888888);
        mFooterText.setText(TEXT_LOAD_MORE);
        // With the text GONE, the wrap-content footer measures to zero height.
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp2px(FOOTER_HEIGHT_DP)));
        addFooterView(mFooterView, null, false);

        // super is needed because this class's own setOnScrollListener only stores an outside
        // listener.
        super.setOnScrollListener(this);
    }

    /**
     * 开启或关闭上拉加载更多；关闭时隐藏底部，也不会再回调onLoadMore
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // Switching either way clears a load in progress, so the next trigger can fire again.
        mLoading = false;
        if (enable) {
            mFooterText.setText(TEXT_LOAD_MORE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            mFooterText.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * 结束刷新，刷新头收回
     */
    public void stopRefresh() {
        // mRefreshing is cleared before resetHeaderHeight, so the header animates to 0 rather than
        // staying at mRefreshHeight.
        mRefreshing = false;
        updateHeaderState(STATE_NORMAL);
        resetHeaderHeight();
    }

    /**
     * 结束加载更多，底部恢复为可加载状态
     */
    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText(TEXT_LOAD_MORE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The ListView keeps this class as its actual listener; the one given here only receives
        // the forwarded callbacks.
        mScrollListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下事件可能被子项消费而到不了onTouchEvent，在这里记录起点
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
            mPullingDown = false;
            mPullingUp = false;
            mMovingUp = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 marks that no start point is known, for example when ACTION_DOWN was not seen, so the
        // first move gives a delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (deltaY != 0) {
                    // A zero delta keeps the previous direction.
                    mMovingUp = deltaY < 0;
                }
                // A pull starts at the top when the finger moves down, or when the header is
                // already partly open, so that moving up can shrink it again.
                if (!mPullingDown && isAtTop() && (deltaY > 0 || getHeaderVisibleHeight() > 0)) {
                    // 开始拉出刷新头，让ListView放弃本次手势(取消按下状态、长按等)
                    mPullingDown = true;
                    // Once pulling, this check is skipped for the rest of the gesture, so the
                    // cancel is sent only once.
                    cancelSuperTouch(ev);
                }
                if (mPullingDown) {
                    // Cancelling stops a running rebound from fighting the finger.
                    if (mHeaderAnimator != null) {
                        mHeaderAnimator.cancel();
                    }
                    // Example: an 18px move gives +10px of header; an upward move shrinks it, and
                    // setHeaderVisibleHeight keeps it from going below 0.
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / PULL_RATIO));
                    // During a refresh the text stays on refreshing whatever the height.
                    if (!mRefreshing) {
                        updateHeaderState(getHeaderVisibleHeight() >= mRefreshHeight ? STATE_READY : STATE_NORMAL);
                    }
                    // Consuming the move keeps the ListView from scrolling while the header is
                    // pulled.
                    return true;
                }
                if (deltaY < 0 && mPullLoadEnable && isFooterVisible()) {
                    mPullingUp = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real UP can start a refresh or a load; CANCEL just rebounds the header.
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // Cleared so the next gesture starts from its own position.
                mLastY = -1;
                if (mPullingDown) {
                    mPullingDown = false;
                    // 超过触发高度松手：开始刷新
                    if (up && !mRefreshing && getHeaderVisibleHeight() >= mRefreshHeight) {
                        startRefresh();
                    }
                    // Runs after startRefresh, so a refresh that has started rests at
                    // mRefreshHeight; otherwise the header returns to 0.
                    resetHeaderHeight();
                    return true;
                }
                if (up && mPullingUp) {
                    startLoadMore();
                }
                // Cleared on both UP and CANCEL so the flag never carries into the next gesture.
                mPullingUp = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只有用户向上滑动(或随后的惯性滑动)到达底部才加载，布局变化引起的回调不触发
        if (mScrollState != SCROLL_STATE_IDLE && mMovingUp && !mPullingDown
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startRefresh() {
        // Set before the callback, so stopRefresh called inside onRefresh still ends in the normal
        // state.
        mRefreshing = true;
        updateHeaderState(STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // 关闭加载更多、正在加载或正在刷新时都不再触发
        if (!mPullLoadEnable || mLoading || mRefreshing) {
            return;
        }
        // Set before the callback, so a scroll event that occurs during onLoadMore is blocked by
        // the check above.
        mLoading = true;
        mFooterText.setText(TEXT_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * 刷新头回弹：刷新中停在触发高度，否则收回为0
     */
    private void resetHeaderHeight() {
        int from = getHeaderVisibleHeight();
        // While refreshing, the header rests at the trigger height; otherwise it closes.
        int to = mRefreshing ? mRefreshHeight : 0;
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        // The old animator is cancelled even when no new one is needed, so nothing is left moving
        // the header.
        if (from == to) {
            return;
        }
        mHeaderAnimator = ValueAnimator.ofInt(from, to);
        mHeaderAnimator.setDuration(RESET_DURATION);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    private void updateHeaderState(int state) {
        // Repeated calls with the same state, as happen on every move, change nothing.
        if (state == mHeaderState) {
            return;
        }
        mHeaderState = state;
        switch (state) {
            case STATE_READY:
                mHeaderText.setText(TEXT_RELEASE);
                break;
            case STATE_REFRESHING:
                mHeaderText.setText(TEXT_REFRESHING);
                break;
            default:
                mHeaderText.setText(TEXT_PULL);
                break;
        }
    }

    private int getHeaderVisibleHeight() {
        // Read from the layout params rather than the measured height, so it is correct before a
        // layout pass.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // The clamp lets the header shrink to nothing but not below zero.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    /**
     * 列表是否在最顶部(刷新头所在的第一行完整可见)
     */
    private boolean isAtTop() {
        // At position 0 the first child is the header row; its top must not be above the list's
        // top padding.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    /**
     * 加载更多的底部(最后一行)是否可见
     */
    private boolean isFooterVisible() {
        // Once an adapter is set, getCount includes the header and footer rows, so the last
        // position is the footer.
        return getCount() == 0 || getLastVisiblePosition() == getCount() - 1;
    }

    /**
     * 给ListView发一个取消事件，结束它对本次手势的处理
     */
    private void cancelSuperTouch(MotionEvent ev) {
        // A copy is changed so the caller's event keeps its action; recycle returns the copy to
        // the pool.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // super.onTouchEvent is called directly, so this class's own move handling does not see
        // the cancel.
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * 下拉刷新、上拉加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called from startRefresh, after the header has changed to refreshing; no further call
         * comes until stopRefresh is called.
         */
        void onRefresh();

        /**
         * Called from startLoadMore with the footer showing the loading text; no further call
         * comes until stopLoadMore or setPullLoadEnable clears mLoading.
         */
        void onLoadMore();
    }
}

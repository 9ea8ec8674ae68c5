/*
 * Shows caller-supplied views as swipeable pages in a ViewPager that fills this frame, and can
 * advance them on a timer. One Runnable, posted with postDelayed, drives auto-play. scheduleNext
 * removes any pending post before it may post again, so at most one is queued. showNext moves the
 * pager, which fires onPageSelected, which reports the page and calls scheduleNext again; that
 * chain is the auto-play loop. The adapter hands out the stored views themselves and gives each
 * one a shared click listener that maps the clicked view back to its index.
 */
package com.hm.op.air.View.Gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片画廊：内部用 ViewPager 左右翻页显示 setItems 传入的页面。
 * 支持定时自动翻页（setShowParams），手指按住时暂停；
 * 翻到新页面时回调 OnItemSelectedListener，点击页面时回调 OnItemClickListener。
 * 两个回调的 parent 参数都为 null（这里不是 AdapterView），id 与 position 相同。
 */
public class GalleryHolder extends FrameLayout {

    /**
     * Created in code by init rather than inflated, so it is non-null after construction.
     */
    private ViewPager viewPager;
    private GalleryAdapter adapter;
    /** 页面列表（复制调用方的列表，调用方之后修改自己的列表不影响这里） */
    private final List<View> items = new ArrayList<>();

    /** 是否自动翻页 */
    private boolean autoPlay = false;
    /** 翻到最后一页后是否回到第一页 */
    private boolean loop = false;
    /** 自动翻页间隔（毫秒） */
    private int interval = 3000;
    /** 手指是否按在控件上 */
    private boolean touching = false;

    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    /** 自动翻页任务 */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public GalleryHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 创建 ViewPager 并铺满本控件
     */
    private void init(Context context) {
        viewPager = new ViewPager(context);
        // The pager is built in code and has no id of its own, so it gets a generated one.
        viewPager.setId(generateViewId());
        adapter = new GalleryAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bounds check keeps items.get from throwing if the pager reports a position
                // outside the current list.
                if (onItemSelectedListener != null && position >= 0 && position < items.size()) {
                    onItemSelectedListener.onItemSelected(null, items.get(position), position, position);
                }
                // 手动翻页后重新计时
                scheduleNext();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置显示参数
     *
     * @param auto   是否自动翻页
     * @param loop   翻到最后一页后是否回到第一页
     * @param millis 自动翻页间隔（毫秒）
     */
    public void setShowParams(boolean auto, boolean loop, int millis) {
        // A millis of zero or less disables the timer even when auto is true, because scheduleNext
        // requires interval > 0.
        this.autoPlay = auto;
        this.loop = loop;
        this.interval = millis;
        // Applies the new settings at once: any pending flip is dropped and, if the conditions
        // hold, a new one is posted with the new interval.
        scheduleNext();
    }

    /**
     * 当前页面变化监听
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * 页面点击监听
     */
    public void setOnItemClickerLis(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 切换到指定页面，超出范围时忽略
     */
    public void setSelectedItemIndex(int index) {
        // An empty list ignores every index; -1 or size() are ignored as well.
        if (index < 0 || index >= items.size()) {
            return;
        }
        // 已是当前页时不再切换，避免选中回调里再次调用本方法形成循环
        if (viewPager.getCurrentItem() != index) {
            // A real page change fires onPageSelected, which reports the page and restarts the
            // auto-play countdown.
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 设置页面（替换原有页面）
     */
    public void setItems(List<View> views) {
        // A null list leaves the gallery empty.
        items.clear();
        if (views != null) {
            items.addAll(views);
        }
        // The pager then asks getItemPosition for each live page; views no longer in items get
        // POSITION_NONE and are destroyed, while kept views move to their new index.
        adapter.notifyDataSetChanged();
        // The page count may have changed, so auto-play may start (more than one page) or stop
        // (one page or none).
        scheduleNext();
    }

    /**
     * 翻到下一页；到最后一页时循环则回到第一页，否则停止
     */
    private void showNext() {
        // Example: 3 pages on page 2 gives next = 3; with loop it wraps to 0, otherwise it returns
        // without rescheduling, so auto-play stays stopped until something else calls
        // scheduleNext.
        int count = items.size();
        if (count <= 1) {
            return;
        }
        int next = viewPager.getCurrentItem() + 1;
        if (next >= count) {
            if (!loop) {
                return;
            }
            next = 0;
        }
        // 页面切换会触发 onPageSelected，在那里安排下一次翻页
        viewPager.setCurrentItem(next, true);
    }

    /**
     * 取消已安排的翻页，满足条件时重新安排
     */
    private void scheduleNext() {
        // Removing first keeps at most one pending flip, whichever path calls this.
        removeCallbacks(autoPlayTask);
        // Each condition blocks auto-play: auto-play off, no positive interval, fewer than two
        // pages, or a finger down.
        if (autoPlay && interval > 0 && items.size() > 1 && !touching) {
            postDelayed(autoPlayTask, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the pager handles the event, so the pause applies even though the pager
        // consumes the swipe.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 按住时暂停自动翻页
                touching = true;
                removeCallbacks(autoPlayTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                scheduleNext();
                break;
            default:
                break;
        }
        // The event still goes on to the pager and pages, so swiping and page clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending task, so attaching again restarts the countdown.
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口时停止自动翻页
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    /**
     * 页面点击：按页面在列表中的位置回调
     */
    private final OnClickListener pageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // indexOf relies on View.equals, which is identity; a view that is no longer in items
            // gives -1 and is not reported.
            int position = items.indexOf(v);
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(null, v, position, position);
            }
        }
    };

    /**
     * ViewPager 适配器，直接使用传入的页面 View
     */
    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows items, so items must change only together with
            // notifyDataSetChanged, as setItems does.
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = items.get(position);
            // 页面可能还挂在旧的父控件上，先移除
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // This replaces any click listener the caller had set on the view.
            view.setOnClickListener(pageClickListener);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in items and can be added again by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 页面被替换后全部重建
            int index = items.indexOf(object);
            // A view that is still in items reports its index and is kept; a removed view gets
            // POSITION_NONE and is destroyed.
            return index >= 0 ? index : POSITION_NONE;
        }
    }
}

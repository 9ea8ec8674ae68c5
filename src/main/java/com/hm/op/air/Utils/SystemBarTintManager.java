/*
 * Adds a full-width view of zero height at the top of the activity's decor view and sizes it to
 * the top inset whenever window insets are applied. A background set through
 * setStatusBarTintResource therefore fills the area behind a transparent status bar. The view
 * starts hidden, and setStatusBarTintEnabled shows or hides it.
 */
package com.hm.op.air.Utils;

import android.app.Activity;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 给透明状态栏后面的区域着色
 */
public class SystemBarTintManager {

    private View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        statusBarTintView = new View(activity);
        // The height starts at 0 and is filled in by the insets listener, which changes this same
        // params object.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        statusBarTintView.setVisibility(View.GONE);
        // 高度取状态栏实际占用的高度
        ViewCompat.setOnApplyWindowInsetsListener(statusBarTintView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The top system-window inset is the status bar's height; for example, a 24 dp bar
                // at density 3 gives 72 px.
                params.height = insets.getSystemWindowInsetTop();
                v.setLayoutParams(params);
                // Insets are returned unconsumed, so other views in the decor still receive them.
                return insets;
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarTintView, params);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        // Can be called at any time; the background is kept while the view is hidden.
        statusBarTintView.setBackgroundResource(res);
    }
}

/*
 * Common base for the app's activities. onCreate tints the status bar on KitKat and later, sets
 * the subclass's layout, injects the annotated toolbar views, and registers the activity with
 * MainApplication. It also creates the keyboard manager, the "HB_AH" preferences with their
 * editor, and a progress HUD, which subclasses use afterwards. The activity is removed from
 * MainApplication in both finish and onDestroy.
 */
package com.hm.op.air.Base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.Utils.SystemBarTintManager;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Subclasses must supply getLayoutId; onCreate here does not call init, initView, initData or
 * getData, so a subclass calls those hooks itself.
 */
public abstract class BaseActivity extends AppCompatActivity{
    //失败消息key
    protected final String ERROR_MESSAGE_KEY = "errorMessage";
    //请求成功消息key
    protected final String SUCCESS_MESSAGE_KEY = "success";
    //状态key
    protected final String Status = "Status";

    /**
     * The key strings below name fields read from request results.
     */
    protected final String BZ = "BZ";

    protected final String Result = "Result";
    protected final String Success = "Success";
    protected final String Fail = "Fail";

    //toolbar布局控件
    @ViewInject(R.id.txt_title_top)
    protected TextView txtTitle;
    @ViewInject(R.id.img_btn_left)
    protected ImageView ivLeft;
    @ViewInject(R.id.img_btn_right)
    protected ImageView ivRight;
    /**键盘管理器*/
    protected InputMethodManager im;
    /** 加载提示框 */
    protected SVProgressHUD mSVProgressHUD;
    /**SharedPreferences*/
    protected SharedPreferences mSharedPreferences;
    /**SharedPreferences 修改器*/
    protected SharedPreferences.Editor mEditor;

    protected LoadingDialogView mLoadingView;

    /** 返回布局ID */
    protected abstract int getLayoutId();
    /**初始化 */
    protected void init(){}
    /** 初始化视图 */
    protected void initView(){}
    /** 初始化数据 */
    protected void initData(){}
    /** 请求数据 */
    protected void getData(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS and the tint manager are only used from KitKat on; older devices
        // keep the default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            // 状态栏颜色
            tintManager.setStatusBarTintResource(R.color.my_color);

        }


        // The layout must be set before injection, because x.view().inject(this) looks up the
        // @ViewInject ids in the content view.
        setContentView(getLayoutId());
        //注册控件
        x.view().inject(this);

        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Registers this activity with the application-wide list; it is removed again in finish
        // and onDestroy.
        MainApplication.getInstance().addActivity(this);
        //初始化SharedPreferences
        mSharedPreferences = getSharedPreferences("HB_AH",MODE_PRIVATE);
        //获取Editor
        mEditor = mSharedPreferences.edit();

        //SVProgressHUD
        mSVProgressHUD = new SVProgressHUD(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().deleteActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Removal runs as soon as finish is called, before onDestroy, so the activity is off the
        // list while it is still closing.
        MainApplication.getInstance().deleteActivity(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


}

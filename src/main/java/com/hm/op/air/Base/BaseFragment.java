/*
 * Common base for the app's support fragments. onAttach builds the progress HUD and the "HB_AH"
 * preferences from the host context, so they exist before any view is made. View injection
 * normally happens in onCreateView, and onViewCreated injects into getView() only if that step was
 * skipped. When the view is destroyed, a running load held in request is cancelled and the loading
 * dialog closed.
 */
package com.hm.op.air.Base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.View.dialogView.LoadingDialogView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseFragment extends Fragment {

    //失败消息key
    protected final String ERROR_MESSAGE_KEY = "errorMessage";
    //请求成功消息key
    protected final String SUCCESS_MESSAGE_KEY = "success";
    //状态key
    protected final String Status = "Status";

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
    /** 加载提示框 */
    protected SVProgressHUD mSVProgressHUD;
    /**SharedPreferences*/
    protected SharedPreferences mSharedPreferences;
    /**SharedPreferences 修改器*/
    protected SharedPreferences.Editor mEditor;

    /**
     * Not set in this class; it is only dismissed in onDestroyView, and only when request is
     * non-null.
     */
    protected LoadingDialogView mLoadingView;
    /** The data load still running, if any; it is dropped with the view. */
    protected Callback.Cancelable request;
    /**
     * 初始化
     */
    protected void init(){}
    /** 初始化视图 */
    protected void initView(){}
    /** 初始化数据 */
    protected void initData(){}
    /** 请求数据 */
    protected void getData(){}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Built from the attach context rather than getActivity(), so it is ready before onCreate
        // and onCreateView.
        mSVProgressHUD = new SVProgressHUD(context);

        mSharedPreferences = context.getSharedPreferences("HB_AH", Context.MODE_PRIVATE);

        mEditor = mSharedPreferences.edit();
    }

    /**
     * Records whether onCreateView here ran, so onViewCreated does not inject a second time.
     */
    private boolean injected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before injecting; a subclass that overrides onCreateView without calling super
        // leaves it false.
        injected = true;
        // 这里就是加载控件注解的
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 未在onCreateView中注入时, 在此注入控件
        if (!injected) {
            // Fallback for subclasses that inflate their own view: the annotated fields are
            // injected into the view they returned.
            x.view().inject(this, this.getView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running gets no answer after the view is gone, and its dialog closes while
        // the window is there.
        if (request != null) {
            request.cancel();
            if (mLoadingView != null) {
                mLoadingView.dismiss();
            }
        }
    }
}

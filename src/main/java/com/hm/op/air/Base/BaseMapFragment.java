/*
 * Base for the app's Baidu map fragments, giving them the same toolbar injection, "HB_AH"
 * preferences and init hooks as the other bases. onAttach also creates a loading dialog and opens
 * the "HB_AH_DB" database through xUtils with a fixed config. If opening the database throws, the
 * error is printed and db stays null, so subclasses must check it before use. As in BaseFragment,
 * the injected flag decides whether onViewCreated injects views itself.
 */
package com.hm.op.air.Base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.SupportMapFragment;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Config.FileConfig;
import com.hm.op.air.View.MyLoadingDialog;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Extends the map SDK's SupportMapFragment, so the map lives in this fragment's view.
 */
public class BaseMapFragment extends SupportMapFragment {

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

    protected MyLoadingDialog mLoadingDialog;
    /**SharedPreferences*/
    protected SharedPreferences mSharedPreferences;
    /**SharedPreferences 修改器*/
    protected SharedPreferences.Editor mEditor;

    /**
     * Null until onAttach, and still null afterwards if x.getDb throws.
     */
    protected DbManager db;
    /**
     * Database "HB_AH_DB", version 3, stored in the directory FileConfig.db_path; since the
     * upgrade listener is empty, a version rise changes no tables.
     */
    private final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("HB_AH_DB")
            .setDbDir(new File(FileConfig.db_path))
            .setDbVersion(3)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    // 升级时不做处理
                }
            });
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

        // Created from the attach context so it is ready before any view exists.
        mLoadingDialog = new MyLoadingDialog(context);
        mSharedPreferences = context.getSharedPreferences("HB_AH", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        try {
            // The DbException is caught and printed, so attaching never fails because the database
            // cannot open.
            db = x.getDb(daoConfig);
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
    }

    private boolean injected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before injection so onViewCreated skips its fallback.
        injected = true;
        // 这里就是加载控件注解的
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 未在onCreateView中注入时, 在此注入控件
        if (!injected) {
            // Runs only when a subclass overrides onCreateView without calling this one, injecting
            // into the view it returned.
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
}

/*
 * Switches between child fragments kept in a two-dimensional array: the row picks the data
 * category (air, enterprise, water) and the column picks the view (map or list). Two radio groups
 * drive it: group changes the row through onCheckedChanged, and groupType changes the column
 * through an anonymous listener. Both use the same transaction: hide the cell that was shown last,
 * add the chosen cell the first time it is needed, then show it. nowSel/oldSel and typeNow/typeOld
 * hold the current and previous cell, and initData must run before any radio change because it
 * builds the array and shows cell [0][0].
 */
package com.hm.op.air.Activity_UI.MenuFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.hm.op.air.Activity_UI.ListUI.AirList;
import com.hm.op.air.Activity_UI.ListUI.EnterpriseList;
import com.hm.op.air.Activity_UI.ListUI.WaterList;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.MapUI.AirMap;
import com.hm.op.air.Activity_UI.MapUI.EnterpriseMap;
import com.hm.op.air.Activity_UI.MapUI.WaterMap;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Base.BaseFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 地图界面
 */

public class MapFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private Activity context;

    /**
     * Rows are air, enterprise and water; column 0 is the map and column 1 is the list.
     */
    private Fragment[][] fragments;

    /**
     * All start at 0, which matches cell [0][0], the one initData shows first.
     */
    private int nowSel, oldSel, typeNow, typeOld;

    @ViewInject(R.id.rg_yjx)
    public RadioGroup group;
    @ViewInject(R.id.rd_sel)
    public RadioGroup groupType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = getActivity();
    }

    @Override
    protected void initView() {
        super.initView();
        txtTitle.setText("地图");

        group.setOnCheckedChangeListener(this);

        groupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction trx = getChildFragmentManager().beginTransaction();
                switch (checkedId) {
                    case R.id.rd_dt:
                        typeNow = 0;
                        break;
                    case R.id.rd_lb:
                        typeNow = 1;
                        break;
                }
                // Hides the cell shown before, using the previous column and the unchanged row.
                trx.hide(fragments[oldSel][typeOld]);
                // Adds each fragment only once; later switches just show it again, so its view and
                // loaded data stay in place.
                if (!fragments[nowSel][typeNow].isAdded())
                    trx.add(R.id.fragment_container, fragments[nowSel][typeNow]);
                trx.show(fragments[nowSel][typeNow]).commit();
                // Only the column is recorded here; oldSel already equals nowSel because the row
                // has not changed.
                typeOld = typeNow;
            }
        });
    }

    @Event(R.id.img_btn_right)
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_right:
                // The share action is delegated to MainActivity through its static mActivity
                // reference.
                MainActivity.mActivity.showShare();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        AirMap airFragment = new AirMap();
        AirList airList = new AirList();
        EnterpriseMap enterpriseMap = new EnterpriseMap();
        EnterpriseList enterpriseList = new EnterpriseList();
        WaterMap waterMap = new WaterMap();
        WaterList waterList = new WaterList();
        fragments = new Fragment[][]{{airFragment, airList}, {enterpriseMap, enterpriseList}, {waterMap, waterList}};
        // Only the air map is added at start; every other cell is added on first selection.
        transaction.add(R.id.fragment_container, fragments[0][0]).show(fragments[0][0]).commit();
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    public void onCheckedChanged(RadioGroup v, int id) {
        FragmentTransaction trx = getChildFragmentManager().beginTransaction();
        // Maps the checked category button to a row index; an unmatched id leaves nowSel as it
        // was.
        switch (id) {
            case R.id.rd_kq:
                nowSel = 0;
                break;
            case R.id.rd_wry:
                nowSel = 1;
                break;
            case R.id.rd_s:
                nowSel = 2;
                break;
            case R.id.rd_fq:
                nowSel = 3;
                break;
        }
        trx.hide(fragments[oldSel][typeOld]);
        if (!fragments[nowSel][typeNow].isAdded())
            trx.add(R.id.fragment_container, fragments[nowSel][typeNow]);
        trx.show(fragments[nowSel][typeNow]).commit();
        // Only the row is recorded here; the column stays as typeNow, so switching category keeps
        // map or list mode.
        oldSel = nowSel;
    }
}

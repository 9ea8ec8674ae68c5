/*
 * Dialog that offers sixteen fixed city names in a grid, with the caller's current city shown
 * above them. Tapping a grid cell passes that cell's name to the CityItemClick callback. Tapping
 * the current-city label passes nowCity unchanged. The dialog does not dismiss itself, so the
 * callback or its owner must close it.
 */
package com.hm.op.air.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Adapter.CityLableAdapter;

/**
 * 城市选择
 *
 * */
public class CitySelDialog extends Dialog implements View.OnClickListener {

    private MyGridView myGridView;

    private Context context;

    private TextView txtNow;

    private CityLableAdapter cityLableAdapter;

    private CityLableAdapter.CityItemClick lableItemClick;

    /**
     * The grid shows these names through CityLableAdapter. onItemClick casts the adapter item to
     * String, so getItem must return these entries.
     */
    private String[] strings = new String[]{"合肥市","芜湖市","蚌埠市","淮南市",
            "马鞍山市","淮北市","铜陵市","安庆市","黄山市","滁州市","阜阳市","宿州市"
    ,"六安市","亳州市","池州市","宣城市"};


    private String nowCity;

    public CitySelDialog(Context context, String nowCity,CityLableAdapter.CityItemClick cityItemClick) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        this.lableItemClick = cityItemClick;
        this.nowCity = nowCity;
    }

    private CitySelDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sel_city);
        myGridView = (MyGridView) findViewById(R.id.my_grid);
        txtNow = (TextView) findViewById(R.id.txt_dingwei);
        txtNow.setText(nowCity);
        cityLableAdapter = new CityLableAdapter(context,strings,lableItemClick);
        myGridView.setAdapter(cityLableAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) parent.getAdapter().getItem(position);
                lableItemClick.itemClick(name);
            }
        });
        txtNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nowCity is passed as given, even when it is null or not one of the listed names.
                lableItemClick.itemClick(nowCity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {

        }
    }


}

/*
 * Binds a list of AirInfo records to rows showing city, time, AQI with its level badge, and the
 * PM2.5, PM10, O3 and primary pollutant values. Each row's views are looked up once into a Holder
 * stored as the view tag. Each number is converted to an int and passed to ToolsUtils.getJBby, and
 * the level it returns picks the colours. Every branch of each level switch sets the same
 * properties, so a recycled row never keeps the previous row's colours or badge.
 */
package com.hm.op.air.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Bean.Air.AirInfo;
import com.hm.op.air.Utils.StringUtils;
import com.hm.op.air.Utils.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

public class CityListAQI_Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AirInfo> airInfoList;
	private Context context;

	/**
	 * A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing. A
	 * non-null list is kept by reference, so changes the caller makes appear once the adapter is
	 * refreshed.
	 */
	public CityListAQI_Adapter(Context context, List<AirInfo> airInfoList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.airInfoList = airInfoList == null ? new ArrayList<AirInfo>()
				: airInfoList;
	}

	@Override
	public int getCount() {
		return airInfoList.size();
	}

	@Override
	public AirInfo getItem(int position) {
		return airInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// Inflation and the ten view lookups happen only for new rows. Recycled rows take their
		// Holder from the tag that was set at creation.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.aqi_list_item, parent,
					false);
			holder.txtCityName = (TextView) ToolsUtils.getAdapterView(
					convertView, R.id.txt_city_name);
			holder.txtTime = (TextView) ToolsUtils.getAdapterView(convertView,
					R.id.txt_item_time);

			holder.txtAQI_DJ = (TextView) ToolsUtils.getAdapterView(convertView,
					R.id.txt_aqi_dj);
			holder.txtAQI = (TextView) ToolsUtils.getAdapterView(convertView,
					R.id.txt_aqi);

			holder.txtAQI_JB = (TextView) ToolsUtils.getAdapterView(
					convertView, R.id.txt_aqi_jb);

			holder.txtPM25 = (TextView) ToolsUtils.getAdapterView(convertView,
					R.id.txt_pm25_values);
			holder.txtPM10 = (TextView) ToolsUtils.getAdapterView(convertView,
					R.id.txt_pm10_values);
			holder.txtPMO3 = (TextView) ToolsUtils.getAdapterView(convertView,
					R.id.txt_o3_values);
			holder.txtPMO3_Title = (TextView) ToolsUtils.getAdapterView(
					convertView, R.id.txt_o3);
			holder.txtWRY = (TextView) ToolsUtils.getAdapterView(convertView,
					R.id.txt_wry_values);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// This is set on every bind, not only at creation. The HTML entity renders the subscript
		// digit in the ozone column title.
		holder.txtPMO3_Title.setText(Html.fromHtml("O&#x2083"));

		AirInfo airInfo = getItem(position);

		// A null item skips all binding, so a recycled row keeps the values of the row it last
		// showed.
		if (airInfo != null) {

			holder.txtCityName.setText(StringUtils
					.removeAnyTypeStr(airInfo.Name));
			holder.txtAQI_DJ.setText(StringUtils
					.removeAnyTypeStr(airInfo.AQILevel));
			holder.txtTime.setText(StringUtils
					.removeAnyTypeStr(airInfo.TimePoint));
			holder.txtAQI
					.setText(StringUtils.removeAnyTypeStr(airInfo.AQI));

			// 首要污染物
			holder.txtWRY.setText(StringUtils
					.removeAnyTypeStr(airInfo.PrimaryPollutant));
			holder.txtPM25.setText(StringUtils
					.removeAnyTypeStr(airInfo.PM25));
			holder.txtPM10.setText(StringUtils
					.removeAnyTypeStr(airInfo.PM10));
			holder.txtPMO3.setText(StringUtils.removeAnyTypeStr(airInfo.O3));

			// AQI指数级别
			int jb = ToolsUtils.getJBby(StringUtils
					.removeNullToInt(StringUtils
							.removeAnyTypeStr(airInfo.AQI)), 0, 0);
			switch (jb) {
			case 1:
				holder.txtAQI_DJ.setTextColor(Color.parseColor("#00e400"));
				holder.txtAQI.setTextColor(Color.parseColor("#00e400"));
				holder.txtAQI_JB.setTextColor(Color.parseColor("#ffffff"));
				holder.txtAQI_JB.setText(R.string.str_wr_one);
				holder.txtAQI_JB.setBackgroundResource(R.drawable.txt_bg_one);
				holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_level_1);
				break;
			case 2:
				holder.txtAQI_DJ.setTextColor(Color.parseColor("#9dcd06"));
				holder.txtAQI.setTextColor(Color.parseColor("#9dcd06"));
				holder.txtAQI_JB.setTextColor(Color.parseColor("#ffffff"));
				holder.txtAQI_JB.setText(R.string.str_wr_two);
				holder.txtAQI_JB.setBackgroundResource(R.drawable.txt_bg_two);
				holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_level_2);
				break;
			case 3:
				holder.txtAQI_DJ.setTextColor(Color.parseColor("#ff7e00"));
				holder.txtAQI.setTextColor(Color.parseColor("#ff7e00"));
				holder.txtAQI_JB.setText(R.string.str_wr_three);
				holder.txtAQI_JB.setTextColor(Color.parseColor("#ffffff"));
				holder.txtAQI_JB.setBackgroundResource(R.drawable.txt_bg_three);
				holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_level_3);
				break;
			case 4:
				holder.txtAQI_JB.setTextColor(Color.parseColor("#ffffff"));
				holder.txtAQI_DJ.setTextColor(Color.parseColor("#ff0000"));
				holder.txtAQI.setTextColor(Color.parseColor("#ff0000"));
				holder.txtAQI_JB.setText(R.string.str_wr_four);
				holder.txtAQI_JB.setBackgroundResource(R.drawable.txt_bg_four);
				holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_level_4);
				break;
			case 5:
				holder.txtAQI_JB.setTextColor(Color.parseColor("#ffffff"));
				holder.txtAQI_DJ.setTextColor(Color.parseColor("#99004c"));
				holder.txtAQI.setTextColor(Color.parseColor("#99004c"));
				holder.txtAQI_JB.setText(R.string.str_wr_five);
				holder.txtAQI_JB.setBackgroundResource(R.drawable.txt_bg_five);
				holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_level_5);
				break;
			case 6:
				holder.txtAQI_JB.setTextColor(Color.parseColor("#ffffff"));
				holder.txtAQI_DJ.setTextColor(Color.parseColor("#7e0023"));
				holder.txtAQI.setTextColor(Color.parseColor("#7e0023"));
				holder.txtAQI_JB.setText(R.string.str_wr_six);
				holder.txtAQI_JB.setBackgroundResource(R.drawable.txt_bg_six);
				holder.txtAQI_DJ.setBackgroundResource(R.drawable.zl_leve_6);
				break;
			default:
				holder.txtAQI_JB.setTextColor(Color.parseColor("#ffffff"));
				holder.txtAQI_DJ.setTextColor(Color.parseColor("#666666"));
				holder.txtAQI.setTextColor(Color.parseColor("#666666"));
				holder.txtAQI_JB.setText(R.string.str_wr_null);
				holder.txtAQI_JB.setBackgroundResource(R.drawable.txt_bg_null);
				// Resource id 0 removes the background, so a recycled row loses the level drawable
				// of the row it showed before.
				holder.txtAQI_DJ.setBackgroundResource(0);
				break;
			}

			// PM2.5
			int jb_pm25 = ToolsUtils.getJBby(StringUtils
					.removeNullToInt(StringUtils
							.removeAnyTypeStr(airInfo.PM25)), 0, 1);
			switch (jb_pm25) {
			case 1:
				holder.txtPM25.setTextColor(Color.parseColor("#00e400"));
				break;
			case 2:
				holder.txtPM25.setTextColor(Color.parseColor("#ffff00"));
				break;
			case 3:
				holder.txtPM25.setTextColor(Color.parseColor("#ff7e00"));
				break;
			case 4:
				holder.txtPM25.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 5:
				holder.txtPM25.setTextColor(Color.parseColor("#99004c"));
				break;
			case 6:
				holder.txtPM25.setTextColor(Color.parseColor("#7e0023"));
				break;
			default:
				holder.txtPM25.setTextColor(Color.parseColor("#666666"));
				break;
			}

			// PM10数据级别颜色控制
			int jb_pm10 = ToolsUtils.getJBby(StringUtils
					.removeNullToInt(StringUtils
							.removeAnyTypeStr(airInfo.PM10)), 0, 2);
			switch (jb_pm10) {
			case 1:
				holder.txtPM10.setTextColor(Color.parseColor("#00e400"));
				break;
			case 2:
				holder.txtPM10.setTextColor(Color.parseColor("#ffff00"));
				break;
			case 3:
				holder.txtPM10.setTextColor(Color.parseColor("#ff7e00"));
				break;
			case 4:
				holder.txtPM10.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 5:
				holder.txtPM10.setTextColor(Color.parseColor("#99004c"));
				break;
			case 6:
				holder.txtPM10.setTextColor(Color.parseColor("#7e0023"));
				break;
			default:
				holder.txtPM10.setTextColor(Color.parseColor("#666666"));
				break;
			}

			// 臭氧--O3
			int jb_o3 = ToolsUtils
					.getJBby(StringUtils.removeNullToInt(StringUtils
							.removeAnyTypeStr(airInfo.O3)), 0, 3);
			switch (jb_o3) {
			case 1:
				holder.txtPMO3.setTextColor(Color.parseColor("#00e400"));
				break;
			case 2:
				holder.txtPMO3.setTextColor(Color.parseColor("#ffff00"));
				break;
			case 3:
				holder.txtPMO3.setTextColor(Color.parseColor("#ff7e00"));
				break;
			case 4:
				holder.txtPMO3.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 5:
				holder.txtPMO3.setTextColor(Color.parseColor("#99004c"));
				break;
			case 6:
				holder.txtPMO3.setTextColor(Color.parseColor("#7e0023"));
				break;
			default:
				holder.txtPMO3.setTextColor(Color.parseColor("#666666"));
				break;
			}

		}
		return convertView;
	}

	/**
	 * The holder is static so it keeps no reference to the adapter. Its fields are filled once per
	 * inflated row and reused on every rebind.
	 */
	private static class Holder {
		public TextView txtCityName;
		public TextView txtTime;
		public TextView txtAQI;
		public TextView txtAQI_DJ;
		public TextView txtAQI_JB;

		public TextView txtPM25;
		public TextView txtPM10;
		public TextView txtPMO3;
		public TextView txtPMO3_Title;

		public TextView txtWRY;

	}

}

/*
 * Two-level picker that returns a "province city" string. AddressData.PROVINCES and
 * AddressData.CITIES are parallel: CITIES[i] lists the cities of PROVINCES[i]. Tapping a province
 * highlights it and loads its cities. Tapping a city asks for confirmation, then finishes with the
 * combined text. The two adapters' index fields hold the selections, and city_click reads the
 * province index to find the city name.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvaro.model.AddressData;

public class AddressSelectActivity extends BaseActivity {

	private ListView provice;
	private ListView city;
	private ProviceAdapter pro_adapter;
	private CityAdapter city_adapter;
	/**
	 * Current selection, filled as rows are tapped and joined with a space for the result.
	 */
	private String str_provice, str_city;

	@Override
	public int getLayout() {
		return R.layout.addresss_selection_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		provice = (ListView) findViewById(R.id.provice);
		city = (ListView) findViewById(R.id.city);
		provice.setAdapter(pro_adapter = new ProviceAdapter(
				AddressData.PROVINCES));
		pro_adapter.notifyDataSetChanged();
		// Starts empty, so the city list shows no rows until a province is loaded.
		city.setAdapter(city_adapter = new CityAdapter(new String[0]));
		// After 140 ms this loads the first province's cities, matching the province adapter's
		// initial highlight of row 0.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				city.setVisibility(View.VISIBLE);
				city_adapter.index = -1;
				city_adapter.setDat(AddressData.CITIES[0]);
				str_provice = AddressData.PROVINCES[0];
			}
		}, 140);
	}

	@Override
	public void OnViewClick(View v) {
	}

	/**
	 * Resetting the city index to -1 clears the highlight, so the first tap on any city goes to
	 * confirmation and not back to the provinces.
	 */
	private void pro_click(int pro_id) {
		city.setVisibility(View.GONE);
		city.setVisibility(View.VISIBLE);
		city_adapter.index = -1;
		city_adapter.setDat(AddressData.CITIES[pro_id]);
		str_provice = AddressData.PROVINCES[pro_id];
	}

	private void city_click(int city_id) {
		provice.setVisibility(View.GONE);
		// pro_adapter.index is the last tapped province, or 0 before any tap, which matches the
		// delayed initial load.
		str_city = AddressData.CITIES[pro_adapter.index][city_id];

		if (str_provice != null && str_city != null) {
			showSpeakDialog(this, "提示", "确认选择 '" + str_provice + " " + str_city
					+ "'作为您的地址吗?", "是", "否", new MyDialogInterface() {

				@Override
				public void yes() {
					Intent data = new Intent();
					data.putExtra("data", str_provice + " " + str_city);
					// Result code 0 equals Activity.RESULT_CANCELED, so a caller has to check for
					// the "data" extra and not for RESULT_OK.
					setResult(0, data);
					finish();
				}

				@Override
				public void no() {
				}
			});
		}

	}

	private class ProviceAdapter extends BaseAdapter {

		private String[] list;

		public ProviceAdapter(String[] list) {
			this.list = list;
		}

		/**
		 * Highlighted row; starting at 0 marks the first province, whose cities are loaded at
		 * start.
		 */
		private int index = 0;

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// The row layout's root must be a TextView, because it is cast below.
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.a_provice_item, null);
			}
			TextView t = (TextView) convertView;
			t.setText(list[position]);
			// The listener is reattached on every bind, so a recycled row always reports the
			// position it is currently showing.
			t.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					index = position;
					notifyDataSetChanged();
					pro_click(position);
				}
			});
			if (position == index) {
				t.setTextColor(Color.RED);
			} else {
				t.setTextColor(Color.BLACK);
			}
			return convertView;
		}

	}

	private class CityAdapter extends BaseAdapter {

		private String[] list;

		public CityAdapter(String[] city) {
			list = city;
		}

		/**
		 * Selected city row, or -1 for none; callers reset it before each new list.
		 */
		private int index = 0;

		private void setDat(String[] city) {
			list = city;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.a_provice_item, null);
			}
			TextView t = (TextView) convertView;
			t.setText(list[position]);
			t.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A second tap on the selected city returns to the province list instead of
					// asking again.
					if (position == index) {
						provice.setVisibility(View.VISIBLE);
						city.setVisibility(View.GONE);
					} else {
						index = position;
						notifyDataSetChanged();
						city_click(position);
					}
				}
			});
			if (position == index) {
				// Only the selected row gets the red "tap again to return" hint; the else branch
				// resets the plain text because recycled rows may still carry it.
				t.setText(Html
						.fromHtml(list[position]
								+ "\n\r"
								+ "<font color='#FF0000' >(再次点击返回省份)</font>"));
				t.setTextColor(Color.RED);
			} else {
				t.setTextColor(Color.BLACK);
				t.setText(list[position]);
			}
			return convertView;
		}

	}

	@Override
	public void onBackPressed() {
		// Back from the city list shows the provinces again; only back from the province list
		// leaves the screen.
		if (city.getVisibility() == View.VISIBLE) {
			provice.setVisibility(View.VISIBLE);
			city.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

}

/*
 * Lists nearby places of one kind and hands the tapped one back to the caller. The "what" intent
 * extra picks one of four adapters, and each adapter reads a static list kept by
 * C01_StartMapActivity. For a hire-cycle or IC row, a tap packs a PointInfo under the "cc" key
 * into the result intent, with result code 202 or 201. For a map-POI or station row, a tap stores
 * a one-item list in a static field of M05_MainActivity, with result code 200 or 203. In every
 * case the activity then finishes, and the caller tells the kinds apart by the result code.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.PointInfo;
import com.example.info.StaInfo;
import com.ellaza.poiquery.PoiFavoriteInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class C02_AroundListActivity extends Activity {
	private ImageButton back;
	private ListView listView;
	/**
	 * Shared by every row's click listener, which fills it with the result intent just before
	 * finish.
	 */
	private Intent intent;
	/**
	 * Only the adapter chosen in getList is created; the other three stay null.
	 */
	private CycleAdapter cycleAda;
	private MapPoiAdapter mapPoiAda;
	private StaAdapter staAda;
	private ICAdapter icAda;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_list);
		initUI();
		getList();
	}

	private void initUI() {
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C02_AroundListActivity.this.finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView1);
	}

	private void getList() {
		// The "what" extra must be present, since equals is called on it directly; an unmatched
		// value leaves the list without an adapter.
		if (getIntent().getStringExtra("what").equals("cycle")) {
			cycleAda = new CycleAdapter();
			listView.setAdapter(cycleAda);
		} else if (getIntent().getStringExtra("what").equals("sta")) {
			staAda = new StaAdapter();
			listView.setAdapter(staAda);
		} else if (getIntent().getStringExtra("what").equals("ic")) {
			icAda = new ICAdapter();
			listView.setAdapter(icAda);
		} else if (getIntent().getStringExtra("what").equals("MapPoi")) {
			mapPoiAda = new MapPoiAdapter();
			listView.setAdapter(mapPoiAda);
		}
	}

	/**
	 * Shows the hire-cycle list with a 1-based number before each name, so row 0 reads "1.<name>".
	 */
	class CycleAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public CycleAdapter() {
			mLayoutInflater = LayoutInflater.from(C02_AroundListActivity.this);
		}

		@Override
		public int getCount() {
			return C01_StartMapActivity.CycleInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index rather than the list element, and getItemId does the same.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A row is inflated only when no recycled view is supplied. The texts and the click
			// listener are set again on every call, so a reused view never keeps an earlier row's
			// position.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.search_list_item, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);
			title.setText((position + 1)
					+ "."
					+ C01_StartMapActivity.CycleInfoList.get(position)
							.getHireCycleName());
			address.setText("地址："
					+ C01_StartMapActivity.CycleInfoList.get(position)
							.getAddress());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the list has been emptied since the row was drawn, the tap does nothing.
					if (C01_StartMapActivity.CycleInfoList != null
							&& C01_StartMapActivity.CycleInfoList.size() > 0) {
						// Coordinates are scaled by 100000 and truncated to integers, so
						// 120.381234 gives 12038123.
						int x = (int) (C01_StartMapActivity.CycleInfoList.get(
								position).getHireCyclePosition().getLongitude() * 100000);
						int y = (int) (C01_StartMapActivity.CycleInfoList.get(
								position).getHireCyclePosition().getLatitude() * 100000);
						String name = C01_StartMapActivity.CycleInfoList.get(
								position).getHireCycleName();
						String addressText = C01_StartMapActivity.CycleInfoList.get(
								position).getAddress();

						PointInfo pInfo = new PointInfo();
						pInfo.setAddress(addressText);
						pInfo.setName(name);
						pInfo.setX(x);
						pInfo.setY(y);
						Bundle bundle = new Bundle();
						// The caller reads the chosen point back from the "cc" extra.
						bundle.putSerializable("cc", pInfo);
						intent = new Intent();
						intent.putExtras(bundle);
						setResult(202, intent);
						C02_AroundListActivity.this.finish();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Uses the same row layout and click flow as CycleAdapter, but reads the IC list and returns
	 * result code 201.
	 */
	class ICAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public ICAdapter() {
			mLayoutInflater = LayoutInflater.from(C02_AroundListActivity.this);
		}

		@Override
		public int getCount() {
			return C01_StartMapActivity.ICInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.search_list_item, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);

			title.setText((position + 1)
					+ "."
					+ C01_StartMapActivity.ICInfoList.get(position)
							.getICPosName());
			address.setText("地址："
					+ C01_StartMapActivity.ICInfoList.get(position)
							.getAddress());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (C01_StartMapActivity.ICInfoList != null
							&& C01_StartMapActivity.ICInfoList.size() > 0) {
						int x = (int) (C01_StartMapActivity.ICInfoList.get(
								position).getICPosition().getLongitude() * 100000);
						int y = (int) (C01_StartMapActivity.ICInfoList.get(
								position).getICPosition().getLatitude() * 100000);
						String name = C01_StartMapActivity.ICInfoList.get(
								position).getICPosName();
						String addressText = C01_StartMapActivity.ICInfoList.get(
								position).getAddress();

						PointInfo pInfo = new PointInfo();
						pInfo.setAddress(addressText);
						pInfo.setName(name);
						pInfo.setX(x);
						pInfo.setY(y);
						Bundle bundle = new Bundle();
						bundle.putSerializable("cc", pInfo);
						intent = new Intent();
						intent.putExtras(bundle);
						setResult(201, intent);
						C02_AroundListActivity.this.finish();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Each row shows an item's fav name and address, and a tap passes the item through a static
	 * field instead of the intent.
	 */
	class MapPoiAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public MapPoiAdapter() {
			mLayoutInflater = LayoutInflater.from(C02_AroundListActivity.this);
		}

		@Override
		public int getCount() {
			return C01_StartMapActivity.mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.search_list_item, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);
			title.setText((position + 1) + "."
					+ C01_StartMapActivity.mItems.get(position).fav.name);
			address.setText("地址："
					+ C01_StartMapActivity.mItems.get(position).fav.address);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (C01_StartMapActivity.mItems != null
							&& C01_StartMapActivity.mItems.size() > 0) {
						ArrayList<PoiFavoriteInfo> pavs = new ArrayList<PoiFavoriteInfo>();
						// A new one-item list replaces M05_MainActivity.mItems, so any earlier
						// selection there is dropped; the result intent carries no extras.
						pavs.add(C01_StartMapActivity.mItems.get(position));
						M05_MainActivity.mItems = pavs;
						intent = new Intent();
						setResult(200, intent);
						C02_AroundListActivity.this.finish();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Each row shows the station name, with the station memo in the address line.
	 */
	class StaAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public StaAdapter() {
			mLayoutInflater = LayoutInflater.from(C02_AroundListActivity.this);
		}

		@Override
		public int getCount() {
			return C01_StartMapActivity.StaInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.search_list_item, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);
			title.setText((position + 1)
					+ "."
					+ C01_StartMapActivity.StaInfoList.get(position)
							.getStationName());
			address.setText("地址："
					+ C01_StartMapActivity.StaInfoList.get(position)
							.getStationMemo());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (C01_StartMapActivity.StaInfoList != null
							&& C01_StartMapActivity.StaInfoList.size() > 0) {
						// A new list is assigned rather than added to, so only the tapped station
						// remains in M05_MainActivity.stas.
						LinkedList<StaInfo> pavs = new LinkedList<StaInfo>();
						pavs.add(C01_StartMapActivity.StaInfoList.get(position));
						M05_MainActivity.stas = pavs;
						intent = new Intent();
						setResult(203, intent);
						C02_AroundListActivity.this.finish();
					}
				}
			});
			return convertView;
		}
	}
}

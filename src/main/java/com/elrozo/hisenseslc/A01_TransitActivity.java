/*
 * Bus lookup screen with three modes (route, station, vehicle) selected by tabs or by the
 * "ChooseWhat" intent extra. Pressing search shows a spinner and starts a worker thread for the
 * current mode; the thread stores its result in routeList, SimilarStationInfoList or busInfo and
 * posts a message code to handler, which runs on the UI thread, dismisses the spinner and
 * refreshes the list, the bus text or a toast. Route and station results appear in the list, and
 * tapping a row opens the route's station list or the station's detail screen. Vehicle results go
 * to the busState text only.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.AllRouteInfo;
import com.example.info.BusAryInfo;
import com.example.info.SimilarStationInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.RWDBtool;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 公交查询：ChooseWhat 0线路查询，1站点查询，2车辆查询
 */
public class A01_TransitActivity extends Activity {
	private Button tab1, tab2, tab3;
	private EditText edit;
	private Button search;
	private ListView listView;
	private TextView busState;
	/**
	 * Mode index 0..2, used directly as an index into hints and the tab array, so it must stay in
	 * that range; mode 2 shows no list rows because getCount returns 0 for it.
	 */
	private int ChooseWhat = 0;
	private M00_BMapApiDemoApp appState;
	/**
	 * Reply text of the last server request, set and cleared by the worker threads only.
	 */
	private String jStr;
	private ProgressDialog dialog;
	private ArrayList<AllRouteInfo> routeList = new ArrayList<AllRouteInfo>();
	private List<SimilarStationInfo> SimilarStationInfoList = new ArrayList<SimilarStationInfo>();
	private BusAryInfo busInfo;
	/**
	 * One adapter serves both list modes; it picks routeList or SimilarStationInfoList from
	 * ChooseWhat each time it is asked.
	 */
	private MyListAdapter adapter = new MyListAdapter();
	/**
	 * Indexed by ChooseWhat; each string is shown both as the input hint and as the toast when the
	 * user searches with empty input.
	 */
	private String[] hints = new String[] { "请输入线路名称", "请输入站点名称", "请输入车辆编号" };

	/**
	 * Message codes posted by the worker threads; handler switches on them.
	 */
	private static final int ROUTE_GET = 0;
	private static final int STATION_GET = 1;
	private static final int BUS_GET = 2;
	private static final int NULL_RESULT = 3;
	private static final int ERROR = 4;

	/**
	 * Built as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch views. Every code dismisses the spinner
	 * first, so a failed request never leaves it showing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case ROUTE_GET:
			// Both list modes only need a refresh, because the worker thread has already replaced
			// the list the adapter reads.
			case STATION_GET:
				adapter.notifyDataSetChanged();
				break;
			case BUS_GET:
				// busInfo was assigned by getBus just before BUS_GET was sent.
				busState.setText(busInfo.getBusName() + "\n" + busInfo.getExpInfo());
				break;
			case NULL_RESULT:
				// Refreshing here lets an emptied station list show no rows; for the vehicle mode
				// the list is already empty.
				adapter.notifyDataSetChanged();
				T.showLong(getApplicationContext(), "无结果");
				break;
			case ERROR:
				T.showLong(getApplicationContext(), "网络出错了！");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transit);
		appState = (M00_BMapApiDemoApp) getApplicationContext();
		// A missing extra falls back to 0, the route mode.
		ChooseWhat = getIntent().getIntExtra("ChooseWhat", 0);
		initUI();
		// Must follow initUI, because it styles the tab buttons and clears the edit field found
		// there.
		showChoose();
	}

	private void initUI() {
		tab1 = (Button) findViewById(R.id.tab1);
		tab2 = (Button) findViewById(R.id.tab2);
		tab3 = (Button) findViewById(R.id.tab3);
		edit = (EditText) findViewById(R.id.editText1);
		search = (Button) findViewById(R.id.search_btn);
		busState = (TextView) findViewById(R.id.bus_state);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		OnClickListener tabListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tab1 gives 0, tab2 gives 1, any other tab gives 2.
				ChooseWhat = v == tab1 ? 0 : v == tab2 ? 1 : 2;
				showChoose();
			}
		};
		tab1.setOnClickListener(tabListener);
		tab2.setOnClickListener(tabListener);
		tab3.setOnClickListener(tabListener);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString().trim();
				// Empty or whitespace-only input shows the current mode's hint and starts no
				// request and no spinner.
				if (text.equals("")) {
					T.showLong(getApplicationContext(), hints[ChooseWhat]);
					return;
				}
				// A new dialog per search; handler dismisses whichever dialog the field holds when
				// the reply arrives.
				dialog = new ProgressDialog(A01_TransitActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("正在获取数据..");
				dialog.show();
				switch (ChooseWhat) {
				case 0:
					getRoute(text);
					break;
				case 1:
					getStation(text);
					break;
				case 2:
					getBus(text);
					break;
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Route rows pass RouteID turned into a string; every other mode opens station
				// details, which in practice means station rows, since the vehicle mode has no
				// rows to tap.
				if (ChooseWhat == 0) {
					intent.setClass(A01_TransitActivity.this, A02_StationList1Activity.class);
					intent.putExtra("RouteID", routeList.get(position).getRouteID() + "");
				} else {
					intent.setClass(A01_TransitActivity.this, A04_StationInfo1Activity.class);
					intent.putExtra("StationID", SimilarStationInfoList.get(position).getStationID());
					intent.putExtra("StationName", SimilarStationInfoList.get(position).getStationName());
				}
				startActivity(intent);
			}
		});
	}

	// 切换查询方式
	private void showChoose() {
		// Highlights the tab at index ChooseWhat and resets the screen: hint, input, bus text and
		// both result lists are cleared, and the refresh leaves the list empty.
		Button[] tabs = new Button[] { tab1, tab2, tab3 };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundResource(i == ChooseWhat ? R.drawable.tab_s : R.drawable.tab_n);
			tabs[i].setTextColor(i == ChooseWhat ? Color.BLACK : Color.WHITE);
		}
		edit.setHint(hints[ChooseWhat]);
		edit.setText("");
		busState.setText("");
		routeList.clear();
		SimilarStationInfoList.clear();
		adapter.notifyDataSetChanged();
	}

	// 全部线路每次运行只从服务器取一次，存入本地表AllRoute，查询时按名称筛选
	private void getRoute(final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The full route list is downloaded only while the application-wide flag is unset;
				// later searches filter the local table without network traffic.
				if (!appState.isAllRoute_GOT()) {
					jStr = HttpHelper.getServerGetResult(LocalUrl.getAllRouteUrl("2012-08-28%2020:13:16"));
					// A reply of "error", an empty string or an empty JSON list is not stored, and
					// the flag stays unset so the next search tries again.
					if (!jStr.equals("error") && !jStr.equals("") && !jStr.equals("[]")) {
						Type listType = new TypeToken<LinkedList<AllRouteInfo>>() {
						}.getType();
						List<AllRouteInfo> all = new Gson().fromJson(jStr, listType);
						// The table is emptied before the rows are inserted so a repeated download
						// never duplicates routes.
						RWDBtool.del(A01_TransitActivity.this, "AllRoute", null);
						for (AllRouteInfo info : all) {
							ContentValues cv = new ContentValues();
							cv.put("key1", info.getRouteID());
							cv.put("key2", info.getRouteName());
							RWDBtool.writeInDB(A01_TransitActivity.this, "AllRoute", cv);
						}
						// Set only after every row has been written.
						appState.setAllRoute_GOT(true);
					}
					jStr = null;
				}
				ArrayList<AllRouteInfo> all = RWDBtool.readDB_AllRouteInfo(A01_TransitActivity.this, "AllRoute");
				// An empty table means no download has ever succeeded, which is reported as a
				// network error rather than as no match.
				if (all.size() == 0) {
					handler.sendEmptyMessage(ERROR);
					return;
				}
				ArrayList<AllRouteInfo> found = new ArrayList<AllRouteInfo>();
				for (AllRouteInfo info : all) {
					// Case-sensitive substring match on the name; for example the query "1"
					// matches both "K1" and "K10". Rows with no name are skipped.
					if (info.getRouteName() != null && info.getRouteName().contains(name)) {
						found.add(info);
					}
				}
				// The list is replaced as a whole, then handler refreshes the adapter; no matches
				// leads to NULL_RESULT and an empty list.
				routeList = found;
				handler.sendEmptyMessage(found.size() == 0 ? NULL_RESULT : ROUTE_GET);
			}
		}).start();
	}

	private void getStation(final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				jStr = HttpHelper.getServerGetResult(LocalUrl.getStaUrl(name));
				// "error" or an empty reply is a network error; "[]" means the server found no
				// station.
				if (jStr.equals("error") || jStr.equals("")) {
					handler.sendEmptyMessage(ERROR);
				} else if (jStr.equals("[]")) {
					// The list is reset so the previous search's stations do not remain on screen
					// after a no-result reply.
					SimilarStationInfoList = new ArrayList<SimilarStationInfo>();
					handler.sendEmptyMessage(NULL_RESULT);
				} else {
					Type listType = new TypeToken<LinkedList<SimilarStationInfo>>() {
					}.getType();
					// The JSON array is parsed into SimilarStationInfo objects, one list row each.
					SimilarStationInfoList = new Gson().fromJson(jStr, listType);
					handler.sendEmptyMessage(STATION_GET);
				}
				jStr = null;
			}
		}).start();
	}

	private void getBus(final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				jStr = HttpHelper.getServerGetResult(LocalUrl.getBusInfoUrl(name));
				if (jStr.equals("error") || jStr.equals("")) {
					handler.sendEmptyMessage(ERROR);
				} else if (jStr.equals("[]")) {
					// With no result the busState text keeps what it showed before.
					handler.sendEmptyMessage(NULL_RESULT);
				} else {
					// Unlike the other modes, the vehicle reply is parsed as a single object, not
					// a list.
					busInfo = new Gson().fromJson(jStr, BusAryInfo.class);
					handler.sendEmptyMessage(BUS_GET);
				}
				jStr = null;
			}
		}).start();
	}

	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Vehicle mode returns 0, so the list stays empty while busState shows the result.
			return ChooseWhat == 0 ? routeList.size() : ChooseWhat == 1 ? SimilarStationInfoList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; the click handler reads the result lists directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered; its two text views are
			// cached in a ViewHolder tag so reuse skips the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.sql_item, null);
				holder.nameTextView1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.Memo = (TextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Route rows show only the name and hide the memo line; station rows show the memo
			// again, since a recycled route row may have hidden it.
			if (ChooseWhat == 0) {
				holder.nameTextView1.setText(routeList.get(position).getRouteName());
				holder.Memo.setVisibility(View.GONE);
			} else {
				holder.nameTextView1.setText(SimilarStationInfoList.get(position).getStationName());
				holder.Memo.setVisibility(View.VISIBLE);
				holder.Memo.setText(SimilarStationInfoList.get(position).getStationMemo());
			}
			return convertView;
		}
	}

	/**
	 * Caches the two text views of one list row.
	 */
	public final class ViewHolder {
		public TextView nameTextView1, Memo;
	}
}

/*
 * Shows search results around a location as a list drawn from one of two sources: POI results from
 * the PoiQuery engine, paged with previous/next buttons, or a station list fetched over HTTP on a
 * worker thread and parsed with Gson. onCreate builds the views, then initMap initialises the
 * engine, registers this activity as its callback and posts message 1 to the handler, which starts
 * the keyword search. The engine reports back through onPoiQuery, which copies the current page
 * into mItems through refereshResult. The visibility of upDownButton is the shared switch every
 * adapter method reads to pick the source. Tapping a row returns a PointInfo with result code 200
 * and closes the screen.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.example.info.PointInfo;
import com.example.info.SimilarStationInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQuery.EventHandler;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 周边信息 搜索界面
 * 
 */

public class C03_MapAroundActivity extends Activity implements OnClickListener,
		OnTouchListener, EventHandler {

	private ImageButton back;
	private TextView title;

	private ProgressDialog mDialog;

	private Button mPrevPage;
	private Button mNextPage;

	private TextView mPageInfoTextView;
	private RelativeLayout mSearchSpanLayout;

	/**
	 * POI rows for the current page only; refereshResult clears and refills it on every refresh.
	 */
	private ArrayList<PoiFavoriteInfo> mItems;
	private PoiQuery mPoiQuery;

	private ListView mListView;
	private Point mPoint;
	/**
	 * Page size reported by the engine's init parameters; refereshResult divides by it, so it must
	 * be non-zero.
	 */
	private int mPageSize;

	private ListViewAdapter mListviewAdapter;

	private TableLayout tl;

	private Button tb1, tb2;

	private RelativeLayout upDownButton;
	/**
	 * Stays null until the first station response is delivered; the adapter treats null as zero
	 * rows.
	 */
	private List<SimilarStationInfo> SimilarStationInfoList;
	
	/**
	 * Raw station response, written on the worker thread in getJstr.
	 */
	private String  jStr;
	
	private static final int GET_STATION=2;
    
	/**
	 * Created on the main thread when the activity is constructed, so both messages are handled on
	 * the UI thread. GET_STATION carries the parsed station list, and message 1, sent by initMap,
	 * starts the search.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_STATION:
			// The list is swapped and the adapter refreshed, but station rows only appear while
			// upDownButton is GONE; otherwise the POI rows stay on screen.
			SimilarStationInfoList = (List<SimilarStationInfo>) msg.obj;
			mListviewAdapter.notifyDataSetChanged();
				break;
			case 1:
				tl = (TableLayout) findViewById(R.id.tab_layout);
				String keyword = getIntent().getStringExtra("itemm");
				boolean isStartMap = getIntent().getBooleanExtra("isStartMap", false);
				// With isStartMap only the POI query runs: the tab buttons get no listeners and
				// the station list is never fetched.
				if (isStartMap) {
					// This overwrites any point set by getIdByCityName, so the search is always
					// centred on LocalUrl's position.
					mPoint = new Point(LocalUrl.lon, LocalUrl.lat);
					mPoiQuery.queryByKeyword(keyword, mPoint, null);
				} else {
					tb1 = (Button) findViewById(R.id.map_sreach_tab);
					tb1.setOnClickListener(C03_MapAroundActivity.this);
					tb2 = (Button) findViewById(R.id.station_sreach_tab);
					tb2.setOnClickListener(C03_MapAroundActivity.this);
					tl.setVisibility(View.VISIBLE);
					mPoint = new Point(LocalUrl.lon, LocalUrl.lat);
					mPoiQuery.queryByKeyword(keyword, mPoint, null);
					// The station fetch runs alongside the POI query, and their results arrive
					// independently.
					getJstr(keyword);
				}
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		initView();
		initMap();
		progressDialog("正在搜索，请稍后……");
		// Message 1 is only handled after onCreate returns, so upDownButton is already GONE when
		// the search starts. The adapter therefore opens on the station list when isStartMap is
		// false.
		boolean isStartMap = getIntent().getBooleanExtra("isStartMap", false);
		if (!isStartMap){
			upDownButton.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Fetches and parses stations off the UI thread. A response of "[]", "error" or "" sends no
	 * message, and any exception ends the thread silently, so the previous list (possibly null)
	 * stays in place.
	 */
	private void getJstr(final String keyword) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					jStr = HttpHelper.getServerGetResult(LocalUrl.getStaUrl(keyword));
					 if(!(jStr.equals("[]")) && !(jStr.equals("error")) && !(jStr.equals(""))){
					Gson gson = new Gson();
	     		    Type listType = new TypeToken<LinkedList< SimilarStationInfo >>(){}.getType(); //new出先生成一个临时的子类对象，再对父类TypeToken对应的方法调用 getType() 
	     		    List<SimilarStationInfo> stations = gson.fromJson(jStr, listType);
	            	jStr = null;
	            	 // The station list is read on a worker thread and handed to the main thread,
	            	 // which sets it as the adapter's list and refreshes the adapter.
	            	 handler.obtainMessage(GET_STATION, stations).sendToTarget();
					 }
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * 
	 * @param cname
	 *            城市的名称
	 * @return 如果有这个名称的城市，就返回这个城市的ID；否则就返回-1
	 */
	private int getIdByCityName(String cname) {
		// 查找根目录结点的子结点
		WmrObject rootObject = new WmrObject(0);
		// Searches the root node's children first and falls back to the children of one named
		// province node; -1 from both lookups means not found.
		int id = rootObject.getChildIdByName(cname);

		if (id == -1) {
			int provinceId = rootObject.getChildIdByName("江苏省");
			WmrObject provinceObject = new WmrObject(provinceId);
			// 再次查找，看解析出没有
			id = provinceObject.getChildIdByName(cname);

		}

		// A found id also resets mPoint to a fixed point, though handler message 1 replaces it
		// before any query uses it.
		if (id != -1) {

			mPoint = new Point(12028497, 3190280);
		}

		return id;
	}

	/**
	 * Each call builds a new dialog and overwrites mDialog, so onPoiQuery can only dismiss the
	 * most recent one.
	 */
	private void progressDialog(String msg) {
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setMessage(msg);
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(true);
		mDialog.show();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.textView1);
		// Uses the "titleName" extra when present, otherwise a default heading.
		title.setText(getIntent().getStringExtra("titleName") == null ? "周边信息"
				: getIntent().getStringExtra("titleName"));
		mItems = new ArrayList<PoiFavoriteInfo>();

		mListView = (ListView) findViewById(R.id.search_ls);
		mListviewAdapter = new ListViewAdapter();
        // upDownButton must be assigned before the adapter is attached, because every adapter
        // method reads its visibility.
        upDownButton = (RelativeLayout) findViewById(R.id.set_id_3);
		mListView.setAdapter(mListviewAdapter);

		mPrevPage = (Button) findViewById(R.id.prevPage);
		mNextPage = (Button) findViewById(R.id.nextPage);

		mPageInfoTextView = (TextView) findViewById(R.id.page_info);
		mSearchSpanLayout = (RelativeLayout) findViewById(R.id.search_span);
		mPrevPage.setOnClickListener(this);
		mNextPage.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.moreback_btn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				C03_MapAroundActivity.this.finish();
			}
		});
	}

	private void initMap() {
		final PoiQueryInitParams param = new PoiQueryInitParams();
		try {

			PoiQuery.getInstance().init(param);
			// The page size is read from the params object after init, which fills it in.
			mPageSize = param.pageSize;
			mPoiQuery = PoiQuery.getInstance();
			mPoiQuery.setHostUrl(1, "http://203.0.113.10:81/search/");
			mPoiQuery.setHostUrl(2, "http://203.0.113.10:81/search/");

			Log.v("!!", "如果授權不通過那麼將拋出異常");
		} catch (Exception e) {
			// Without an initialised query engine the screen cannot search: say so and close.
			T.showLong(getApplicationContext(), "搜索服务初始化失败");
			finish();
			return;
		}
		// 设置工作模式
		mPoiQuery.setMode(0);

		// getIdByCityName may return -1 here, and that value is passed to setWmrId unchanged.
		mPoiQuery.setWmrId(getIdByCityName("无锡市"));

		// 设置应用的Callback
		mPoiQuery.setCallback(this);

		// Posted last, so the query starts only after the mode, area and callback are set.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prevPage:
			progressDialog("正在搜索，请稍后……");
			// The list is refreshed right away from the engine's current state, and refreshed
			// again when onPoiQuery receives the engine's event.
			mPoiQuery.loadPreviousPage(null);
			refereshResult();
			break;
		case R.id.nextPage:
			progressDialog("正在搜索，请稍后……");
			mPoiQuery.loadNextPage(null);
			refereshResult();
			break;
            // Hiding upDownButton switches the adapter to station rows. The selected tab gets the
            // tab_s background with black text, and the other gets tab_n with white text.
            case R.id.station_sreach_tab:
            	upDownButton.setVisibility(View.GONE);
    			tb1.setBackgroundResource(R.drawable.tab_n);
    			tb1.setTextColor(0xffffffff);
    			tb2.setBackgroundResource(R.drawable.tab_s);
    			tb2.setTextColor(0xff000000);
    			mListviewAdapter.notifyDataSetChanged();
    	        break;
            // Showing upDownButton switches the adapter back to the POI rows in mItems.
            case R.id.map_sreach_tab:
            	upDownButton.setVisibility(View.VISIBLE);
    			tb1.setBackgroundResource(R.drawable.tab_s);
    			tb1.setTextColor(0xff000000);
    			tb2.setBackgroundResource(R.drawable.tab_n);
    			tb2.setTextColor(0xffffffff);
    			mListviewAdapter.notifyDataSetChanged();
    	        break;
		}

	}

	/**
	 * Every method picks its source the same way: stations when upDownButton is GONE, otherwise
	 * POIs. Count, item and view therefore always agree.
	 */
	private class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			 if (upDownButton.getVisibility()==View.GONE) {
                 if(SimilarStationInfoList!=null)
                 {
                	 return SimilarStationInfoList.size();
                 }
                 else
                 {
                	 return 0;
                 }
			 }else { 
			if (mItems != null) {
				return mItems.size();
			} else {
				return 0;
			}
			 }
		}

		@Override
		public Object getItem(int position) {
			 if (upDownButton.getVisibility()==View.GONE) {
                 if(SimilarStationInfoList!=null)
                 {
                	 return SimilarStationInfoList.get(position);
                 }
                 else
                 {
                	 return null;
                 }
			 }else { 
			if (mItems != null) {
				return mItems.get(position);
			} else {
				return null;
			}
			 }
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the id, because neither source has a stable key here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (upDownButton.getVisibility()==View.GONE) {
                if(SimilarStationInfoList!=null)
                {
				// Recycled rows are reused, and the click listener is replaced on every bind so it
				// captures the current position.
				View view = convertView;
				if (view == null) {
					LayoutInflater factory = LayoutInflater
							.from(C03_MapAroundActivity.this);
					view = factory.inflate(R.layout.search_list_item, null);
				}
				TextView title = (TextView) view.findViewById(R.id.tv_title);
				TextView address = (TextView) view
						.findViewById(R.id.tv_address);
				TextView range = (TextView) view.findViewById(R.id.tv_range);
				RelativeLayout all = (RelativeLayout) view.findViewById(R.id.tv_all);
				title.setText(SimilarStationInfoList.get(position)
						.getStationName());
				range.setText("");
				address.setText("描述："+SimilarStationInfoList.get(position)
						.getStationMemo());
				all.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (SimilarStationInfoList != null
								&& SimilarStationInfoList.size() > 0) {
							Intent intent = null;
							Bundle bundle = null;
							intent = new Intent();
							PointInfo pInfo = new PointInfo();
							pInfo.setAddress(SimilarStationInfoList.get(position)
									.getStationMemo());
							pInfo.setName(SimilarStationInfoList.get(position)
									.getStationName());
							// Degrees are scaled by 100000 and truncated to int, for example 31.5
							// becomes 3150000. POI rows pass the engine's integer position through
							// unchanged.
							pInfo.setX((int) (SimilarStationInfoList.get(position)
									.getLongitude() * 100000));
							pInfo.setY((int) (SimilarStationInfoList.get(position)
									.getLatitude() * 100000));
							// Type 1 marks a station result and type 0 a POI result, so the
							// receiver can tell them apart.
							pInfo.setType(1);
							pInfo.setStationID(SimilarStationInfoList.get(position).getStationID());
							bundle = new Bundle();
							bundle.putSerializable("cc", pInfo);
							intent.putExtras(bundle);
							// Both row types return their PointInfo under the key "cc" with result
							// code 200.
							setResult(200, intent);
							finish();
						}

					}
				});
                	return view;
                }
			} else {
				if (mItems != null) {
					View view = convertView;
					if (view == null) {
						LayoutInflater factory = LayoutInflater
								.from(C03_MapAroundActivity.this);
						view = factory.inflate(R.layout.search_list_item, null);
					}
					TextView title = (TextView) view.findViewById(R.id.tv_title);
					TextView address = (TextView) view
							.findViewById(R.id.tv_address);
					TextView range = (TextView) view.findViewById(R.id.tv_range);
					RelativeLayout all = (RelativeLayout) view.findViewById(R.id.tv_all);
					title.setText(mItems.get(position).fav.name);
					range.setText("(" + mItems.get(position).distance + "米)");
					address.setText("地址："+mItems.get(position).fav.address);
					all.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mItems != null && mItems.size() > 0) {
								Intent intent = null;
								Bundle bundle = null;
								intent = new Intent();
								PoiFavoriteInfo poi = mItems.get(position);
								int x = poi.fav.pos.x;
								int y = poi.fav.pos.y;
								String name = poi.fav.name;
								String addressText = poi.fav.address;
								PointInfo pInfo = new PointInfo();
								pInfo.setAddress(addressText);
								pInfo.setName(name);
								pInfo.setX(x);
								pInfo.setY(y);
								pInfo.setType(0);
								bundle = new Bundle();
								bundle.putSerializable("cc", pInfo);
								intent.putExtras(bundle);
								setResult(200, intent);
								finish();
							}

						}
					});
					return view;
				}
			}
			// Reached only when the selected source list is null, a case in which getCount reports
			// 0.
			return null;
		}
	}

	/**
	 * With no results, it clears the rows, disables both page buttons and shows "0/0". Otherwise
	 * it sorts by distance and copies the inclusive index range of the current page.
	 */
	private void refereshResult() {
		if (mPoiQuery.getResultNumber() == 0) {
			mItems.clear();
			mListView.setAdapter(mListviewAdapter);
			mPageInfoTextView.setText("0/0");
			mNextPage.setEnabled(false);
			mPrevPage.setEnabled(false);
		} else {
			mItems.clear();
			mPoiQuery.sortByDistance();
			int first = mPoiQuery.getCurrentPageFirstResultIndex();
			int last = mPoiQuery.getCurrentPageLastResultIndex();
			for (int i = first; i <= last; ++i) {
				if (mItems != null) {
					mItems.add(mPoiQuery.getResultAsPoiFavoriteInfo(i));
				}
			}

			// Re-setting the adapter makes the ListView rebuild every row from the new mItems.
			mListView.setAdapter(mListviewAdapter);
			mNextPage.setEnabled(mPoiQuery.hasNextPage());
			mPrevPage.setEnabled(mPoiQuery.getCurrentPageIndex() != 0);
			// Ceiling division: 23 results with a page size of 10 gives (23+9)/10 = 3, so page
			// index 0 is shown as "1/3".
			int pnum = (mPoiQuery.getTotalResultNumber() + mPageSize - 1)
					/ mPageSize;
			mPageInfoTextView.setText((mPoiQuery.getCurrentPageIndex() + 1)
					+ "/" + pnum);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		}
		// Returning false leaves the touch event to the view's normal handling.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	    // The engine is a shared instance, and it is cleaned up only when isStartMap is false.
	    boolean isStartMap = getIntent().getBooleanExtra("isStartMap", false);
		if (!isStartMap) {
			PoiQuery.getInstance().cleanup();
		}
	}


	@Override
	public void onPoiQuery(int event, int err, Object data) {
		// Any exception while handling a callback is caught and printed, so it does not propagate
		// back into the engine.
		try {
			switch(event) {
			// Event 0 refreshes the list from the engine, reveals the search span layout and
			// dismisses the dialog, the same as event 4 plus a message.
			case 0:
				T.showLong(getApplicationContext(), "无结果");
				refereshResult();
				mSearchSpanLayout.setVisibility(View.VISIBLE);
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 1:
			// These events are ignored, and any open dialog stays up.
			case 6:
			case 7:
				break;
			case 2:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				String str = null;
				// Each error code maps to a message text. Code 2 shows the search span layout
				// instead, and unlisted codes leave str null so no message is shown.
				switch (err) {
				case 0:
					str = "无错误";
					break;
				case 1:
					str = "取消搜索操作";
					break;
				case 2:
					mSearchSpanLayout.setVisibility(View.VISIBLE);
					break;
				case 3:
					str = "没有本地离线数据";
					break;
				case 4:
					str = "不支持的功能操作";
					break;
				case 5:
					str = "网络错误";
					break;
				}
				if (str != null) {
					T.showLong(getApplicationContext(), str);
				}
				// After any error event, the POI rows are emptied.
				mItems.clear();
				mListviewAdapter.notifyDataSetChanged();
				break;
			case 3:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 4:
				refereshResult();
				mSearchSpanLayout.setVisibility(View.VISIBLE);
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			default:
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

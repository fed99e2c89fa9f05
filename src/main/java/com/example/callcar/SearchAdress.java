/*
 * Searches places by keyword and writes the chosen one into a shared start or destination point.
 * onCreate initialises the PoiQuery singleton and registers this activity as its callback. The
 * search button sends the trimmed keyword, and onPoiQuery fills mItems and refreshes the list. A
 * row click reads AdressActivity.FocusEdit01 to pick the target, writes the name and coordinates
 * straight into that static object, then finishes with a result code that tells the caller which
 * point changed.
 */
package com.example.callcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.elrozo.hisenseslc.R;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.util.ArrayList;

/**
 * 按文字查找地址；选中后按AdressActivity的焦点填入出发地m1（返回2122）或目的地m2（返回2127）
 */
public class SearchAdress extends Activity implements PoiQuery.EventHandler {
	private EditText edit;
	private Button search;
	private ImageButton back;
	private ListView listView;
	private ArrayList<PoiFavoriteInfo> mItems = new ArrayList<PoiFavoriteInfo>();
	private MyListAdapter adapter = new MyListAdapter();
	private PoiQuery mPoiQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_searchadress);
		PoiQueryInitParams param = new PoiQueryInitParams();
		// The singleton is initialised with default parameters on every creation, and setCallback
		// makes this instance the receiver of later query events.
		PoiQuery.getInstance().init(param);
		mPoiQuery = PoiQuery.getInstance();
		mPoiQuery.setCallback(this);
		edit = (EditText) findViewById(R.id.editText1);
		// The box is prefilled with the "adress" extra, so the caller's text can be searched at
		// once.
		edit.setText(getIntent().getStringExtra("adress"));
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiFavoriteInfo poi = mItems.get(position);
				Intent intent = new Intent();
				// When true, the start point m1 is replaced and its name is also returned as
				// "adress1" under code 2122; otherwise m2 is replaced and code 2127 carries no
				// extras.
				if (AdressActivity.FocusEdit01) {
					CallMapActivity.m1.setPoiName(poi.fav.name);
					CallMapActivity.m1.setPoiX(poi.fav.pos.x);
					CallMapActivity.m1.setPoiY(poi.fav.pos.y);
					intent.putExtra("adress1", poi.fav.name);
					setResult(2122, intent);
				} else {
					AdressActivity.m2.setPoiName(poi.fav.name);
					AdressActivity.m2.setPoiX(poi.fav.pos.x);
					AdressActivity.m2.setPoiY(poi.fav.pos.y);
					setResult(2127, intent);
				}
				finish();
			}
		});
		search = (Button) findViewById(R.id.search_btn);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = edit.getText().toString().trim();
				// After trimming, a blank or all-space entry sends no query.
				if (keyword.equals("")) {
					T.showLong(getApplicationContext(), "请输入地址");
				} else {
					mPoiQuery.queryByKeyword(keyword, new Point(LocalUrl.lon, LocalUrl.lat), null);
				}
			}
		});
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPoiQuery(int event, int err, Object data) {
		// The list is cleared on every event, so any event other than 4 leaves it empty. Event 4
		// sorts by distance and copies the current page with both bounds inclusive, so first index
		// 10 and last index 19 add 10 items. Event 0 also passes a notice to T.showLong.
		mItems.clear();
		if (event == 4) {
			mPoiQuery.sortByDistance();
			for (int i = mPoiQuery.getCurrentPageFirstResultIndex(); i <= mPoiQuery.getCurrentPageLastResultIndex(); i++) {
				mItems.add(mPoiQuery.getResultAsPoiFavoriteInfo(i));
			}
		} else if (event == 0) {
			T.showLong(getApplicationContext(), "无结果");
		}
		adapter.notifyDataSetChanged();
	}

	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sql_item, null);
			}
			((TextView) convertView.findViewById(R.id.textView1)).setText(mItems.get(position).fav.name);
			TextView memo = (TextView) convertView.findViewById(R.id.textView2);
			// sql_item is shared with TripAdapter, which never touches the second text view; here
			// it is made visible on every bind.
			memo.setVisibility(View.VISIBLE);
			memo.setText(mItems.get(position).fav.address);
			return convertView;
		}
	}
}

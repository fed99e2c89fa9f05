/*
 * Lists past trips read from the local table taxiposition1 and returns the chosen one to the
 * caller. The adapter and the click handler hold the same list and both map a row position to an
 * index counted from the end, so a row and the returned trip always match. The result carries the
 * start and end names plus their X and Y coordinates as extras.
 */
package com.example.callcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.PositionSQL;
import com.example.tools.RWDBtool;
import com.elrozo.hisenseslc.R;

import java.util.ArrayList;

/**
 * 历史行程（taxiposition1），最新的在最上面；选中后以58返回出发地和目的地
 */
public class HistoryAdressActivity1 extends Activity {
	private ListView listView;
	private ImageButton back;
	private ArrayList<PositionSQL> historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_historyadress);
		// The list is read once here; trips saved later appear only when the screen is recreated.
		historyList = RWDBtool.readDB_PositionInfo1(this, "taxiposition1");
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new TripAdapter(this, historyList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same reversed index as getView: with 5 trips, row 0 maps to index 4 and row 4 to
				// index 0.
				PositionSQL info = historyList.get(historyList.size() - 1 - position);
				Intent intent = new Intent();
				intent.putExtra("start", info.getStart());
				intent.putExtra("startX", info.getStartX());
				intent.putExtra("startY", info.getStartY());
				intent.putExtra("end", info.getEnd());
				intent.putExtra("endX", info.getEndX());
				intent.putExtra("endY", info.getEndY());
				// The caller recognises this result by code 58; the back button finishes without
				// setting one.
				setResult(58, intent);
				finish();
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

	/**
	 * 行程列表，倒序显示：出发地→目的地
	 */
	static class TripAdapter extends BaseAdapter {
		/**
		 * Static nested adapter, also used by HistoryOrderActivity; it keeps the activity only to
		 * reach its layout inflater.
		 */
		private Activity activity;
		private ArrayList<PositionSQL> list;

		TripAdapter(Activity activity, ArrayList<PositionSQL> list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
				// Recycled views are reused as they are; only the first text view is rewritten on
				// each bind.
				convertView = activity.getLayoutInflater().inflate(R.layout.sql_item, null);
			}
			PositionSQL info = list.get(list.size() - 1 - position);
			((TextView) convertView.findViewById(R.id.textView1)).setText(info.getStart() + " → " + info.getEnd());
			return convertView;
		}
	}
}

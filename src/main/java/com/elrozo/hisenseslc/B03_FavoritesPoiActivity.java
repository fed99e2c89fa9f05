/*
 * Shows the saved points of interest read from the "poi" store, newest first. Tapping a row
 * returns its name, position and memo to the caller with result code 2120, and the screen closes.
 * The list is loaded into historyList before the adapter is attached, and the adapter reads it for
 * both the row count and the row contents.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.info.MapPoiInfo;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;

import java.util.ArrayList;

public class B03_FavoritesPoiActivity extends Activity{
	private MyListView listView;
	private MyListAdapter listAdapter;
	private ArrayList<MapPoiInfo> historyList;
	private ImageButton back;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_collect);
		initUI();
		initCallBack();
		// Must run before initListView, since the adapter depends on historyList being loaded.
		getDate();		
		initListView();
	}
	
	private void getDate() {
		historyList	= RWDBtool.readDB_name(this, "poi");
	}

	private void initCallBack() {
		
	}

	private void initUI() {
		listView = (MyListView)findViewById(R.id.listview);
		back = (ImageButton) findViewById(R.id.back_btn);
    	back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(); 
				
			}
		});
		
	}
	
	
	
	//初始化ListView
	private void initListView() {
		listView = (MyListView)findViewById(R.id.listview);
	
		listAdapter = new MyListAdapter();
		listView.setAdapter(listAdapter);

	}
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count equals the list size, so an empty list shows no rows.
			return historyList.size() == 0 ? 0 :historyList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.sql_item,null);
				holder.nameTextView1 = (TextView) convertView.findViewById(R.id.textView1);	
				holder.Memo = (TextView) convertView.findViewById(R.id.textView2);	
				
				convertView.setTag(holder);	
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are shown in reverse order: with 5 entries, position 0 reads index 4 and
			// position 4 reads index 0.
			holder.nameTextView1.setText(historyList.get(historyList.size()-1 - position).getPoiName().toString());
			holder.Memo.setVisibility(View.VISIBLE);
			holder.Memo.setText(historyList.get(historyList.size()-1 - position).getMemo());
			// A new listener is attached on each bind and captures the current position, so a
			// recycled row returns the entry it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					intent = new Intent();
					intent.putExtra("name", historyList.get(historyList.size()-1 - position).getPoiName().toString());
					intent.putExtra("position", historyList.get(historyList.size()-1 - position).getPoiPosition().toString());
					intent.putExtra("Memo", historyList.get(historyList.size()-1 - position).getMemo().toString());
					// Result code 2120 tells the caller the values come from this favorites list.
					setResult(2120, intent);
					finish();

				}
			});

			return convertView;
		}

	}

	/**
	 * Holds a row's two text views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView nameTextView1,Memo;
	}
}

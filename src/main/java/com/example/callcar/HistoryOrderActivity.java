/*
 * Shows the same trip history as HistoryAdressActivity1, through its TripAdapter and the
 * taxiposition1 table, but read-only: rows have no click handler and nothing is returned.
 */
package com.example.callcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.tools.RWDBtool;
import com.elrozo.hisenseslc.R;

/**
 * 我的订单：已叫过的行程（taxiposition1），最新的在最上面
 */
public class HistoryOrderActivity extends Activity {
	private ListView listView;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history_order);
		listView = (ListView) findViewById(R.id.listView1);
		// The table is read once at creation, so the list reflects the trips stored when this
		// screen opened.
		listView.setAdapter(new HistoryAdressActivity1.TripAdapter(this,
				RWDBtool.readDB_PositionInfo1(this, "taxiposition1")));
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Shows data usage in three text views: today's, this month's, and a total stored under "theLast"
 * in the "TimeAndLiuliang" preferences. TimeJiSuan supplies the raw counts, and every byte value
 * is divided by 1024 and labelled KB.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.tools.TimeJiSuan;

public class D05_Appsdata extends Activity{


	private SharedPreferences sharedPreferences;

	private TextView t1 = null;
	private TextView t2 = null;
	private TextView t3 = null;

	private Button back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appsdatemain);
		initUI();
		show_data_onlistviw();
	}
	private void initUI() {
		back = (Button)findViewById(R.id.button1);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				D05_Appsdata.this.finish();
			}

		});
		t1 = (TextView) findViewById(R.id.show_rxdata);
		t2 = (TextView) findViewById(R.id.show_txdata);
		t3 = (TextView) findViewById(R.id.show_totaldata);
	}
	private void show_data_onlistviw() {
		sharedPreferences = getSharedPreferences("TimeAndLiuliang", Context.MODE_PRIVATE);
		long[] l = TimeJiSuan.getLiuliang(D05_Appsdata.this.getApplicationContext());//获得上行数据量和下行数据量
		// The two counts from getLiuliang are added before being passed on. Integer division
		// truncates, so 1500 bytes shows as "1KB" and anything under 1024 shows as "0KB".
		t1.setText(TimeJiSuan.getTodayLiuliang(getApplicationContext(),l[0]+l[1])/1024+"KB");//获得今日流量
		t2.setText(TimeJiSuan.getThisMouthLiuliang(getApplicationContext(),l[0]+l[1])/1024+"KB");//获得本月流量
		// Shows 0KB when "theLast" has never been saved.
		t3.setText(sharedPreferences.getLong("theLast", 0)/1024+"KB");

	}
}

/*
 * Shows one news item whose title, time and content all come from intent extras; the back button
 * closes the screen.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 新闻内容，标题、内容和时间都由Intent传入
 */
public class D030_NewsConActivity extends Activity {
	private TextView title, time, con;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_con);
		title = (TextView) findViewById(R.id.info_con_textView1);
		// An extra that was not supplied yields null from getStringExtra.
		title.setText(getIntent().getStringExtra("title"));
		time = (TextView) findViewById(R.id.info_con_textView2);
		time.setText(getIntent().getStringExtra("time"));
		con = (TextView) findViewById(R.id.info_con_textView3);
		// The content is shown as plain text exactly as passed in.
		con.setText(getIntent().getStringExtra("content"));
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

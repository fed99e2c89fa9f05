/*
 * Displays one submitted suggestion and its reply, taken from the Quescontent, QuesDate,
 * Answcontent and AnswDate intent extras, each after a fixed label. The back button closes the
 * screen.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class D090_SuggestConActivity extends Activity {
	private ImageButton back;
	private TextView title;
	private TextView time;
	private TextView con;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest_con);
		title=(TextView)findViewById(R.id.info_con_textView1);
		// A missing extra gives null, which string concatenation prints as "null" after the label.
		title.setText("留言内容:"+this.getIntent().getStringExtra("Quescontent"));
		time=(TextView)findViewById(R.id.info_con_textView2);
		time.setText("提交时间:"+this.getIntent().getStringExtra("QuesDate"));
		con=(TextView)findViewById(R.id.info_con_textView3);
		// The reply and its feedback time share one text view, separated by a blank line.
		con.setText("留言回复:"
				+ this.getIntent().getStringExtra("Answcontent")
				+ "\n\n反馈时间:" + this.getIntent().getStringExtra("AnswDate"));
		back = (ImageButton)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				D090_SuggestConActivity.this.finish();
			}

		});

	}
}

/*
 * Shows one lost-item record passed in as Intent extras: GoodsName becomes the title, six more
 * extras are joined line by line into the body, and the back button finishes the screen.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

public class D020_LostConActivity extends Activity {
	private TextView title;// 标题
	private TextView con;// 内容
	private ImageButton back;// 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_con);
		title = (TextView) findViewById(R.id.info_con_textView1);
		title.setText(getIntent().getStringExtra("GoodsName"));
		con = (TextView) findViewById(R.id.info_con_textView3);
		// A missing extra appears as the text "null" rather than causing a failure, because Java
		// string joining turns null into that word.
		con.setText(getIntent().getStringExtra("RouteName") + "\n"
				+ getIntent().getStringExtra("GoodsDescribe") + "\n"
				+ getIntent().getStringExtra("LostTime") + "\n"
				+ getIntent().getStringExtra("ContactPerson") + "\n"
				+ getIntent().getStringExtra("Telephone") + "\n"
				+ getIntent().getStringExtra("AddressInfo"));
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				D020_LostConActivity.this.finish();
			}
		});
	}

}

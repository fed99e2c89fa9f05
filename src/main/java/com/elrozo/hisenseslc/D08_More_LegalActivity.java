/*
 * Fetches the legal notice text on a worker thread when the screen is created, then shows it
 * through a handler that runs on the UI thread; the back button closes the screen.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;

/**
 * 更多-法律声明，只读
 */
public class D08_More_LegalActivity extends Activity {
	private TextView con;
	private ImageButton back;
	private String jStr;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// No reply, "error" or an empty reply all show the network error text.
			if (jStr == null || jStr.equals("error") || jStr.equals("")) {
				con.setText("网络出错了！");
			} else {
				con.setText(jStr);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_legal_notices_1);
		con = (TextView) findViewById(R.id.legal_text);
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply is stored in the field and read by handler after the message arrives.
				jStr = HttpHelper.getServerGetResult(LocalUrl.getLegalUrl());
				// The message code carries nothing; handler only uses the arrival as the signal
				// that jStr is ready.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}

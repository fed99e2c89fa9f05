/*
 * Displays legal text fetched off the main thread and records the user's consent. onCreate wires
 * both buttons and then starts the fetch; the worker stores the reply in jStr and signals the
 * handler, which puts either the text or an error line in the view.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;

/**
 * 法律声明：首次启动时显示，同意后记下isAppear并进入导航页
 */
public class M03_LegalNoticesActivity extends Activity {
	private TextView con;
	private Button agree, disagree;
	private String jStr;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Null is tested first so equals never runs on null; a reply of "error" or an empty
			// reply also shows the error line.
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
		setContentView(R.layout.activity_legal_notices);
		con = (TextView) findViewById(R.id.legal_text);
		agree = (Button) findViewById(R.id.agree_btn);
		disagree = (Button) findViewById(R.id.disagree_btn);
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Agreeing commits isAppear=true synchronously, then opens navigation and finishes
				// so Back does not return to this screen.
				SharedPreferences.Editor editor = getSharedPreferences("isAppear", MODE_PRIVATE).edit();
				editor.putBoolean("isAppear", true);
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(M03_LegalNoticesActivity.this, M02_NavigateActivity.class);
				startActivity(intent);
				finish();
			}
		});
		disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getJstr();
	}

	private void getJstr() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The blocking request runs off the UI thread; only the handler touches the view.
				jStr = HttpHelper.getServerGetResult(LocalUrl.getLegalUrl());
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}

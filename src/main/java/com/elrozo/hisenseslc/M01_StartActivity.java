/*
 * Splash screen that updates the traffic figures, waits 3333 ms, then opens the main screen or the
 * legal notices screen depending on the isAppear preference. onCreate sends the handler one empty
 * message, and the handler posts the delayed switch.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.example.tools.TimeJiSuan;

public class M01_StartActivity extends Activity {
	SharedPreferences sharedPreferences_LegalNotices;
	SharedPreferences.Editor editor1;

	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);

		sharedPreferences_LegalNotices = getSharedPreferences("isAppear", MODE_PRIVATE);
		editor1 = sharedPreferences_LegalNotices.edit();

		// l holds two counters from TimeJiSuan; their sum is passed as the current total to both
		// the daily and the monthly update.
		long[] l = TimeJiSuan.getLiuliang(getApplicationContext());

		TimeJiSuan.getTodayLiuliang(getApplicationContext(), l[0] + l[1]);
		TimeJiSuan.getThisMouthLiuliang(getApplicationContext(), l[0] + l[1]);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent();
						// isAppear defaults to false, so a launch before the value has ever been
						// stored goes to the legal notices screen.
						if (sharedPreferences_LegalNotices.getBoolean("isAppear", false)) {
							intent.setClass(M01_StartActivity.this, M05_MainActivity.class);
						} else {
							intent.setClass(M01_StartActivity.this, M03_LegalNoticesActivity.class);
						}
						startActivity(intent);
						// finish takes the splash off the back stack, so pressing back on the next
						// screen does not come back here.
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

					}
				}, 3333);
				super.handleMessage(msg);
			}
		};
		handler.sendEmptyMessage(0);
	}

	// 禁用返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Super is not called and false is returned for every key, so this method gives no key its
		// default handling.
		return false;
	}
}

/*
 * Refresh-interval setting for real-time bus data. On opening, the saved HowLong value (2 if none)
 * checks its matching radio button; every later selection writes the value paired with that button
 * at once, so there is no save step and the back button only closes the screen.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 设置：实时公交的刷新间隔HowLong（0为关闭，n为每n×5秒），存于"perLong"
 */
public class D06_SettingActivity extends Activity {
	private RadioGroup group;
	private ImageButton back;
	private SharedPreferences sharedPreferences_flashTime;
	/**
	 * 与单选按钮一一对应的HowLong值
	 */
	private int[] values = new int[] { 0, 1, 2, 4, 6 };
	/**
	 * Paired by index with values; radio3 sits at index 3, so selecting it stores 4, a refresh
	 * every 20 seconds.
	 */
	private int[] ids = new int[] { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		sharedPreferences_flashTime = getSharedPreferences("perLong", MODE_PRIVATE);
		group = (RadioGroup) findViewById(R.id.radioGroup1);
		// A stored value not found in values, such as 3, leaves every button unchecked.
		int howLong = sharedPreferences_flashTime.getInt("HowLong", 2);
		for (int i = 0; i < values.length; i++) {
			// This initial check happens before the listener is attached, so it is not written
			// back.
			if (values[i] == howLong) {
				((RadioButton) findViewById(ids[i])).setChecked(true);
			}
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup g, int checkedId) {
				for (int i = 0; i < ids.length; i++) {
					if (ids[i] == checkedId) {
						SharedPreferences.Editor editor = sharedPreferences_flashTime.edit();
						editor.putInt("HowLong", values[i]);
						// commit writes to storage synchronously before the listener returns.
						editor.commit();
					}
				}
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
}

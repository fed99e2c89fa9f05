/*
 * Shows the application name from the string resources and the version name of the installed
 * package; the back button closes the screen.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 软件信息：应用名称和版本号
 */
public class D07_InformationActivity extends Activity {
	private TextView name, version;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_information);
		name = (TextView) findViewById(R.id.textView1);
		version = (TextView) findViewById(R.id.textView2);
		name.setText(getString(R.string.app_name));
		try {
			// The version is read from this app's own package info; if the lookup fails the error
			// is only logged and the version line keeps its layout text.
			version.setText("版本:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

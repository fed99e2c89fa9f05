/*
 * Shows the trip saved under the "calltaxi" preferences together with the requirement held in
 * AdressActivity.spinnervalue, and links to the agreement screen. Every value is read once in
 * onCreate, so changes made elsewhere appear only after the screen is recreated.
 */
package com.example.callcar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrozo.hisenseslc.R;

/**
 * 叫车：显示AdressActivity存入"calltaxi"的行程和所选要求，可查看用户协议
 */
public class LoginCallMapActivity extends Activity {
	private TextView start, end, require, agreement;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_call_map);
		SharedPreferences sp = getSharedPreferences("calltaxi", MODE_PRIVATE);
		start = (TextView) findViewById(R.id.textView1);
		// A missing startName or endName key reads as an empty string, leaving just the label
		// prefix.
		start.setText("出发地：" + sp.getString("startName", ""));
		end = (TextView) findViewById(R.id.textView2);
		end.setText("目的地：" + sp.getString("endName", ""));
		require = (TextView) findViewById(R.id.textView3);
		require.setText("要求：" + AdressActivity.spinnervalue);
		agreement = (TextView) findViewById(R.id.agreement);
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agreement opens on top of this screen, which stays on the back stack, so
				// Back returns here.
				startActivity(new Intent(LoginCallMapActivity.this, AgreementActivity.class));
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

/*
 * Shows the registration agreement page from the taxi server in a WebView. The back button or any
 * key press closes the screen.
 */
package com.example.callcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.elrozo.hisenseslc.R;

public class AgreementActivity extends Activity{
	/**
	 * Read from the system property "callcar.taxiServerUrl" with a built-in default; it must end
	 * in "/" because the page path is appended directly.
	 */
	private static final String taxiServerUrl = System.getProperty("callcar.taxiServerUrl", "http://203.0.113.10:1001/");
	private ImageButton back;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
				requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);
		back=(ImageButton)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.neirong11);// 获取WebView实例
		// The agreement page is loaded over plain HTTP from the taxi server.
		webView.loadUrl(taxiServerUrl + "TaxiService/User_RegistrationAgreement");

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not just Back, closes the screen, and returning true consumes it.
		finish();
		return true;
	}

}
